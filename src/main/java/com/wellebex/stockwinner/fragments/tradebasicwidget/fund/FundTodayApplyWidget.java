/*
 * Shows today's fund applications as a list. The constructor loads the column setup for function
 * "7410" from a raw resource, getView sends the query each time the view is built, and receiveData
 * stores the matching dataset in mdatastores before giving it to setDataSet with that setup, or
 * shows an empty state.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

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

/***
 * @see 基金当日申请查询
 */
public class FundTodayApplyWidget extends widget_TradeListBase {

	public FundTodayApplyWidget(AbsActivity mActivity) {
		super(mActivity);
		this.initPositon(this.gettTradeBuySellWidgetPostion());
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("7410",
				R.raw.field_fund_todayapply);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		// The request goes out each time getView runs.
		this.RequestTodayApplyData();
		return view;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.FUND_DANGRISHENQING) {
			getWidgetByName(FundTodayApplyWidget.class.getSimpleName())
					.addMySelf();
		}
	}

	public void RequestTodayApplyData() {
		// Stores a new WidgetManager id on mHandler before the query.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		// The query takes no parameters, so null is passed.
		BusinessAPI.queryTodayApply(null, mHandler);
	}

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {

	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "当日申请查询数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				// A reply with any other action keeps the earlier mdatastores, and the checks
				// below then run on it.
				if (ret.ds.getAction() == 7410) {
					mdatastores = ret.ds;
				}
				if (mdatastores.m_returnCode == 0) {
					// Zero rows show a toast and the empty-text state instead of an empty list.
					if (mdatastores.m_rows == 0) {
						this.showToast("没有记录！");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					} else {
						this.setDataSet(mdatastores, mFuncObj);
					}
				} else {
					this.showToast(mdatastores.getErrorInfo());
				}
			} else {
				this.showToast(ret.m_errorMsg);
			}
		}
	}
}
