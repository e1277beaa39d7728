/*
 * Shows the money query result as a list, with three buttons that switch which currency record is
 * displayed. getView inflates the layout, wires the buttons through loadView and sends the money
 * query straight away. The reply arrives in receiveData, which keeps the returned data set in
 * mdatastores and shows the first currency through fillView(0). Later button clicks call fillView
 * on that same stored set, so they rely on a reply having arrived first. The list adapter is built
 * from functionObj, the field configuration loaded for function "405" in the constructor.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.model.FunctionObj;
import com.wellebex.stockwinner.publiclib.Tools;

public class QueryMoneyWidget extends widget_TradeListBase {

	/**
	 * These buttons are assigned only in loadView, so they are null until getView has run.
	 */
	public Button chinamoneyBT, usamoneyBT, hkmoneyBT;
	public ListView listView;
	
	public QueryMoneyWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		// Loads the trade configuration keyed "405" with st_money as the raw resource; fillView
		// passes it to Tools.packAdapter to lay out the list.
		functionObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("405", R.raw.st_money);
	}

	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_querymoney, null);
		loadView(view);
		// The query goes out after loadView, so the list and buttons already exist when the reply
		// is filled in; it is sent again every time the view is built.
		RequestMoneyData();
		return view;
	}
	
	@Override
	public void updateWhenTypeChanged() {
		if(type==DataHelper.FunctionType.MONEY_QUERY){
			getWidgetByName(QueryMoneyWidget.class.getSimpleName()).addMySelf();
		}
	}
	
	public void RequestMoneyData(){
		// Registers this widget with WidgetManager and stores the returned id on mHandler before
		// the query is issued through that handler.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);	
		BusinessAPI.queryMoney(mHandler, getConnType());	
	}

	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "资金数据返回");
		// Only messages whose what equals 1 are handled; any other value is ignored.
		if(msg.what==1){
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if(ret.m_error==0){
				// The stored set is replaced only when the reply's action is 405; the return code
				// and row checks below then read mdatastores.
				if(ret.ds.getAction()==405){
					mdatastores = ret.ds;
				}
				if(mdatastores.m_returnCode==0){
					// A successful reply with zero rows only shows a toast; otherwise the record
					// for button index 0 is shown first.
					if(mdatastores.m_rows==0){
						showToast("当前您没有资金记录！");
					}else{
						fillView(0);
					}
				}else{
					showToast(mdatastores.getErrorInfo());
				}
			}else{
				showToast(ret.m_errorMsg);
			}
		}
	}

	public void loadView(View view){
		listView = (ListView) view.findViewById(R.id.list);
		chinamoneyBT = (Button) view.findViewById(R.id.chinamoney);
		usamoneyBT = (Button) view.findViewById(R.id.usamoney);
		hkmoneyBT = (Button) view.findViewById(R.id.hkmoney);
		chinamoneyBT.setOnClickListener(listener);
		usamoneyBT.setOnClickListener(listener);
		hkmoneyBT.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each button maps to the index passed to fillView: chinamoney 0, usamoney 1, hkmoney
			// 2; any other id does nothing.
			switch (v.getId()) {
			case R.id.chinamoney:
				fillView(0);
				break;
			case R.id.usamoney:
				fillView(1);
				break;
			case R.id.hkmoney:
				fillView(2);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * The moneyTypeIndex is a button index: 0, 1 or 2. An index at or past the record count only shows a
	 * toast. If the set has a money_type column, the row whose trimmed value equals the index as
	 * text becomes current; if no row matches, the current row stays as it was. Without the
	 * column, the index is used as the row number.
	 */
	public void fillView(int moneyTypeIndex){
		if(moneyTypeIndex>=mdatastores.m_records.length){
			showToast("无该币种数据.");
		}else{
			int dx_moneytype = mdatastores.getIndexByName("money_type");
			if(dx_moneytype != -1){
				for(int i=0;i<mdatastores.getRow();i++){
					String moneytype = mdatastores.getRecord(i)[dx_moneytype].trim();
					if(moneytype.equals(String.valueOf(moneyTypeIndex))){
						mdatastores.setCurrentIndex(i);
						break;
					}
				}
			}else{
				mdatastores.setCurrentIndex(moneyTypeIndex);
			} 
			// If building the adapter throws, the stack trace is printed and the list keeps its
			// previous adapter.
			if(listView != null)
				try {
					listView.setAdapter(Tools.packAdapter(mActivity, functionObj, mdatastores));
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	protected FunctionObj functionObj;
}
