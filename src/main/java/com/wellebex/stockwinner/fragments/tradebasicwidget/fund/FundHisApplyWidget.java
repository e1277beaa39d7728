/*
 * Queries fund application history for a date range and shows it as a list. getView inflates the
 * history layout and runs the query once, and the search button runs it again with the current
 * dates. Both paths go through checkDate. receiveData handles the 7450 reply and either fills the
 * list or reports an empty or failed result.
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
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.HistoryDataWidget;

import java.util.HashMap;
import java.util.Map;

public class FundHisApplyWidget extends HistoryDataWidget {

	public FundHisApplyWidget(AbsActivity mActivity) {
		super(mActivity);
		this.initPositon(gettTradeBuySellWidgetPostion());
		this.mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig(
				"7450", R.raw.field_fund_hisapply);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_history_listview);
		RequestHisApplyData();
		return view;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (this.type == DataHelper.FunctionType.FUND_LISHISHENQING) {
			this.getWidgetByName(FundHisApplyWidget.class.getSimpleName())
					.addMySelf();
		}
	}

	public void RequestHisApplyData() {
		// Nothing is sent unless checkDate accepts the dates in startDateET and endDateET.
		if (checkDate()) {
			Map<String, String> paramMap = new HashMap<String, String>();
			String startdate = this.startDateET.getText().toString();
			// The start date is sent under both the start_date key and the begin_date key.
			paramMap.put("start_date", startdate);
			paramMap.put("begin_date", startdate);

			String enddate = this.endDateET.getText().toString();
			paramMap.put("end_date", enddate);
			// The handler comes from getRegistHandler rather than from a send id set on mHandler
			// here.
			BusinessAPI.queryfundHisApply(paramMap, this.getRegistHandler());
		}
	}

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {

	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "历史申请查询数据返回");

		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				// Only a 7450 reply replaces mdatastores; the checks below use whatever dataset is
				// held.
				if (ret.ds.getAction() == 7450) {
					this.mdatastores = ret.ds;
				}
				if (this.mdatastores.m_returnCode == 0) {
					// Zero rows shows a toast and the empty-state text; a non-zero return code
					// only shows the error text.
					if (this.mdatastores.m_rows == 0) {
						this.showToast("没有历史申请记录！");
						this.setEmptyLoading(TYPE_EMPTY_TEXT);
					} else {
						this.setDataSet(this.mdatastores, this.mFuncObj);
					}
				} else {
					this.showToast(this.mdatastores.getErrorInfo());
				}
			} else {
				this.showToast(ret.m_errorMsg);
			}
		}
	}

	@Override
	protected View.OnClickListener getOnClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// Only search_btn is handled; clicks on any other id do nothing.
				switch (v.getId()) {
				case R.id.search_btn:
					RequestHisApplyData();
					break;
				}
			}
		};
		return listener;
	}
}
