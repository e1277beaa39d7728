/*
 * Shows a list of history records for a date range, loaded over the trade connection. getView
 * inflates the list layout and queries at once, and the search button queries again through
 * RequestHistoryEntrustData. receiveData accepts only action 7750, the id whose raw config the
 * constructor stored in mFuncObj. Before the rows reach setDataSet, it reformats two time columns
 * and two rate columns in the returned store.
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
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;
import java.util.Map;

public class Baojia_LishiweituoWidget extends HistoryDataWidget {

	public Baojia_LishiweituoWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("7750", R.raw.bjhg_lswt);
	}

	@Override
	protected View getView() {

		final View view = loadView(R.layout.widget_history_listview);

		RequestHistoryEntrustData();
		return view;
	}

	@Override
	protected boolean[] getVisibleOfBtns() {
		// No base-class button is shown for this list.
		return new boolean[]{false, false, false};
	}

	public void RequestHistoryEntrustData() {
		// A failed checkDate sends nothing, so the list keeps whatever it showed before.
		if (checkDate()){
			Map<String, String> paramMap = new HashMap<String, String>();
			String startdate = startDateET.getText().toString();
			// The start date goes out under two keys, start_date and begin_date.
			paramMap.put("start_date", startdate);
			paramMap.put("begin_date", startdate);
			String enddate = endDateET.getText().toString();
			paramMap.put("end_date", enddate);
			// The send id is registered before the query so the reply on mHandler is dispatched to
			// this widget.
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			BusinessAPI.queryBJHGHisEntrust(paramMap, mHandler, NetManager.ConnType.Trade);
		}

	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.BAOJIA_LISHIWEITUO) {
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
		Log.e(tag, "报价回购历史委托数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {

				switch (ret.ds.getAction()) {

					case 7750:
						// The empty-text state is set first, so it holds whether the reply has
						// rows, no rows or a nonzero return code.
						setEmptyLoading(TYPE_EMPTY_TEXT);

						mdatastores = ret.ds;
						if (mdatastores.m_returnCode == 0) {
							if (mdatastores.m_rows == 0) {
								showToast("没有委托记录！");
								setEmptyLoading(TYPE_EMPTY_TEXT);
								break;
							}
							// The return values of the Tools calls are ignored, so the formatting
							// is applied to the store passed in. The report_time and curr_time
							// columns get time formatting and the two year-rate columns get
							// percent formatting, all before setDataSet reads the store.
							Tools.formatTime(mdatastores, "report_time");
							Tools.formatTime(mdatastores, "curr_time");
							Tools.formatPersent(mdatastores, "expire_year_rate");
							Tools.formatPersent(mdatastores, "preend_year_rate");
							setDataSet(mdatastores, mFuncObj);
						} else {
							showToast(mdatastores.getErrorInfo());
						}
						break;
					default:
						break;
				}
			} else {
				// A transport error only shows m_errorMsg; unlike the zero-row path, no
				// setEmptyLoading call is made here.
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
					RequestHistoryEntrustData();
				}

			}
		};
		return listener;
	}
}
