/*
 * Queries the account statement for a date range, building on HistoryDataWidget. getView loads the
 * history list layout and calls requestCheckBill, and the search button calls it again. A request
 * is sent only when checkDate passes, using the start and end date fields. receiveData handles
 * action 308 replies by filling the list with the st_dzd field config loaded in the constructor.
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
 * 对账单
 *
 */
public class CheckBillWidget extends HistoryDataWidget{

	public CheckBillWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("308",R.raw.st_dzd);
	}
	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_history_listview);
		requestCheckBill();
		return view;
	}
	
	@Override
	protected boolean[] getVisibleOfBtns() {
		// The first and third buttons are visible; the middle one is hidden.
		return new boolean[]{true,false,true};
	}
	
	/**
	 * 加载对账单
	 */
	public void requestCheckBill(){
		// If checkDate fails, nothing is registered or sent.
		if(checkDate()){
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			Map<String,String> paramMap =new HashMap<String,String>();
			String startdate = startDateET.getText().toString();
			paramMap.put("start_date",startdate);//起始日期
			// The same start date is sent under both the start_date and begin_date keys.
			paramMap.put("begin_date",startdate);//起始日期
			String enddate= endDateET.getText().toString();
			paramMap.put("end_date",enddate);//结束日期
			BusinessAPI.queryCheckBill(paramMap, mHandler,getConnType());
		}
	}
	
	@Override
	public void updateWhenTypeChanged() {
		if(type == DataHelper.FunctionType.CHECK_BILL){
			getWidgetByName(CheckBillWidget.class.getSimpleName()).addMySelf();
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
		Log.e(tag, "对账单数据返回");
		if(msg.what == 1){
			//获得返回的数据
			ResultDataStruct ret = (ResultDataStruct)msg.obj;
			if(ret.m_error==0){
				if(ret.ds.getAction() == 308){
					// The empty state is set first; it is replaced only when rows arrive, so an
					// error reply leaves the list empty along with the error toast.
					setEmptyLoading(TYPE_EMPTY_TEXT);
					mdatastores = ret.ds;
					if(mdatastores.m_returnCode==0){
						if(mdatastores.m_rows==0){
							showToast("没有成交记录！");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						}
						else{
							setDataSet(mdatastores,mFuncObj);
						}
					}
					else{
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
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the search button triggers a new query; clicks on other views are ignored.
				if(v.getId() == R.id.search_btn){
					requestCheckBill();
				}
			}
		};
		return listener;
	}
}
