/*
 * Shows the result of function 7707 as a list. The constructor loads the column layout for that
 * function. getView inflates a plain list and sends the query at once. receiveData then fills the
 * list, shows an empty placeholder, or toasts the error text.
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
 * <p>
 * Description: 质押库查询
 * </p>
 */
public class ZhiYaKuQueryWidget extends widget_TradeListBase{
	public ZhiYaKuQueryWidget(final AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		// The column setup built from the raw resource is passed with the returned rows to
		// setDataSet in receiveData.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("7707", R.raw.bjhg_zykmx);

	}
	
	@Override
	protected boolean[] getVisibleOfBtns() {
		// All three buttons offered by the base list widget stay hidden.
		boolean[] visibles = { false, false, false };
		return visibles;
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		RequestTodayEntrustData();
		return view;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.ZHIYAKUMINGXI) {
			getWidgetByName(getClass().getSimpleName()).addMySelf();
		}
	}

	
	public void RequestTodayEntrustData() {
		// The send id must be registered before the query goes out, so that the reply is routed to
		// this widget's receiveData.
		this.mHandler.sendId = WidgetManager.getInstance().registToSendId(ZhiYaKuQueryWidget.this);//正常的业务注册SendId，根据这个来接受串码数据
		BusinessAPI.queryZhiYaKu(mHandler, NetManager.ConnType.Trade);
	}
	
	@Override
	protected void onSelectItemClick(final ListView l, final View v, final int position, final long id) {
	}

	@Override
	public void receiveData(final Message msg) {
		Log.e(tag, "质押库明细数据返回");
		if (msg.what == 1) {
			final ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				// A reply carrying any other action leaves the earlier data set in place, and the
				// checks below run on that set.
				if (ret.ds.getAction() == 7707) {
					mdatastores = ret.ds;
				}
				if (mdatastores.m_returnCode == 0) {
					// A successful reply with zero rows gives a toast and the empty-text
					// placeholder instead of a list.
					if (mdatastores.m_rows == 0) {
						showToast("没有质押库明细信息！");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					}else{
						setDataSet(mdatastores, mFuncObj);
					}
				}else{
					showToast(mdatastores.getErrorInfo());
				}

			}else{
				// A transport-level failure also falls back to the empty placeholder.
				showToast(ret.m_errorMsg);
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}
		}
	
	}

}
