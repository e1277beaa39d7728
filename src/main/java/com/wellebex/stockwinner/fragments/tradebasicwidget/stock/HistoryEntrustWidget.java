/*
 * Lists historical orders, using trade action 421, for the date range held in the inherited start
 * and end fields. The query is sent once when the view is built and again each time the search
 * button is pressed, but only after checkDate accepts the range. Replies come back through
 * mHandler to receiveData. There, only action 421 results replace mdatastores and fill the list.
 * Changes of code info and general update calls are ignored, so the list changes only on a new
 * query.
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

/**
 * 入口对象:
 * 历史委托；
 * 携带参数None；
 * 
 *
 */
public class HistoryEntrustWidget extends HistoryDataWidget{		
	public HistoryEntrustWidget(AbsActivity mActivity) {
		super(mActivity);
		
		initPositon(gettTradeBuySellWidgetPostion());
		
		// Field layout and function settings come from the trade config for function 421, with
		// R.raw.field_stock_his_entrust as the resource passed alongside it.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("421", R.raw.field_stock_his_entrust);
	}

	@Override
	protected View getView() {
		// The history layout provides the date fields and search button that the inherited
		// loadView looks up.
		View view = loadView(R.layout.widget_history_listview);
    	// 请求数据;
		RequestHistoryEntrustData();
		return view;
	}

	@Override
	protected boolean[] getVisibleOfBtns() {
		return new boolean[]{true, false, true};
	}
	
    /**
     * 请求历史委托数据;
     */
    public void RequestHistoryEntrustData() {
    	// When the range is invalid, checkDate has already shown a toast and no request is sent.
    	if (checkDate()) {
	    	//订阅id;
	    	mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
	    	Map<String,String> paramMap = new HashMap<String,String>();
	    	String startdate = startDateET.getText().toString();
	    	paramMap.put("start_date",startdate);
	    	// The same start date is sent under both "start_date" and "begin_date".
	    	paramMap.put("begin_date",startdate);
	    	String enddate = endDateET.getText().toString();
	    	paramMap.put("end_date",enddate);
	    	BusinessAPI.queryHisEntrust(paramMap, mHandler, getConnType());
    	}
    }
    
    @Override
    public void updateWhenTypeChanged() {
    	/*
    	 * 历史委托;
    	 */
    	if (type == DataHelper.FunctionType.HISTORY_ENTRUST) {
    		getWidgetByName(HistoryEntrustWidget.class.getSimpleName()).addMySelf();
    	}
    }
	
	@Override
	public void updateWhenCodeInfoChanged() {
		// do not operate.
	}
	
	@Override
	public void update() {
		// do not operate.
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "历史委托数据返回");
		//数据返回响应；
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				// A reply for any other action leaves the list and mdatastores unchanged.
				if (ret.ds.getAction() == 421) {
					// The empty-state view is set first, then either kept for zero rows or
					// replaced by the data.
					setEmptyLoading(TYPE_EMPTY_TEXT);
					mdatastores = ret.ds;
					if (mdatastores.m_returnCode == 0) {
						if (mdatastores.m_rows == 0) {
							showToast("当前您没有历史委托记录！");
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
					RequestHistoryEntrustData();
				}
			}
		};
		return listener;
	}
}
