/*
 * Queries the margin customer's credit assets and shows the single returned record. RequestData
 * shows a loading dialog and calls cxkhfzhzxx, which takes only the handler. receiveData hides the
 * dialog and passes successful replies with action 28324 or 705 on for display. Before display,
 * the assurance-scale field is run through Tools.formatPersent.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.util.DBUtils;

public class XinyongzichanchaxunWidget extends AbsWidgetOnerecrod implements ReceiveDataListener {

    String mCounter;

    public XinyongzichanchaxunWidget(AbsActivity mActivity) {
        super(mActivity);
        functionObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("705" , R.raw.rzrq_xyzccx);

        mCounter = DBUtils.getInstance(mContext).getContent("m_counter");
    }

    @Override
    protected void RequestData() {
        // 查询信用资产
        showLoadingDialog();
        // No parameter map is built; the call is given only the reply handler.
        BusinessAPI.cxkhfzhzxx(getRegistHandler());
    }

    @Override
    public void receiveData(Message msg) {
        Log.e(tag, "交易数据返回");
        if (msg.obj instanceof ResultDataStruct || msg.obj != null) {
            ResultDataStruct ret = (ResultDataStruct) msg.obj;
            switch (msg.what) {
                // what == -1 is the failure path, and its text comes from the data set's error
                // info.
                case -1:
                    hideLoadingDialog();
                    showDialog(ret.ds.getErrorInfo());
                    break;
                case 1:// 处理接口返回信息
                    hideLoadingDialog();
                    tradeHandlerReturnDo(ret.ds);
                    break;
                default:
                    break;
            }

        }
    }

    private void tradeHandlerReturnDo(JDataSet ds) {
        if (ds == null) {
            return;
        }
        // Both action numbers go to the same handler, so a reply tagged with either one is
        // displayed.
        switch (ds.getAction()) {
            case 28324:// 获取当前融资融券客户信用资产信息
            case 705:// 获取当前融资融券客户信用资产信息
                queryMarginCreditLimitHandlerReturnDo(ds);
                break;
            default:
                break;
        }
    }

    /**
     * 查询当前融资融券可用授信额度
     */
    private void queryMarginCreditLimitHandlerReturnDo(JDataSet ds) {
        if (ds.getError_no() == 0) {// 只要解包正确
            if (ds.getRow() > 0) {// 行数
                // Called before fillList so the list shows per_assurescale_value in the form
                // Tools.formatPersent leaves it in ds.
                Tools.formatPersent(ds , "per_assurescale_value");
                fillList(mContext , functionObj , ds);
            } else {
                // Zero rows clears any earlier record, so the stale values are not shown.
                showDialog("没有信用上限信息!");
                clearListData();
            }
        } else {
            showDialog(ds.getErrorInfo());
            clearListData();
        }
    }

}
