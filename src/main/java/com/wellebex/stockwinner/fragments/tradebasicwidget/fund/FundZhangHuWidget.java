/*
 * Fund account list page: when its view is built it requests the user's fund accounts and shows
 * the reply in a list laid out by the 7414 trade config. A reply with action 7414 replaces the
 * stored dataset. An empty result then shows a no-account notice, and a failed return code shows
 * the server's error text.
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

/**
 * 基金账户 page
 */
public class FundZhangHuWidget extends widget_TradeListBase {

	public FundZhangHuWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		// Column definitions for the list come from the 7414 entry, backed by the raw
		// field_fund_jjzh resource, and are passed to setDataSet with each reply.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("7414", R.raw.field_fund_jjzh);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		// The query goes out each time getView builds the view, so the list is reloaded on every
		// rebuild.
		RequestZhangHuData();
		return view;
	}


	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.FUND_JIJINZHANGHU) {
			getWidgetByName(
					FundZhangHuWidget.class.getSimpleName()).addMySelf();
		}
	}

	public void RequestZhangHuData() {
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryFundUser(null, mHandler);
	}

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag,"基金账户数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				if (ret.ds.getAction() == 7414) {
					mdatastores = ret.ds;
				}
				// A reply with another action does not replace mdatastores, so the checks below
				// run on the dataset stored earlier.
				if (mdatastores.m_returnCode == 0) {
					if (mdatastores.m_rows == 0) {
						showToast("您没有基金账户！");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					} else {
						setDataSet(mdatastores, mFuncObj);
					}
				} else {
					showToast(mdatastores.getErrorInfo());
				}
			} else {
				showToast(ret.m_errorMsg);
			}
		}

	}

}
