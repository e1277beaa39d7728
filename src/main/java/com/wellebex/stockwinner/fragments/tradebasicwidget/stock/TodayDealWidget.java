/*
 * Fetches deal records through BusinessAPI.queryCurBargain and shows them in the list inherited
 * from widget_TradeListBase. getView loads the list layout and sends the request at once.
 * receiveData stores a reply with action 402, formats its business_time column with
 * Tools.formatTime and hands the set with mFuncObj to setDataSet.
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

public class TodayDealWidget extends widget_TradeListBase {
	public TodayDealWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		// Field configuration for function "402"; setDataSet uses it to choose and label the
		// columns.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("402", R.raw.field_stock_todaydeal);
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		RequestTodayDealData();
		return view;
	}
	
	public void RequestTodayDealData(){
		// The send id is registered and put on mHandler before the query, so the request goes out
		// carrying this widget's id.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);	
		BusinessAPI.queryCurBargain(mHandler, getConnType());	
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
				if(ret.ds.getAction()==402){
					mdatastores = ret.ds;
				}
				if(mdatastores.m_returnCode==0){
					// Zero rows shows a toast plus the empty-text state; a nonzero return code
					// shows only the server's error text.
					if(mdatastores.m_rows==0){
						showToast("当前您没有委托记录！");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					}else{
						// Times are formatted in place before setDataSet, so the list shows the
						// formatted business_time values.
						Tools.formatTime(mdatastores, "business_time");
						setDataSet(mdatastores, mFuncObj);
					}
				}else{
					
					showToast(mdatastores.getErrorInfo());
				}
			}else{
				showToast(ret.m_errorMsg);
			}
		}
	}

	@Override
	public void updateWhenTypeChanged() {
		if(type==DataHelper.FunctionType.TODAY_DEAL){
			getWidgetByName(TodayDealWidget.class.getSimpleName()).addMySelf();
		}
	}
	@Override
	protected boolean[] getVisibleOfBtns() {
		return new boolean[]{true, false, true};
	}
}
