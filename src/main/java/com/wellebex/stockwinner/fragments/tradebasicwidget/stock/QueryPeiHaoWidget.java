/*
 * Queries records within a date range and shows them in the history list inherited from
 * HistoryDataWidget. getView loads the history layout and sends the query at once, and the ok
 * button sends it again with the current dates. A request goes out only when checkDate passes, and
 * it reads the start and end date fields. receiveData stores the reply and either hands it with
 * mFuncObj to setDataSet or shows a toast and the empty-text state.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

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

import java.util.HashMap;
import java.util.Map;

public class QueryPeiHaoWidget extends HistoryDataWidget {
	
	public QueryPeiHaoWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		// Field configuration for function "406"; setDataSet uses it to lay out the returned rows.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("406",R.raw.field_stock_querypeihao);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_history_listview);
		RequestPeiHaoData();
		return view;
	}
	
	public void RequestPeiHaoData(){
		if (checkDate()) {
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);	
			Map<String, String> paramMap = new HashMap<String, String>();
			// The start date is sent under both start_date and begin_date, so either key carries
			// the same value.
			String startdate = startDateET.getText().toString();
			paramMap.put("start_date", startdate);
			paramMap.put("begin_date", startdate);
			String enddate = endDateET.getText().toString();
			paramMap.put("end_date", enddate);
			BusinessAPI.queryPeiHao(paramMap, mHandler);		
		}
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "查询配号数据返回");
		if(msg.what==1){
			ResultDataStruct ret = (ResultDataStruct)msg.obj;
			if(ret.m_error==0){
				// Only a reply with action 406 replaces mdatastores; the checks below read
				// whatever set is stored.
				if(ret.ds.getAction()==406){
					mdatastores = ret.ds;
				}
				if(mdatastores.m_returnCode==0){
					// Each failure path (zero rows, nonzero return code, request error) shows a
					// toast and also switches the list to the empty-text state.
					if(mdatastores.m_rows==0){
						showToast("当前您没有配号记录！");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					}else{
						setDataSet(mdatastores, mFuncObj);
					}
				}else{
					showToast(mdatastores.getErrorInfo());
					setEmptyLoading(TYPE_EMPTY_TEXT);
				}
			}else{
				showToast(ret.m_errorMsg);
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}
		}
	}

	@Override
	public void updateWhenTypeChanged() {
		if(type== DataHelper.FunctionType.QUERY_REMARK){
			getWidgetByName(QueryPeiHaoWidget.class.getSimpleName()).addMySelf();
		}
	}
	
	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {}

	@Override
	protected View.OnClickListener getOnClickListener() {
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only clicks on okBT start a new query; other views routed to this listener are
				// ignored.
				if(v.getId() == okBT.getId())
				RequestPeiHaoData();
			}
		};
		return listener;
	}
}
