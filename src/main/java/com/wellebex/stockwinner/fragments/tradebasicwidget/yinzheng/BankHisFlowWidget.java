/*
 * Lists historical bank-to-securities transfer records between the start and end dates held in the
 * inherited date fields, and shows them with the 418 field layout. The query runs once when the
 * view is built and again on each search button click, but only when checkDate accepts the dates.
 * The reply comes back through receiveData and is shown via setDataSet, or as a toast and the
 * empty state when it has no rows or reports an error.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.yinzheng;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.HistoryDataWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.util.HashMap;
import java.util.Map;

public class BankHisFlowWidget extends HistoryDataWidget {

	public BankHisFlowWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		mFuncObj = TzyjConfig
				.getTradeInstance(mActivity)
				.getTradeConfig("418", R.raw.field_banktostock_bankflow);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_history_listview);
		RequestHisBankFlowData();
		return view;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.YZ_HIS_FLOW) {
			getWidgetByName(BankHisFlowWidget.class.getSimpleName()).addMySelf();
		}
	}
	
	public void RequestHisBankFlowData() {

		// Nothing is sent when checkDate rejects the dates.
		if (checkDate()) {
			Map<String, String> paramMap = new HashMap<String, String>();
			String startdate = startDateET.getText().toString();
			// The start date is sent under both the start_date and begin_date keys.
			paramMap.put("start_date", startdate);
			paramMap.put("begin_date", startdate);
			String enddate = endDateET.getText().toString();
			paramMap.put("end_date", enddate);

			BusinessAPI.queryHisBankFlow(paramMap, getRegistHandler());
		}
	}

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "银证历史转账流水数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;
				if (ds.getError_no() != 0) {
					showToast(ds.getErrorInfo());
				} else {
					switch (ds.m_funcId) {
					// Only 418 replies are displayed; other function ids are ignored.
					case 418:
						mdatastores = ds;
						if (mdatastores.m_rows == 0) {
							showToast("没有记录！");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							setDataSet(mdatastores, mFuncObj);
						}
						break;

					default:
						break;
					}
				}
			} else {
				// A failed request shows its message and also switches the list to the empty
				// state.
				showToast(ret.m_errorMsg);
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}
		}

	}

	@Override
	protected View.OnClickListener getOnClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the search button triggers a new query.
				if (view.getId() == R.id.search_btn) {
					RequestHisBankFlowData();
				}
			}
		};
		return listener;
	}

}
