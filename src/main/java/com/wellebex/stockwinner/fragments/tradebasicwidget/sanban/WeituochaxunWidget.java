/*
 * Lists the day's withdrawable orders for the sanban (third-board) market and sends withdrawal
 * requests for them. getView inflates the list layout and immediately calls
 * RequestCancelOrderData. The reply comes back through mHandler into receiveData: action 333 fills
 * the list using the field config loaded in the constructor, and action 334, a withdrawal reply,
 * shows a result toast and then re-queries the list. The dialogs take an entrust_no value from the
 * data set and send it through BusinessAPI.tmtEntrustWithDraw on the same handler. Every
 * successful reply overwrites mdatastores, so later button clicks read whichever data set arrived
 * last.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.sanban;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 三板委托查询
 */
public class WeituochaxunWidget extends widget_TradeListBase {

	public WeituochaxunWidget(AbsActivity mActivity) {
		super(mActivity);
		
		initPositon(gettTradeBuySellWidgetPostion());
		// The "333" key is the same action code that receiveData renders, so this config describes
		// the columns of that reply.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("333", R.raw.field_sanban_cancelorder);
		
	}
	@Override
	protected boolean[] getVisibleOfBtns() {
		// All three per-row action buttons are hidden for this list.
		return new boolean[]{false,false,false};
	}
	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		// The query is sent each time the view is built, so rebuilding the view also reloads the
		// list.
		RequestCancelOrderData();
		return view;
	}
	@Override
	public void updateWhenTypeChanged() {
		// The widget attaches itself only for the WEITUOCHAXUN function type; any other type
		// leaves it detached.
		if(type==DataHelper.FunctionType.WEITUOCHAXUN){
			getWidgetByName(WeituochaxunWidget.class.getSimpleName()).addMySelf();
		}
		
	}
	
	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
		
		
	}
	
	/**
	 * 请求当日的可以撤单数据列表
	 */
	public void RequestCancelOrderData(){
		HashMap<String,String> paramMap =new HashMap<String,String>();
		paramMap.put("exchange_type", "");//交易市场
		paramMap.put("stock_code", "");//股票代码
		paramMap.put("query_direction", "0");
		paramMap.put("sort_direction", "1");
		// The sendId is registered before the API call, so the reply routed through mHandler is
		// tied to this widget.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.querySanbanWithdraw(paramMap, mHandler, NetManager.ConnType.Trade);
	}


	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "撤单数据返回");
			
		// Only what == 1 is treated as carrying a ResultDataStruct; any other value is ignored.
		if(msg.what == 1){
			//获得返回的数据
			ResultDataStruct ret = (ResultDataStruct)msg.obj;
			if(ret.m_error==0){
				// The reply is stored before the switch, so both branches and the later button
				// handlers work on this data set.
				mdatastores = ret.ds;
					
					switch(ret.ds.getAction()){
					case 333:
						if(mdatastores.m_returnCode==0){
							// With zero rows the old list is not replaced; the code shows a toast
							// and the empty-text placeholder instead.
							if(mdatastores.m_rows==0){
								showToast("当前您没有记录！");
								setEmptyLoading(TYPE_EMPTY_TEXT);
							}else{
								setDataSet(mdatastores,mFuncObj);
							}
						}
						else{
							showToast(mdatastores.getErrorInfo());
						}
						break;
					case 334:
						// -1 means the reply has no error_info column. For example, returnCode 0
						// with one row whose error_info is "x" gives the toast "撤单成功，x".
						int dx_if = mdatastores.getIndexByName("error_info");
						if(mdatastores.m_returnCode!=0){
							showToast(mdatastores.getErrorInfo());
						}else if(dx_if != -1 && mdatastores.m_rows == 1){
							showToast("撤单成功，"+mdatastores.m_records[0][dx_if]);
						}else{
							showToast("撤单成功！");
						}
						// The list is re-queried after every 334 reply, success or failure, and
						// that reply replaces mdatastores again.
						RequestCancelOrderData();
						break;
					default:
					}
			}else{
				showToast(ret.m_errorMsg);
			}
		}
	
	}
	/**
	 * 显示确认撤单提示框
	 */
	public void showOk_CancelDialog(final JDataSet mds){
		String msg="";
		// The column index is computed once and captured as final for use in the click listener.
		final int dx_en = mds.getIndexByName("entrust_no");
		if(dx_en != -1 )
		msg=msg+"确认撤单？委托号 :"+mds.m_records[mds.getCurrentIndex()][dx_en];
		else{
			showToast("数据错误！缺少委托号");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
		.setTitle("警告").setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String entrustno =null;
				if(dx_en != -1)
				 entrustno = mds.m_records[mds.getCurrentIndex()][dx_en];
				Map<String,String> paramMap =new HashMap<String,String>();
				paramMap.put("entrust_no", entrustno);
				BusinessAPI.tmtEntrustWithDraw(paramMap, mHandler);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
			}
		});
		builder.create().show();
	}
	
	@Override
	public void onBtn1Clicked(int position) {
		// The position indexes into the most recently stored reply.
		String  bh = getFiledByName(mdatastores, position, "entrust_no");  
		showChedanDialog(bh);
	}
	private void showChedanDialog(final String bh){
		String msg="确认撤单？委托号 :"+bh;
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
		.setTitle("提示").setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null or empty entrust number sends no request and shows an error toast
				// instead.
				if(bh!=null&&!bh.equals("")){
					Map<String,String> paramMap =new HashMap<String,String>();
					paramMap.put("entrust_no",bh);
					// The sendId is registered again because the 334 reply comes back through the
					// same handler.
					mHandler.sendId = WidgetManager.getInstance().registToSendId(WeituochaxunWidget.this);
					BusinessAPI.tmtEntrustWithDraw(paramMap, mHandler);
				}else
					showToast("数据错误！缺少委托号");
			}

		});
	    builder.create().show();
	}

}
