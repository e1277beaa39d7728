/*
 * Lists today's withdrawable stock orders and withdraws the chosen one. getView sends
 * queryWithdraw. receiveData handles action 401 by formatting entrust_time and filling the list,
 * and action 304, a withdrawal reply, by showing a toast and re-querying on success. The visible
 * middle row button reads entrust_no, exchange_type and stock_account from that row, then asks for
 * confirmation before calling BusinessAPI.withdraw. Both the query and the withdrawal use
 * getConnType for the connection.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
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
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 委托查询(可撤单)
 */
public class CancelOrderWidget extends widget_TradeListBase {

	public CancelOrderWidget(AbsActivity mActivity) {
		super(mActivity);
		
		initPositon(gettTradeBuySellWidgetPostion());
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("401", R.raw.field_stock_cancelorder);
		
	}
	@Override
	protected boolean[] getVisibleOfBtns() {
		// Only the middle button is shown, and it leads to onBtn1Clicked.
		return new boolean[]{false,true,false};
	}
	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		RequestCancelOrderData();
		return view;
	}
	@Override
	public void updateWhenTypeChanged() {
		if(type==DataHelper.FunctionType.CANCEL_ORLDER){
			getWidgetByName(CancelOrderWidget.class.getSimpleName()).addMySelf();
		}
		
	}
	
	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
		
		
	}
	
	/**
	 * 请求当日的可以撤单数据列表
	 */
	public void RequestCancelOrderData(){
		// The sendId is registered before the query, so the 401 reply is routed back to this
		// widget.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryWithdraw(mHandler,getConnType());
	}


	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "撤单数据返回");
		
		
		if(msg.what == 1){
			//获得返回的数据
			ResultDataStruct ret = (ResultDataStruct)msg.obj;
			if(ret.m_error==0){
					switch(ret.ds.getAction()){
					case 304:
						// A withdrawal reply goes into a local variable, so mdatastores keeps the
						// listed rows.
						JDataSet ds = ret.ds;
						if(ds.m_returnCode==0){
							int dx_if = ds.getIndexByName("error_info");
							// The detailed toast needs the column, exactly one row, and non-empty
							// text; otherwise the generic success message is shown.
							if(dx_if != -1 && ds.m_rows == 1 && !TextUtils.isEmpty(ds.m_records[0][dx_if])){
								showToast("撤单成功，"+ds.m_records[0][dx_if]);
							}else{
								showToast("撤单成功！");
							}
							// The list is refreshed only on success; a failure shows the error
							// text and leaves the list unchanged.
							RequestCancelOrderData();
						}
						else{
							showToast(ds.getErrorInfo());
						}
						break;
					case 401:
						mdatastores = ret.ds;
						if(mdatastores.m_returnCode==0){
							if(mdatastores.m_rows==0){
								showToast("当前您没有可撤！");
								setEmptyLoading(TYPE_EMPTY_TEXT);
							}else{
								// Times are formatted before setDataSet so the list shows the
								// formatted values.
								Tools.formatTime(mdatastores,"entrust_time");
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
	
	/**
	 * 显示确认撤单提示框
	 */
	public void showOk_CancelDialog(final JDataSet mds){
		String msg="";
		// The index is computed once and captured as final for the confirm listener.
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
				// If the reply has no exchange_type column, exchtype stays null and is put into
				// the map as null.
				int dx_exchage = mds.getIndexByName("exchange_type");
				String exchtype =null;
				String entrustno =null;
				if(dx_exchage != -1 )
					 exchtype = mds.m_records[mds.getCurrentIndex()][dx_exchage];
				if(dx_en != -1)
				 entrustno = mds.m_records[mds.getCurrentIndex()][dx_en];
				Map<String,String> paramMap =new HashMap<String,String>();
				paramMap.put("entrust_no", entrustno);
				paramMap.put("exchange_type", exchtype);
				BusinessAPI.withdraw(paramMap, getRegistHandler(),getConnType());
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
		// All three fields come from the same row of the last list reply.
		String  bh = getFiledByName(mdatastores, position, "entrust_no");
		String  account = getFiledByName(mdatastores, position, "stock_account");
		String exchangeType = getFiledByName(mdatastores, position, "exchange_type");
		System.out.println("------------bh:"+bh);
		showChedanDialog(bh,exchangeType,account);
	}
	private void showChedanDialog(final String bh,final String exchange_type,final String stockAccount){
		String msg="确认撤单？委托号 :"+bh;
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
		.setTitle("提示").setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(bh!=null&&!bh.equals("")){
					// A missing exchange_type closes the dialog without sending anything and
					// without a toast.
					if(exchange_type!=null&&!exchange_type.equals("")){
						Map<String,String> paramMap =new HashMap<String,String>();
						paramMap.put("entrust_no",bh);
						paramMap.put("exchange_type",exchange_type);
						paramMap.put("stock_account",stockAccount);
						// The sendId is registered before sending, so the 304 reply reaches
						// receiveData here.
						mHandler.sendId = WidgetManager.getInstance().registToSendId(CancelOrderWidget.this);
						BusinessAPI.withdraw(paramMap, mHandler,getConnType());
					}
				}else
					showToast("数据错误！缺少委托号");
			}

		}).setNegativeButton("取消", null);
	    builder.create().show();
	}

}
