/*
 * Lists fund-flow records, using trade action 412, for the date range held in the inherited start
 * and end fields. The query is sent once when the view is built and again each time the search
 * button is pressed, but only after checkDate accepts the range. Replies come back through
 * mHandler to receiveData. There, only action 412 results replace mdatastores and fill the list,
 * while errors are shown as toasts together with the empty-state view.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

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

import java.util.HashMap;
import java.util.Map;

/**
 * 入口对象:
 * 查询资金流水；
 * 
 *
 */
public class QueryMoneyFlowWidget extends HistoryDataWidget{		
	public QueryMoneyFlowWidget(AbsActivity mActivity) {
		super(mActivity);
		
		initPositon(gettTradeBuySellWidgetPostion());
		
		// Field layout and function settings come from the trade config for function 412, with
		// R.raw.field_stock_money_flow as the resource passed alongside it.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("412", R.raw.field_stock_money_flow);
	}
	

	@Override
	protected View getView() {
		// The history layout supplies the date fields and search button used by the inherited
		// loadView.
		View view = loadView(R.layout.widget_history_listview);
    	// 请求数据;
		RequestMoneyFlowData();
		return view;
	}
	
    @Override
    public void updateWhenTypeChanged() {
    	/*
    	 * 查询资金流水;
    	 */
    	if (type == DataHelper.FunctionType.QUERY_MONEY_FLOW) {
    		getWidgetByName(QueryMoneyFlowWidget.class.getSimpleName()).addMySelf();
    	}
    }
    
    /**
     * 请求资金流水数据;
     */
	public void RequestMoneyFlowData() {
		// When the range is invalid, checkDate has already shown a toast and nothing is sent.
		if (checkDate()) {
			// 订阅id;
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			Map<String, String> paramMap = new HashMap<String, String>();
			String startdate = startDateET.getText().toString();
			paramMap.put("start_date", startdate);
			// The same start date is sent under both "start_date" and "begin_date".
			paramMap.put("begin_date", startdate);
			String enddate = endDateET.getText().toString();
			paramMap.put("end_date", enddate);
			BusinessAPI.queryFundflow(paramMap, mHandler, getConnType());
		}
	}
	
    @Override  
    protected void onSelectItemClick(ListView l, View v, int position, long id) {
    	
    }

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "资金流水返回");
		//数据返回响应；
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				// Replies for any other action are ignored, and the list keeps its contents.
				if (ret.ds.getAction() == 412) {
					mdatastores = ret.ds;
					// The empty-state view is set first, then either kept for zero rows or
					// replaced by setDataSet.
					setEmptyLoading(TYPE_EMPTY_TEXT);
					if (mdatastores.m_returnCode == 0) {
						if (mdatastores.m_rows == 0) {
							showToast("当前您没有资金流水记录！");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							setDataSet(mdatastores, mFuncObj);
						}
					} else {
						showToast(mdatastores.getErrorInfo());
					}
				}
			} else {
				showToast(ret.m_errorMsg);
				// Unlike the history deal and history order widgets, a transport-level error here
				// also switches the list to the empty state.
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}
		}
	}

	@Override
	protected View.OnClickListener getOnClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only clicks on the search button send a new query.
				if (v.getId() == R.id.search_btn) {
					RequestMoneyFlowData();
				}
			}
		};
		return listener;
	}
}
