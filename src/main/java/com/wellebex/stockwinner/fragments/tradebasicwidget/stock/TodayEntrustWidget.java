/*
 * Fetches entrust records through BusinessAPI.queryCurEntrust and shows them in the list inherited
 * from widget_TradeListBase. getView loads the list layout and sends the request at once.
 * receiveData stores a reply with action 401, formats its entrust_time column with
 * Tools.formatTime and passes the set with mFuncObj to setDataSet.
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
import com.wellebex.stockwinner.publiclib.Tools;

public class TodayEntrustWidget extends widget_TradeListBase {
	@Override
	protected boolean[] getVisibleOfBtns() {
		return new boolean[]{true, false, true};
	}

	public TodayEntrustWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		// Field configuration for function "401" used by setDataSet for the columns.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("401", R.raw.field_stock_todayentrust);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		
		// The request is sent after loadView so the list exists when the reply arrives.
		RequestTodayEntrustData();
		return view;
	}
	
	@Override
	public void updateWhenTypeChanged() {
		if(type==DataHelper.FunctionType.TODAY_ENTRUST){
			getWidgetByName(TodayEntrustWidget.class.getSimpleName()).addMySelf();
		}
	}
	public void RequestTodayEntrustData(){
		// Registers this widget and stores the id on mHandler before the query goes out on it.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);	
		BusinessAPI.queryCurEntrust(mHandler, getConnType());	
	}

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "交易代码行情数据返回");
		if(msg.what==1){
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if(ret.m_error==0){
				// Only a reply with action 401 replaces mdatastores.
				if(ret.ds.getAction()==401){
					mdatastores = ret.ds;
				}
				if(mdatastores.m_returnCode==0){
					if(mdatastores.m_rows==0){
						showToast("当前您没有委托记录！");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					}else{
						// entrust_time is formatted in place before the set is handed to
						// setDataSet.
						Tools.formatTime(mdatastores, "entrust_time");
						setDataSet(mdatastores, mFuncObj);
					}
				}else{
					showToast(mdatastores.getErrorInfo());
				}
			}else{
				// A request error shows the message and the empty-text state, while a nonzero
				// return code above shows only the toast.
				showToast(ret.m_errorMsg);
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}
		}
	}

}
