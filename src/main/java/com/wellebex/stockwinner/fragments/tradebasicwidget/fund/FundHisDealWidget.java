/*
 * Queries fund deal history for a date range and shows it as a list bound to the 7452 trade
 * config. getView inflates the history layout and runs the query once, and the search button runs
 * it again. Each query first passes checkDate and registers a fresh send id on mHandler, so the
 * reply reaches receiveData. That method keeps the dataset and either fills the list or reports an
 * empty or failed result.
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
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.HistoryDataWidget;

import java.util.HashMap;
import java.util.Map;

public class FundHisDealWidget extends HistoryDataWidget {

	public FundHisDealWidget(AbsActivity mActivity) {
		super(mActivity);
		this.initPositon(gettTradeBuySellWidgetPostion());
		this.mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig(
				"7452", R.raw.field_fund_hisdeal);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_history_listview);
		RequestHisDealData();
		return view;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (this.type == DataHelper.FunctionType.FUND_LISHICHENGJIAO) {
			this.getWidgetByName(FundHisDealWidget.class.getSimpleName())
					.addMySelf();
		}
	}

	public void RequestHisDealData() {
		// Nothing is sent, and no send id is registered, unless checkDate accepts both dates.
		if (checkDate()) {
			this.mHandler.sendId = WidgetManager.getInstance().registToSendId(
					this);
			Map<String, String> paramMap = new HashMap<String, String>();
			String startdate = this.startDateET.getText().toString();
			// The start date is sent under both the start_date key and the begin_date key.
			paramMap.put("start_date", startdate);
			paramMap.put("begin_date", startdate);

			String enddate = this.endDateET.getText().toString();
			paramMap.put("end_date", enddate);
			BusinessAPI.queryfundHisDeal(paramMap, this.mHandler);
		}
	}

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {

	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "历史申请成交数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				// A reply with action 7450 or 7452 replaces mdatastores; a reply with any other
				// action keeps the previous dataset.
				if (ret.ds.getAction() == 7450
						|| ret.ds.getAction() == 7452) {
					this.mdatastores = ret.ds;
				}
				// If no accepted reply has arrived yet, mdatastores is still null and is treated
				// like an empty result.
				if (mdatastores == null) {
					this.showToast("没有历史成交记录！");
					this.setEmptyLoading(TYPE_EMPTY_TEXT);
				} else {
					if (this.mdatastores.m_returnCode == 0) {
						if (mdatastores.m_rows == 0) {
							this.showToast("没有历史成交记录！");
							this.setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							this.setDataSet(this.mdatastores, this.mFuncObj);
						}
					} else {
						// A non-zero return code shows the error text and leaves the list as it
						// was.
						this.showToast(this.mdatastores.getErrorInfo());
					}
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
				// Only search_btn runs the query again; other ids are ignored.
				switch (v.getId()) {
				case R.id.search_btn:
					RequestHisDealData();
					break;
				}
			}
		};
		return listener;
	}

}
