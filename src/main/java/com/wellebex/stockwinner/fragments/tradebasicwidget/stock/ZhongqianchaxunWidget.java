/*
 * Queries records within a date range through BusinessAPI.queryStChecking and shows them in the
 * history list inherited from HistoryDataWidget. getView sends the query at once, and the search
 * button sends it again. RequestZhongqian sends only when checkDate passes. receiveData handles
 * only replies with action 414: it sets the empty-text state, stores the set, then shows it with
 * mFuncObj or shows a toast.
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

public class ZhongqianchaxunWidget extends HistoryDataWidget {

	public ZhongqianchaxunWidget(AbsActivity mActivity) {
		super(mActivity);
		// Loads the configuration keyed "406" with the same raw field resource as
		// QueryPeiHaoWidget; setDataSet uses it for the columns.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("406",R.raw.field_stock_querypeihao);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_history_listview);
		RequestZhongqian();
		return view;
	}

	private void RequestZhongqian() {
		if (checkDate()) {
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);	
			Map<String, String> paramMap = new HashMap<String, String>();
			String startdate = startDateET.getText().toString();
			// The start date is sent under both start_date and begin_date.
			paramMap.put("start_date", startdate);
			paramMap.put("begin_date", startdate);
			String enddate = endDateET.getText().toString();
			paramMap.put("end_date", enddate);
			BusinessAPI.queryStChecking(paramMap, mHandler);		
		}
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "中签数据返回");
		if(msg.what==1){
			ResultDataStruct ret = (ResultDataStruct)msg.obj;
			if(ret.m_error == 0){
				// Replies with any other action are ignored entirely, leaving the list and
				// mdatastores as they were.
				if(ret.ds.getAction()==414){
					// The empty-text state is set before the result is checked; a successful reply
					// with rows then fills the list through setDataSet.
					setEmptyLoading(TYPE_EMPTY_TEXT);
					mdatastores = ret.ds;
					if(mdatastores.m_returnCode==0){
						if(mdatastores.m_rows==0){
							showToast("当前您没有中签记录！");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						}else{
							setDataSet(mdatastores,mFuncObj);
						}
					}else{
						showToast(mdatastores.getErrorInfo());
					}
				}
			}else{
				showToast(ret.m_errorMsg);
			}
		}
	}

	@Override
	protected View.OnClickListener getOnClickListener() {
		View.OnClickListener listener=new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				
				// Only the view with id search_btn starts a new query.
				if(v.getId()==R.id.search_btn)
					RequestZhongqian();
			}
		};
		return listener;
	}

	@Override
	public void updateWhenTypeChanged() {
		if(type == DataHelper.FunctionType.QUERY_ZHONGQIAN)
			getWidgetByName(getClass().getSimpleName()).addMySelf();
	}
}
