/*
 * Lists unexpired records and lets the user postpone, change or cancel the renewal of one record
 * through three per-row buttons. While the view is built it requests the product list (action
 * 7700), but only when the static XinkaistocklistWidget.ds is still null, and 300 ms later the
 * unexpired list (action 7721). receiveData routes each reply by action. A stored day value
 * selects one stock code from the product list, and chooseData then keeps only the list rows with
 * that code and a matching postpone_flag. Each button opens a confirm dialog, which has a date
 * field when the product's end_date_flag is not "0", and sends a request; a successful 7706 reply
 * shows a toast chosen by currBtn and reloads the list.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.Tool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 展期调整
 *
 */
public class ZhanqitiaozhengWidget extends widget_TradeListBase {
	
	/**
	 * Date field of the most recently built postpone or change dialog; it is replaced each time
	 * such a dialog is built, and its text is read as end_date when that dialog is confirmed.
	 */
	public EditText dateEt;
	/**
	 * 当前点的是那个按钮？
	 */
	public int currBtn = -1;
	
	/**
	 * Day value read from the stored key trade_bjhg_chooseday; while it is empty,
	 * setChooseDayStockCode does nothing, so no stock code is chosen.
	 */
	public String chooseDay = "";
	/**
	 * Copy of chooseDay taken in the constructor; chooseData compares it with each row's
	 * postpone_flag column and skips that test when it is empty.
	 */
	String choosePostponeFlag = "";
	/**
	 * Stock code of the first product-list row whose day column equals chooseDay; while it is null
	 * or empty, chooseData returns the list as received.
	 */
	String chooseDayStockCode;

	/**
	 * mFuncObj is the display configuration for action 7721 and is passed to setDataSet when that
	 * list arrives; chooseDay is copied into choosePostponeFlag, so both filters start from the
	 * same stored value.
	 */
	public ZhanqitiaozhengWidget(AbsActivity mActivity) {
		super(mActivity);

		initPositon(gettTradeBuySellWidgetPostion());
		// 初始化配置文件
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("7721",
				R.raw.bjhg_wdqxq);
		
		chooseDay = DBUtils.getInstance(mActivity).getContent("trade_bjhg_chooseday");
		choosePostponeFlag = chooseDay;
	}
	
	
	/**
	 * All three action buttons start hidden; onItemExpand shows them per row from its flag.
	 */
	@Override
	protected boolean[] getVisibleOfBtns() {
		boolean b[] = { false, false, false};
		return b;
	}

	@Override
	protected String[] getTextOfBtns() {
		// The labels are in button order 0, 1, 2, which onBtn0Clicked, onBtn1Clicked and
		// onBtn2Clicked handle.
		String[] btn = mActivity.getResources().getStringArray(R.array.trade_bjhg_zhanqitiaozheng);
		return btn;
	}

	@Override
	protected View getView() {
		View shadowView = loadView(R.layout.widget_listview);

		// Starts the queries while the view is built; rows appear later through receiveData.
		RequestTodayEntrustData();
		
		return shadowView;
	}
	
	

	@Override
	public void updateWhenTypeChanged() {
		// Re-adds this widget only when the function type switches to ZHANQITIAOZHENG.
		if(type == DataHelper.FunctionType.ZHANQITIAOZHENG)
			getWidgetByName(getClass().getSimpleName()).addMySelf();
	}


	/**
	 * 展期列表
	 */
	public void RequestTodayEntrustData() {

		// The product list is static and shared, so it is requested only while no 7700 reply has
		// filled it; otherwise the stock code is chosen at once from the cached copy.
		if(XinkaistocklistWidget.ds==null){
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			BusinessAPI.queryBjhgPinZhong(mHandler, NetManager.ConnType.Trade);
		}else{
			setChooseDayStockCode();
		}
		
		
		// The unexpired list is requested 300 ms later in either case; if the 7700 reply has not
		// set chooseDayStockCode by the time the 7721 reply is filtered, chooseData passes every
		// row through.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadData();
			}
		}, 300);
	}

	/**
	 * 查询未到期记录
	 */
	public void loadData(){
		// Registers this widget as the receiver right before sending, so the 7721 reply reaches
		// receiveData; also used to refresh the list after a successful 7706 operation.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryWeiDaoQi(mHandler, NetManager.ConnType.Trade);
	}

	@Override
	protected void onItemExpand(int position) {
		super.onItemExpand(position);
		// When the can_postpone_flag column is missing, the flag stays "-1" and falls to the last
		// branch, which hides every button.
		String can_postpone_flag = "-1";
		int dx_buy_flag = mdatastores.getIndexByName("can_postpone_flag");
		if(dx_buy_flag!=-1)
			can_postpone_flag = mdatastores.m_records[position][dx_buy_flag];

		// Flag "1" shows only the postpone button, "2" only change, "3" only cancel, and "23" both
		// change and cancel. Any other value shows none of them.
		if("1".equals(can_postpone_flag)){
			super.setBtnVisibleSet(new boolean[]{true,false,false});
		}else if("2".equals(can_postpone_flag)){
			super.setBtnVisibleSet(new boolean[]{false,true,false});
		}else if("3".equals(can_postpone_flag)){
			super.setBtnVisibleSet(new boolean[]{false,false,true});
		}else if("23".equals(can_postpone_flag)){
			super.setBtnVisibleSet(new boolean[]{false,true,true});
		}else{
			super.setBtnVisibleSet(new boolean[]{false,false,false});
		}
	}


	/**
	 * 加载数据到界面
	 * 
	 * @param msg
	 */
	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "展期调整数据返回");
		// Only a message with what == 1 is read as a ResultDataStruct; any other message is
		// ignored.
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				switch (ret.ds.getAction()) {
				case 7700:
					// An empty product list is not cached, so the static set stays null, the next
					// view build asks for it again and chooseDayStockCode is left unchanged.
					if (ret.ds.m_rows != 0) {
						
						XinkaistocklistWidget.ds = ret.ds;
						setChooseDayStockCode();
					}
					break;
				case 7706:
					// currBtn, set when a button was pressed, picks the success toast that matches
					// the last request; any other value shows no toast, but the list still
					// reloads.
					if (ret.ds.m_returnCode == 0) {
						if(currBtn==0)
							showToast(R.string.trade_bjhg_zhanqi_ok);
						else if(currBtn==1)
							showToast(R.string.trade_bjhg_biangeng_ok);
						else if(currBtn==2)
							showToast(R.string.trade_bjhg_zhanqiquxiao_ok);

						loadData();
					}else{
						showToast(ret.ds.getErrorInfo());
					}
					break;
					
				case 7721:
					
					// The raw list is narrowed to the chosen product before display, so the return
					// code and row count checked below belong to the filtered set.
					mdatastores = chooseData(ret.ds);
					
					
					if (mdatastores.m_returnCode == 0) {
						// Zero rows, whether none came back or all were filtered out, shows the
						// empty text state.
						if (mdatastores.m_rows == 0) {
							
							showToast("无记录!");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							setDataSet(mdatastores, mFuncObj);
						}
					}else{
						showToast(mdatastores.getErrorInfo());
					}
					break;
				}
			}else{
				// A failed request shows its error message and switches the list to the empty text
				// state.
				showToast(ret.m_errorMsg);
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}
		}
	}


	/**
	 * 展期
	 */
	@Override
	public void onBtn0Clicked(final int position) {
		// Set before the dialog opens so the 7706 reply picks the postpone toast; it stays set
		// even if the dialog is cancelled.
		currBtn = 0;
		String stock_code = mdatastores.m_records[position][mdatastores.getIndexByName("stock_code")];
		// An end_date_flag of "0", or no product-list entry for this code, gives a plain confirm
		// dialog; any other flag adds a date field whose value is sent as end_date.
		String appterm_date_flag = getDateFlag(stock_code);
		
		if("0".equals(appterm_date_flag)){
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity)
			.setTitle(R.string.trade_bjhg_zhanqi)
			.setMessage(R.string.trade_bjhg_zhanqi_ask)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The row values are read when confirm is pressed, from whatever mdatastores
					// holds at this position at that moment.
					int dx_se = mdatastores.getIndexByName("serial_no");
					String entrust_date = mdatastores.m_records[position][mdatastores.getIndexByName("entrust_date")];
					String exchangeType = mdatastores.m_records[position][mdatastores.getIndexByName("exchange_type")];
					String stock_account = mdatastores.m_records[position][mdatastores.getIndexByName("stock_account")];
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("serial_no", mdatastores.m_records[position][dx_se]);//委托序号
					paramMap.put("entrust_date", entrust_date);//委托日期
					paramMap.put("exchange_type", exchangeType);//交易市场
					paramMap.put("stock_account", stock_account);//股东代码
					// qrp_change_type "0" marks a postpone; onBtn1Clicked sends "2" and
					// onBtn2Clicked sends "1".
					paramMap.put("qrp_change_type", "0");
					// Registers this widget as the receiver of the 7706 reply just before the
					// request is sent.
					mHandler.sendId = WidgetManager.getInstance().registToSendId(ZhanqitiaozhengWidget.this);
					BusinessAPI.xuyue(paramMap, mHandler, getConnType());//展期
				}
			}).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
			alert.show();
			
		}else{
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity)
		.setTitle(R.string.trade_bjhg_zhanqi)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int dx_se = mdatastores.getIndexByName("serial_no");
				String entrust_date = mdatastores.m_records[position][mdatastores.getIndexByName("entrust_date")];
				String exchangeType = mdatastores.m_records[position][mdatastores.getIndexByName("exchange_type")];
				String stock_account = mdatastores.m_records[position][mdatastores.getIndexByName("stock_account")];
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("serial_no", mdatastores.m_records[position][dx_se]);//委托序号
				paramMap.put("entrust_date", entrust_date);//委托日期
				paramMap.put("exchange_type", exchangeType);//交易市场
				paramMap.put("stock_account", stock_account);//股东代码
				paramMap.put("qrp_change_type", "0");
				// Reads the shared dateEt, which is the field built below for this dialog unless
				// another dialog has been built since.
				paramMap.put("end_date", dateEt.getText().toString());
				mHandler.sendId = WidgetManager.getInstance().registToSendId(ZhanqitiaozhengWidget.this);
				BusinessAPI.xuyue(paramMap, mHandler, getConnType());//展期
			}
		}).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
		
		//---------------------------------COMMON
		LinearLayout layout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		param.setMargins(5, 5, 5, 5);
		layout.setLayoutParams(param);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView hintTv = new TextView(mActivity);
		hintTv.setText(R.string.trade_bjhg_zhanqi_choose_time);
		hintTv.setPadding(20, 10, 10, 10);
		hintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		hintTv.setTextColor(0xFFF8F8F8);
		layout.addView(hintTv);
		
		dateEt = new EditText(mActivity);
		// TYPE_NULL stops the soft keyboard from editing the text, so the value comes only from
		// the default or from the picker.
		dateEt.setInputType(InputType.TYPE_NULL);
		dateEt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Starts with Tool.getTimeStr(), so confirming without picking a date sends that string as
		// end_date.
		dateEt.setText(Tool.getTimeStr());
		dateEt.setPadding(20, 10, 20, 10);
		dateEt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				int cyear = c.get(Calendar.YEAR);
				int cmonth = c.get(Calendar.MONTH);
				int cday = c.get(Calendar.DAY_OF_MONTH);
				
				// The picker opens on today's date, not on the date already in the field.
				DatePickerDialog pd = new DatePickerDialog(mActivity, getDateSetListener(), cyear, cmonth, cday);
				// The dialog serves as the listener of its own positive button, which passes the
				// picked date to the listener from getDateSetListener.
				pd.setButton("确定", pd);
				pd.show();
			}
		});
		
		layout.addView(dateEt);
		
		//---------------------------------COMMON
		
		alert.setView(layout);
		alert.show();
		}
	}

	/**
	 * 变更续约
	 */
	@Override
	public void onBtn1Clicked(final int position) {
		// Same flow as onBtn0Clicked, except that the request goes through bianGengXuYue with
		// qrp_change_type "2", and currBtn 1 selects the change toast.
		currBtn = 1;
		String stock_code = mdatastores.m_records[position][mdatastores.getIndexByName("stock_code")];
		String appterm_date_flag = getDateFlag(stock_code);
		
		if("0".equals(appterm_date_flag)){
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity)
			.setTitle(R.string.trade_bjhg_biangeng)
			.setMessage(R.string.trade_bjhg_biangeng_ask)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					int dx_se = mdatastores.getIndexByName("serial_no");
					String entrust_date = mdatastores.m_records[position][mdatastores.getIndexByName("entrust_date")];
					String exchangeType = mdatastores.m_records[position][mdatastores.getIndexByName("exchange_type")];
					String stock_account = mdatastores.m_records[position][mdatastores.getIndexByName("stock_account")];
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("serial_no", mdatastores.m_records[position][dx_se]);//委托序号
					paramMap.put("entrust_date", entrust_date);//委托日期
					paramMap.put("exchange_type", exchangeType);//交易市场
					paramMap.put("stock_account", stock_account);//股东代码
					paramMap.put("qrp_change_type", "2");
					mHandler.sendId = WidgetManager.getInstance().registToSendId(ZhanqitiaozhengWidget.this);
					BusinessAPI.bianGengXuYue(paramMap, mHandler, getConnType());//变更续约
				}
			}).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
			alert.show();
			
		}else{
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity)
			.setTitle(R.string.trade_bjhg_biangeng)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					int dx_se = mdatastores.getIndexByName("serial_no");
					String entrust_date = mdatastores.m_records[position][mdatastores.getIndexByName("entrust_date")];
					String exchangeType = mdatastores.m_records[position][mdatastores.getIndexByName("exchange_type")];
					String stock_account = mdatastores.m_records[position][mdatastores.getIndexByName("stock_account")];
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("serial_no", mdatastores.m_records[position][dx_se]);//委托序号
					paramMap.put("entrust_date", entrust_date);//委托日期
					paramMap.put("exchange_type", exchangeType);//交易市场
					paramMap.put("stock_account", stock_account);//股东代码
					paramMap.put("qrp_change_type", "2");
					paramMap.put("end_date", dateEt.getText().toString());
					mHandler.sendId = WidgetManager.getInstance().registToSendId(ZhanqitiaozhengWidget.this);
					BusinessAPI.bianGengXuYue(paramMap, mHandler, getConnType());//变更续约
				}
			}).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
			
			//---------------------------------COMMON
			LinearLayout layout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			param.setMargins(5, 5, 5, 5);
			layout.setLayoutParams(param);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			TextView hintTv = new TextView(mActivity);
			hintTv.setText(R.string.trade_bjhg_zhanqi_choose_time);
			hintTv.setPadding(20, 10, 10, 10);
			hintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			hintTv.setTextColor(0xFFF8F8F8);
			layout.addView(hintTv);
			
			dateEt = new EditText(mActivity);
			dateEt.setInputType(InputType.TYPE_NULL);
			dateEt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			dateEt.setText(Tool.getTimeStr());
			dateEt.setPadding(20, 10, 20, 10);
			dateEt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Calendar c = Calendar.getInstance();
					int cyear = c.get(Calendar.YEAR);
					int cmonth = c.get(Calendar.MONTH);
					int cday = c.get(Calendar.DAY_OF_MONTH);
					
					DatePickerDialog pd = new DatePickerDialog(mActivity, getDateSetListener(), cyear, cmonth, cday);
					pd.setButton("确定", pd);
					pd.show();
				}
			});
			
			layout.addView(dateEt);
			
			//---------------------------------COMMON
			
			alert.setView(layout);
			alert.show();
		}
	}

	/**
	 * 取消续约
	 */
	@Override
	public void onBtn2Clicked(final int position) {
		// Cancelling never asks for a date: after a plain confirmation it sends qrp_change_type
		// "1" through quXiaoXuYue.
		currBtn = 2;
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity)
		.setTitle(R.string.trade_bjhg_zhanqiquxiao)
		.setMessage(R.string.trade_bjhg_zhanqiquxiao_ask)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int dx_se = mdatastores.getIndexByName("serial_no");
				String entrust_date = mdatastores.m_records[position][mdatastores.getIndexByName("entrust_date")];
				String exchangeType = mdatastores.m_records[position][mdatastores.getIndexByName("exchange_type")];
				String stock_account = mdatastores.m_records[position][mdatastores.getIndexByName("stock_account")];
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("serial_no", mdatastores.m_records[position][dx_se]);//委托序号
				paramMap.put("entrust_date", entrust_date);//委托日期			
				paramMap.put("exchange_type", exchangeType);//交易市场
				paramMap.put("stock_account", stock_account);//股东代码
				paramMap.put("qrp_change_type", "1");
				mHandler.sendId = WidgetManager.getInstance().registToSendId(ZhanqitiaozhengWidget.this);
				BusinessAPI.quXiaoXuYue(paramMap, mHandler, getConnType());//取消续约
			}
		}).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
		alert.show();
	}
	
	/**
	 * Returns a new listener on each call; the listener writes into whatever dateEt refers to at
	 * the moment the date is set.
	 */
	protected DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int selectedYear, int monthOfYear, int dayOfMonth) {
				String year = String.valueOf(selectedYear);
				// DatePicker months are 0-based, so monthOfYear 2 becomes month 3 and is written
				// as "03", and dayOfMonth 7 is written as "07"; two-digit values get no leading
				// zero, which gives an eight-digit yyyyMMdd string.
				int month = monthOfYear + 1;
				String month_s = month < 10 ? "0" : "";
				String day = String.valueOf(dayOfMonth);
				String day_s = dayOfMonth < 10 ? "0" : "";
				dateEt.setText(year+month_s+month+day_s+day);
			}
		};
	}
	
	/**
	 * 获得那个品种对应的码?
	 */
	public void setChooseDayStockCode() {
		
		// With no stored day, nothing is searched, and chooseDayStockCode keeps any earlier value.
		if(!TextUtils.isEmpty(chooseDay)){
			int dx_day = XinkaistocklistWidget.ds.getIndexByName("appterm_day");
			if(dx_day==-1){
				// 没有 appterm_day 字段时改用 bond_term
				dx_day = XinkaistocklistWidget.ds.getIndexByName("bond_term");
			}
			int dx_code = XinkaistocklistWidget.ds.getIndexByName("stock_code");
			// Takes the first row whose day column equals chooseDay as text: chooseDay "7" matches
			// a row holding "7" but not one holding "07"; if no row matches, the earlier code is
			// kept.
			for (int i = 0; i < XinkaistocklistWidget.ds.getRow(); i++) {
				String dayNum = XinkaistocklistWidget.ds.getRecord(i)[dx_day];
				if(chooseDay.equals(dayNum)){
					
					chooseDayStockCode = XinkaistocklistWidget.ds.getRecord(i)[dx_code];
					return;
				}
			}
		}
	}

	
	
	/**
	 * Returns ds itself when no stock code is chosen; otherwise builds a new JDataSet with the
	 * same fields and only the matching rows, in their original order.
	 */
	public JDataSet chooseData(JDataSet ds){
		
		JDataSet d;
		
		if(TextUtils.isEmpty(chooseDayStockCode)){
			d = ds;
		}else{
			d = new JDataSet();
			
			
			int dx_code = ds.getIndexByName("stock_code");
			int dx_postpone_flag  = ds.getIndexByName("postpone_flag");
			
			int count = 0;
			// The first pass only counts matches so that the row array can be sized exactly; for
			// example, 5 rows with 2 matches give a 2-row array.
			for (int i = 0; i < ds.getRow(); i++) {
				String code = ds.getRecord(i)[dx_code];
				String can_postpone_flag = ds.getRecord(i)[dx_postpone_flag];
				
				// An empty choosePostponeFlag matches on stock code alone; otherwise postpone_flag
				// must also equal it.
				if(TextUtils.isEmpty(choosePostponeFlag)){
					if(code.equals(chooseDayStockCode)){
						count++;
					}
				}else{
					if(code.equals(chooseDayStockCode)  && choosePostponeFlag.equals(can_postpone_flag)){
						count++;
					}
				}
			}
			
			String[][] news = new String[count][];
			int j = 0 ;
			for (int i = 0; i < ds.getRow(); i++) {
				String code = ds.getRecord(i)[dx_code];
				String can_postpone_flag = ds.getRecord(i)[dx_postpone_flag];
				
				
				if(TextUtils.isEmpty(choosePostponeFlag)){
					// The j<count bound keeps the second pass inside the array sized by the first
					// pass, which applies the same tests.
					if(code.equals(chooseDayStockCode) && j<count){
						news[j++] = ds.getRecord(i);
					}
				}else{
					if(code.equals(chooseDayStockCode)  && choosePostponeFlag.equals(can_postpone_flag) && j<count){
						news[j++] = ds.getRecord(i);
					}
				}
			}
			
			d.setFR(ds.getFields(), news);
		}
		
		return d;
	}
	
	/**
	 * Returns the end_date_flag of the first product-list row with this stock code, or "0" when
	 * the list is absent, lacks that column or has no such row; onBtn0Clicked and onBtn1Clicked
	 * show the date field only for a result other than "0".
	 */
	public String getDateFlag(String code) {
		String flag = "0";
		if (XinkaistocklistWidget.ds != null) {
			int dx_date_flag = XinkaistocklistWidget.ds.getIndexByName("end_date_flag");
			int dx_code = XinkaistocklistWidget.ds.getIndexByName("stock_code");
			Log.e("", "是否-1："+dx_date_flag);
			if (dx_date_flag!=-1) {
				for (int i = 0; i < XinkaistocklistWidget.ds.getRow(); i++) {
					if(code.equals(XinkaistocklistWidget.ds.getRecord(i)[dx_code])){
						flag = XinkaistocklistWidget.ds.getRecord(i)[dx_date_flag];
						return flag;
					}
				}
			}
		}
		return flag;
	}
}
