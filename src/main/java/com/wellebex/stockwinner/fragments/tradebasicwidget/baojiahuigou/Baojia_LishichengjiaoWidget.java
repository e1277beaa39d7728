/*
 * Shows a list of history records for a date range, loaded over the trade connection. getView
 * inflates the list layout and sends the first query at once, and the search button sends it again
 * through RequestHistoryDealData. The reply comes back to receiveData, which acts only on action
 * 7722. That is the same id under which the constructor loaded mFuncObj, the column config that
 * setDataSet uses to lay out the rows.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.HistoryDataWidget;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;
import java.util.Map;

public class Baojia_LishichengjiaoWidget extends HistoryDataWidget {

	public Baojia_LishichengjiaoWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		// The config is read from the raw resource under the id "7722" and is passed to setDataSet
		// for every successful reply.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("7722", R.raw.bjhg_lscj);
	}

	@Override
	protected View getView() {

		final View view = loadView(R.layout.widget_history_listview);

		RequestHistoryDealData();
		return view;
	}

	@Override
	protected boolean[] getVisibleOfBtns() {
		// All three base-class buttons are hidden for this list.
		return new boolean[]{false, false, false};
	}

	public void RequestHistoryDealData() {
		// When checkDate fails, nothing is sent and no send id is registered.
		if (checkDate()){
			Map<String, String> paramMap = new HashMap<String, String>();

			String startdate = startDateET.getText().toString();

			// The start date is sent under both start_date and begin_date with the same value.
			paramMap.put("start_date", startdate);
			paramMap.put("begin_date", startdate);
			String enddate = endDateET.getText().toString();
			paramMap.put("end_date", enddate);
			// Registering before every send routes the reply on mHandler back to this widget, so
			// each search registers again.
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			BusinessAPI.queryBJHGHisDeal(paramMap, mHandler, NetManager.ConnType.Trade);
		}

	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.BAOJIA_LISHICHENGJIAO) {
			getWidgetByName(this.getClass().getSimpleName()).addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "报价回购历史成交数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				switch (ret.ds.getAction()) {
					case 7722:
						// The empty-text state is set before the return code is checked, so it is
						// in place on every path through this case.
						setEmptyLoading(TYPE_EMPTY_TEXT);

						mdatastores = ret.ds;
						if (mdatastores.m_returnCode == 0) {
							// With zero rows only a toast is shown and setDataSet is skipped,
							// although mdatastores already holds the empty reply.
							if (mdatastores.m_rows == 0) {
								showToast("没有成交记录！");
								setEmptyLoading(TYPE_EMPTY_TEXT);
								break;
							}
							setDataSet(mdatastores, mFuncObj);
						} else {
							showToast(mdatastores.getErrorInfo());
						}
						break;
					default:
						break;
				}
			} else {
				showToast(ret.m_errorMsg);
			}

		}

	}


	@Override
	protected View.OnClickListener getOnClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.search_btn){//查询按钮
					RequestHistoryDealData();
				}

			}
		};
		return listener;
	}
}
