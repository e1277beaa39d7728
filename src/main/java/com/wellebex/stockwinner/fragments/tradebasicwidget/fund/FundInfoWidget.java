/*
 * Lists fund data from query 7413 without caching. Every getView sends a new query with an empty
 * fund_code, and receiveData shows the rows. Only when the type is FUND_JIJINXINXI does
 * updateWhenTypeChanged call addMySelf on the widget registered under this class name.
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

import java.util.HashMap;
import java.util.Map;

public class FundInfoWidget extends widget_TradeListBase {

	public FundInfoWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig(
				"7413", R.raw.field_fund_jjxx);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		RequestXinxiData();
		return view;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.FUND_JIJINXINXI) {
			getWidgetByName(FundInfoWidget.class.getSimpleName()).addMySelf();
		}
	}

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
		
	}

	public void RequestXinxiData() {
		// mHandler gets a fresh send id before each query, so every view load sends a new request.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		Map<String, String> pm = new HashMap<String, String>();

		pm.put("fund_code", "");
		BusinessAPI.queryFundInfo(pm, mHandler);
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "基金信息数据返回");

		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				if (ret.ds.getAction() == 7413) {
					// Only a 7413 reply replaces mdatastores. Other actions leave the previous
					// data set in place.
					mdatastores = ret.ds;
				}
				if (mdatastores.m_returnCode == 0) {
					if (mdatastores.m_rows == 0) {
						showToast("没有基金数据！");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					} else {
						setDataSet(mdatastores, mFuncObj);
					}
				} else {
					// An empty result sets the empty view, but a non-zero return code or a failed
					// reply only shows a toast and leaves the list as it was.
					showToast(mdatastores.getErrorInfo());
				}
			} else {
				showToast(ret.m_errorMsg);
			}
		}
	}

}
