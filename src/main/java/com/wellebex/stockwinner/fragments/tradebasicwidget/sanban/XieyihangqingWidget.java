/*
 * Shows sanban agreement quotes. For buy or sell rows it lets the user jump to an order screen
 * with the agreement number already filled in. getView calls RequestXieyihangqingData, and
 * receiveData fills the list for action 6177 using the config loaded under that key. Expanding a
 * row shows the middle button only when the row's yxmmlb is OB or OS. Clicking that button stores
 * the row's yxzdydh value on the activity intent as third_market_xieyi, then switches the trade
 * list to the matching screen.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.sanban;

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
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeListWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;

import java.util.HashMap;

/**
 * 协议行情
 *
 */
public class XieyihangqingWidget extends widget_TradeListBase {

	public XieyihangqingWidget(AbsActivity mActivity) {
		super(mActivity);
		
		initPositon(gettTradeBuySellWidgetPostion());
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("6177", R.raw.field_sanban_xieyihangqing);
	}
	@Override
	protected boolean[] getVisibleOfBtns() {
		// All buttons start hidden; onItemExpand shows the middle one for each row as needed.
		return new boolean[]{false,false,false};
	}
	@Override
	protected String[] getTextOfBtns() {		
		// Only index 1 has a label, matching the index that onItemExpand makes visible and that
		// onBtn1Clicked handles.
		return new String[]{"","确认委托",""};
	}
	@Override
	protected void onBtn1Clicked(int position) {//协议行情的时候确认委托的点击事件
		TradeListWidget mTradeListWidget=getTradeListWidget();
		if(mTradeListWidget!=null){
			int dx_agreement_no  = mdatastores.getIndexByName("yxzdydh");//协议号
			int dx_yxmmlb  = mdatastores.getIndexByName("yxmmlb");
			// Both columns must exist in the reply; if either is missing, the click does nothing.
			if(dx_yxmmlb!=-1&&dx_agreement_no!=-1){
				String yxmmlb = mdatastores.getRecord(position)[dx_yxmmlb];
				String agreement_no = mdatastores.getRecord(position)[dx_agreement_no];
				if(yxmmlb!=null&&agreement_no!=null){
					// OB switches to sanban_mrmc and OS to sanban_qrmr; any other value does
					// nothing. The extra is put on the intent before switchById is called.
					if(yxmmlb.equalsIgnoreCase("OB")){//买入
						mActivity.getIntent().putExtra("third_market_xieyi", agreement_no);
						mTradeListWidget.switchById(R.string.sanban_mrmc);
					}else if(yxmmlb.equalsIgnoreCase("OS")){//卖出
						mActivity.getIntent().putExtra("third_market_xieyi", agreement_no);
						mTradeListWidget.switchById(R.string.sanban_qrmr);
					}
				}
			}
		}
	}
	@Override
	protected void onItemExpand(int groupPosition) {
		// The base class handles the expansion first; the button visibility is then set from this
		// row.
		super.onItemExpand(groupPosition);
		int dx_yxmmlb  = mdatastores.getIndexByName("yxmmlb");
		if(dx_yxmmlb!=-1){
			String yxmmlb = mdatastores.getRecord(groupPosition)[dx_yxmmlb];
			// If the column is missing or the value is null, the visibility from the previous
			// setting stays in place.
			if(yxmmlb!=null){
				if(yxmmlb.equalsIgnoreCase("OB")||yxmmlb.equalsIgnoreCase("OS")){
					super.setBtnVisibleSet(new boolean[]{false,true,false});
				}else{
					super.setBtnVisibleSet(new boolean[]{false,false,false});
				}
			}
		}
	}
	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		// The request is sent on every view build, so the list reloads with the view.
		RequestXieyihangqingData();
		return view;
	}
	@Override
	public void updateWhenTypeChanged() {
		if(type==DataHelper.FunctionType.XIEYIHANGQINGCHAXUN){
			getWidgetByName(XieyihangqingWidget.class.getSimpleName()).addMySelf();
		}
		
	}
	
	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
		
		
	}
	
	/**
	 * 请求协议行情数据列表
	 */
	public void RequestXieyihangqingData(){
		// The sendId is registered before the request is built, so the 6177 reply maps back to
		// this widget.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		HashMap<String,String> hashMap=new HashMap<String,String>();
		hashMap.put("exchange_type", "9");
		hashMap.put("trans_type", "");
		hashMap.put("stock_code", "");
		hashMap.put("mac_addr", "0000000000000");
		BusinessAPI.queryThirdMarket(hashMap,mHandler);
	}


	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "协议行情数据返回");
		if(msg.what == 1){
			//获得返回的数据
			ResultDataStruct ret = (ResultDataStruct)msg.obj;
			if(ret.m_error==0){
				mdatastores = ret.ds;
					switch(ret.ds.getAction()){
						case 6177:
							if(mdatastores.m_returnCode==0){
								// An empty result keeps the earlier list and shows a toast with
								// the empty-text placeholder.
								if(mdatastores.m_rows==0){
									showToast("当前没有协议行情数据！");
									setEmptyLoading(TYPE_EMPTY_TEXT);
								}
								else{
									setDataSet(mdatastores,mFuncObj);
								}
							}
							else{
								showToast(mdatastores.getErrorInfo());
							}
							break;
						default:
					}
			}else{
				showToast(ret.m_errorMsg);
			}
		}
	
	}

}
