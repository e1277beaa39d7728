/*
 * Lists records fetched by one query over the trade connection. The constructor loads a column
 * configuration for action 7721, getView inflates the list and sends the query, and receiveData
 * stores the returned data set and shows it with that configuration or falls back to an empty-text
 * state.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.sendandreceive.NetManager;

/**
 * 功能：报价回购-未到期查询
 */
public class WeidaoqichaxunWidget extends widget_TradeListBase {

	public WeidaoqichaxunWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
        // receiveData passes this configuration to setDataSet, so it is loaded here, before
        // getView can send the query.
        mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("7721", R.raw.bjhg_wdqxq);
	}

    @Override
    protected boolean[] getVisibleOfBtns() {
        return new boolean[]{false,false,false};
    }
    @Override
    protected View getView() {
        View view =loadView(R.layout.widget_listview);
        // The query goes out on every view build, so each rebuild reloads the list.
        RequestTodayEntrustData();
        return view;
    }

    @Override
    public void updateWhenTypeChanged() {
        if (type == DataHelper.FunctionType.WEIDAOQICHAXUN) {
            this.getWidgetByName(this.getClass().getSimpleName()).addMySelf();
        }
    }

    public void RequestTodayEntrustData() {
        // The handler gets a fresh send id from registering this widget before the query is issued
        // with that same handler.
        mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
        BusinessAPI.queryWeiDaoQi(mHandler, NetManager.ConnType.Trade);
    }

    @Override
    protected void onSelectItemClick(ListView l, View v, int position, long id) {

    }



    @Override
    public void receiveData(Message msg) {
        Log.e(tag,"未到期数据返回");
        if (msg.what == 1) {
            ResultDataStruct ret = (ResultDataStruct) msg.obj;
            if (ret.m_error == 0) {
                // mdatastores is replaced only for action 7721; any other action leaves the
                // previous data set in place for the checks below.
                if(ret.ds.getAction() == 7721) {
                    mdatastores = ret.ds;
                }

                if (mdatastores.m_returnCode == 0) {
                    // A successful reply with zero rows gets a toast and the empty-text state
                    // instead of an empty list.
                    if (mdatastores.m_rows == 0) {
                        showToast("没有未到期记录信息！");
                        this.setEmptyLoading(TYPE_EMPTY_TEXT);
                    } else {
                        setDataSet(mdatastores,mFuncObj);
                    }
                } else {
                showToast(mdatastores.getErrorInfo());
                }
            }else {
                // A failed request (m_error not 0) shows its message and also switches to the
                // empty-text state.
                showToast(ret.m_errorMsg);
                this.setEmptyLoading(TYPE_EMPTY_TEXT);
            }
        }
    }

}
