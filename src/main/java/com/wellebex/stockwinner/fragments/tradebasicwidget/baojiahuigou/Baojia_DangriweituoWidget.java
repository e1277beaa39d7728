/*
 * Shows the day's entrust list from BusinessAPI.queryBJHGDangRiWeiTuo and lets the user send one
 * of four requests against an expanded row. getView loads the list layout and calls
 * RequestTodayEntrustData, which first queries the product list if the static
 * XinkaistocklistWidget.ds is still null and then, after 300 ms, queries the entrust list.
 * receiveData sorts replies by action code: it caches the product list in that static field, keeps
 * the entrust list in mdatastores, and reloads after a successful action. onItemExpand picks the
 * visible buttons from the row's flags. Each button confirms in a dialog and sends xuyue,
 * bianGengXuYue, quXiaoXuYue or bjhgCheDan; buttons 0 and 1 also ask for an end date when
 * getDateFlag returns anything but "0".
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.Tool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Button indices 0 to 3 match the four slots of every visibility array and the onBtn0Clicked to
 * onBtn3Clicked handlers, so the button text array must list its entries in the same order.
 */
public class Baojia_DangriweituoWidget extends widget_TradeListBase{

	/**
	 * Reads two stored settings. isShowCaoZuo gates the row buttons in onItemExpand, and mCounter
	 * picks the key column in onBtn2Clicked.
	 */
	public Baojia_DangriweituoWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());	// 初始化交易界面下方所在位置
		// Column configuration handed to setDataSet with every entrust reply.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig(
				"7721",
				R.raw.bjhg_wdqxq);
		isShowCaoZuo = DBUtils.getInstance(mActivity).getContent("trade_bjhg_caozuo");
		mCounter = DBUtils.getInstance(mActivity).getContent("m_counter");
		// A missing m_counter value becomes an empty string, so the mCounter.equals call in
		// onBtn2Clicked has a non-null receiver.
		if (mCounter == null) {
			mCounter = "";
		}
	}

	@Override
	protected boolean[] getVisibleOfBtns() {
		// All four buttons start hidden; onItemExpand sets them row by row.
		return new boolean[] { false, false, false, false };
	}

	@Override
	protected String[] getTextOfBtns() {
		return mActivity.getResources().getStringArray(R.array.trade_bjhg_today_entrust);
	}

	@Override
	protected View getView() {
		// The data is requested again each time the view is built, so rebuilding the view
		// refreshes the list.
		View v = loadView(R.layout.widget_listview);
		RequestTodayEntrustData();
		return v;
	}

	@Override
	public void updateWhenTypeChanged() {
		// Re-adds itself only when the active function type is this one; the lookup key is this
		// class's simple name.
		if (type == DataHelper.FunctionType.BAOJIA_DANGRIWEITUO) {
			getWidgetByName(getClass()
					.getSimpleName()).addMySelf();
		}
	}
	

	/**
	 * 发送当日委托请求！
	 * 
	 * 
	 */
	public void RequestTodayEntrustData() {
		// The product list is shared through a static field and is fetched only while it is still
		// null. Since receiveData stores it only when it has rows, an empty reply leaves it null,
		// and the next request queries it again.
		if (XinkaistocklistWidget.ds==null) {
		// registToSendId ties the next reply on mHandler to this widget, so it is set again before
		// every send in this class.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryBjhgPinZhong(mHandler, NetManager.ConnType.Trade);
		}
		// The list query is posted to run 300 ms later, so when the product query is sent it
		// always goes out first.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadData();
			}
		}, 300);
	}

	public void loadData() {
		// Shared reload path, used at first show and after each successful action reply.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryBJHGDangRiWeiTuo(mHandler, NetManager.ConnType.Trade);
	}
	

	/**
	 * Sets the row buttons from the expanded row. can_postpone_flag "1" shows button 0, "2" shows
	 * button 1, "3" shows button 2, and "23" shows buttons 1 and 2. A cancel_flag of "1" also
	 * shows button 3. Any other postpone value shows no renewal button, only button 3 as the
	 * cancel_flag says.
	 */
	@Override
	protected void onItemExpand(int position) {
		super.onItemExpand(position);
		
		// The "-1" defaults match no branch below. A missing column therefore hides buttons 0 to 2
		// and leaves button 3 to the cancel flag.
		String can_postpone_flag = "-1";
		String cancel_flag = "-1";
		// Index of the can_postpone_flag column, or -1 when the reply has no such column.
		int dx_buy_flag = mdatastores.getIndexByName(
				"can_postpone_flag");
		if (dx_buy_flag != -1) {
			can_postpone_flag = mdatastores.m_records[position]
					[dx_buy_flag];
		}
		int dx_cancel_flag = mdatastores
				.getIndexByName("cancel_flag");
		if (dx_cancel_flag != -1) {
			cancel_flag = mdatastores.m_records[position]
					[dx_cancel_flag];
		}
		Log.e("", can_postpone_flag+"---"+cancel_flag);
		// A stored setting that is set but not "true" hides every button. A null, empty or "true"
		// setting lets the row flags decide.
		if (!TextUtils.isEmpty(isShowCaoZuo) && !"true".equals(isShowCaoZuo)) {
			super.setBtnVisibleSet(new boolean[] { false, false, false, false });
		} else {
		
			if ("1".equals(can_postpone_flag)) {
				if ("1".equals(cancel_flag)) {
					super.setBtnVisibleSet(new boolean[] { true, false,false,true });
				}else {
					super.setBtnVisibleSet(new boolean[] { true, false,false,false });
				}
			} else if("2".equals(can_postpone_flag)) {
				if ("1".equals(cancel_flag)) {
					super.setBtnVisibleSet(new boolean[] { false, true,false,true });
				}else {
				super.setBtnVisibleSet(new boolean[] { false, true,false,false });
				}
			} else if("3".equals(can_postpone_flag)) {
				if ("1".equals(cancel_flag)) {
					super.setBtnVisibleSet(new boolean[] { false, false,true,true });
				}else {
				super.setBtnVisibleSet(new boolean[] {false, false,true,false });
				}
			} else if("23".equals(can_postpone_flag)) {
				if ("1".equals(cancel_flag)) {
					super.setBtnVisibleSet(new boolean[] { false, true,true,true });
				}else {
				super.setBtnVisibleSet(new boolean[] {false, true,true,false });
				}
			} else {
				super.setBtnVisibleSet(new boolean[] { false, false, false, "1".equals(cancel_flag) });
			}
		}
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "当日委托数据返回");
		// Only messages with what == 1 are handled; any other value is ignored.
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;

			// A transport-level error shows its message and switches the list to the empty-text
			// state, whatever the action.
			if (ret.m_error == 0) {
				switch (ret.ds.getAction()) {
				// Replaces mdatastores. Every button handler reads the row at its position from
				// this field when OK is pressed, not when the row was expanded.
				case 7720:
					mdatastores = ret.ds;
					if (mdatastores.m_returnCode == 0) {
						// Zero rows shows a toast and the empty state instead of an empty list.
						if (mdatastores.m_rows == 0) {
							showToast("无记录!");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {

							// The time and rate columns are rewritten in place before setDataSet,
							// so the list shows the formatted values.
							Tools.formatTime(mdatastores,
									"curr_time");
							Tools.formatPersent(mdatastores,
							"expire_year_rate");
							Tools.formatPersent(mdatastores,
									"preend_year_rate");
							setDataSet(mdatastores,mFuncObj);
						}
					} else {
						showToast(mdatastores.getErrorInfo());
					}
					break;
				case 7703:
					if (ret.ds.m_returnCode == 0) {
						showToast(R.string.trade_bjhg_chedan_ok);
						// After a successful withdraw the list is fetched again so the row
						// reflects the new state.
						loadData();
					} else {
						showToast(ret.ds.getErrorInfo());
					}
					break;
				case 7706:
					if (ret.ds.m_returnCode == 0) {
						// currBtn is set by onBtn0Clicked to onBtn2Clicked before their dialogs
						// open. With any other value no toast shows, but the list still reloads.
						if (currBtn == 0) {
							showToast(R.string.trade_bjhg_zhanqi_ok);
						} else if (currBtn == 1) {
							showToast(R.string.trade_bjhg_biangeng_ok);
						} else if (currBtn == 2) {
							showToast(R.string.trade_bjhg_zhanqiquxiao_ok);
						}
						loadData();
					} else {
						showToast(ret.ds.getErrorInfo());
					}
					break;
				case 7700:
					// Caches the product list only when it has rows. getDateFlag and
					// RequestTodayEntrustData read this static field.
					if (ret.ds.m_rows != 0) {
						XinkaistocklistWidget.ds = ret.ds;
					}
					
					break;

				default:
					break;
				}
			} else {
				showToast(ret.m_errorMsg);
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}
		}

	}

	/**
	 * Index of the last button among 0 to 2 that started a request. receiveData reads it to choose
	 * the success message for the shared reply.
	 */
	public int currBtn = -1;
	/**
	 * This default is overwritten in the constructor by the stored setting.
	 */
	public String isShowCaoZuo = "false";
	/**
	 * Stored counter setting; "5" switches onBtn2Clicked to the entrust_no column.
	 */
	private String mCounter;
	

	@Override
	public void onBtn0Clicked(final int position) {
		currBtn = 0;
		// The stock code is used only to look up the date flag in the product list.
		final String stockCode = mdatastores.m_records[
				position][mdatastores
						.getIndexByName("stock_code")];
		// getDateFlag returns "0" when the product list is absent or the code is not in it. The
		// plain confirm dialog is therefore the default.
		String date_flag = getDateFlag(stockCode);
		if ("0".equals(date_flag)) {
			AlertDialog.Builder alert=new AlertDialog.Builder(mActivity)
			.setTitle(
					R.string.trade_bjhg_zhanqi)
			.setMessage(
					R.string.trade_bjhg_zhanqi_ask)
			.setPositiveButton(
					"确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// Uses the serial_no column and falls back to entrust_no when the
							// reply has none. Either way the value is sent under the key
							// serial_no.
							int dx_se = mdatastores
									.getIndexByName("serial_no");
							if (dx_se == -1) {
								dx_se = mdatastores
										.getIndexByName("entrust_no");
							}
							String startDate = mdatastores.m_records[position][mdatastores
									.getIndexByName("entrust_date")];
							String exchangeType = mdatastores.m_records[position][mdatastores
									.getIndexByName("exchange_type")];
							String stock_account = mdatastores.m_records[position][mdatastores
									.getIndexByName("stock_account")];
							Map<String, String> paramMap = new HashMap<String, String>();
							paramMap.put("serial_no",
									mdatastores.m_records[position][dx_se]);
							paramMap.put("entrust_date",
									startDate);
							paramMap.put("exchange_type",
									exchangeType);
							paramMap.put("stock_account",
									stock_account);
							
							// qrp_change_type is "0" for xuyue, "2" for bianGengXuYue and "1" for
							// quXiaoXuYue in the handlers below.
							paramMap.put("qrp_change_type", "0");
							mHandler.sendId = WidgetManager.getInstance().registToSendId(Baojia_DangriweituoWidget.this);
							BusinessAPI.xuyue(paramMap,
									mHandler, getConnType());

						}
					})
			.setNegativeButton(
					"取消",
					null)
			.setIcon(
					android.R.drawable.ic_menu_agenda);
			alert.show();
		}else {
			// Same request as above, plus an end_date taken from the date field added to this
			// dialog.
			AlertDialog.Builder alert=new AlertDialog.Builder(mActivity)
			.setTitle(
					R.string.trade_bjhg_zhanqi)
			.setPositiveButton(
					"确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							int dx_se = mdatastores
									.getIndexByName("serial_no");
							if (dx_se == -1) {
								dx_se = mdatastores
										.getIndexByName("entrust_no");
							}
							String startDate = mdatastores.m_records[position][mdatastores
									.getIndexByName("entrust_date")];
							String exchangeType = mdatastores.m_records[position][mdatastores
									.getIndexByName("exchange_type")];
							String stock_account = mdatastores.m_records[position][mdatastores
									.getIndexByName("stock_account")];
							Map<String, String> paramMap = new HashMap<String, String>();
							paramMap.put("serial_no",
									mdatastores.m_records[position][dx_se]);
							paramMap.put("entrust_date",
									startDate);
							paramMap.put("exchange_type",
									exchangeType);
							paramMap.put("stock_account",
									stock_account);
							
							paramMap.put("qrp_change_type", "0");
							// dateEt holds either the default from Tool.getTimeStr or the last
							// date picked through getDateSetListener.
							paramMap.put("end_date", dateEt.getText().toString());
							mHandler.sendId = WidgetManager.getInstance().registToSendId(Baojia_DangriweituoWidget.this);
							BusinessAPI.xuyue(paramMap,
									mHandler, getConnType());

						}
					})
			.setNegativeButton(
					"取消",
					null)
			.setIcon(
					android.R.drawable.ic_menu_agenda);
			// The dialog body is built in code: a label above a date field that opens a picker
			// when tapped.
			LinearLayout mLayout = new LinearLayout(
					mActivity);
			LayoutParams mParams = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
			mParams.setMargins(5, 5, 5, 5);
			mLayout.setLayoutParams(mParams);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			mLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView dateTv = new TextView(
					mActivity);
			dateTv.setText(R.string.trade_bjhg_zhanqi_choose_time);
			dateTv.setPadding(20, 10, 10, 10);
			dateTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			dateTv.setTextColor(0xfff8f8f8);
			mLayout.addView(dateTv);
			// Each dialog replaces the shared dateEt field. Its OK handler and the date listener
			// both read the field, so they act on the newest dialog's field.
			dateEt = new EditText(mActivity);
			// TYPE_NULL keeps the soft keyboard from opening, so the date changes only through the
			// picker.
			dateEt.setInputType(InputType.TYPE_NULL);
			dateEt.setLayoutParams(new LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			dateEt.setText(Tool.getTimeStr());
			dateEt.setPadding(20, 10, 20, 10);
			dateEt.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The picker always opens at the current date, not at the date already in the
					// field.
					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);
					DatePickerDialog dp = new DatePickerDialog(
							mActivity ,
							getDateSetListener(), year, month, day);
					// Passing the dialog as its own click listener lets its built-in handling
					// deliver the picked date to the OnDateSetListener.
					dp.setButton("确定", dp);
					dp.show();
				}
			});
			mLayout.addView(dateEt);
			alert.setView(mLayout);
			alert.show();
		}
	}
	
	/**
	 * Shared by the dated dialogs of buttons 0 and 1; null until one of them has been shown.
	 */
	public EditText dateEt;
	@Override
	public void onBtn1Clicked(final int position) {
		currBtn = 1;
		final String stockCode = mdatastores.m_records[
				position][mdatastores
						.getIndexByName("stock_code")];
		// Mirrors onBtn0Clicked, but it sends bianGengXuYue with qrp_change_type "2" and uses the
		// change title and prompt.
		String date_flag = getDateFlag(stockCode);
		if ("0".equals(date_flag)) {
			AlertDialog.Builder alert=new AlertDialog.Builder(mActivity)
			.setTitle(
					R.string.trade_bjhg_biangeng)
			.setMessage(
					R.string.trade_bjhg_biangeng_ask)
			.setPositiveButton(
					"确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							int dx_se = mdatastores
									.getIndexByName("serial_no");
							if (dx_se == -1) {
								dx_se = mdatastores
										.getIndexByName("entrust_no");
							}
							String startDate = mdatastores.m_records[position][mdatastores
									.getIndexByName("entrust_date")];
							String exchangeType = mdatastores.m_records[position][mdatastores
									.getIndexByName("exchange_type")];
							String stock_account = mdatastores.m_records[position][mdatastores
									.getIndexByName("stock_account")];
							Map<String, String> paramMap = new HashMap<String, String>();
							paramMap.put("serial_no",
									mdatastores.m_records[position][dx_se]);
							paramMap.put("entrust_date",
									startDate);
							paramMap.put("exchange_type",
									exchangeType);
							paramMap.put("stock_account",
									stock_account);
							paramMap.put("qrp_change_type", "2");
							mHandler.sendId = WidgetManager.getInstance().registToSendId(Baojia_DangriweituoWidget.this);
							BusinessAPI.bianGengXuYue(paramMap,
									mHandler, getConnType());

						}
					})
			.setNegativeButton(
					"取消",
					null)
			.setIcon(
					android.R.drawable.ic_menu_agenda);
			alert.show();
		}else {
			AlertDialog.Builder alert=new AlertDialog.Builder(mActivity)
			.setTitle(
					R.string.trade_bjhg_biangeng)
					.setPositiveButton(
							"确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									int dx_se = mdatastores
											.getIndexByName("serial_no");
									if (dx_se == -1) {
										dx_se = mdatastores
												.getIndexByName("entrust_no");
									}
									String startDate = mdatastores.m_records[position][mdatastores
											.getIndexByName("entrust_date")];
									String exchangeType = mdatastores.m_records[position][mdatastores
											.getIndexByName("exchange_type")];
									String stock_account = mdatastores.m_records[position][mdatastores
											.getIndexByName("stock_account")];
									Map<String, String> paramMap = new HashMap<String, String>();
									paramMap.put("serial_no",
											mdatastores.m_records[position][dx_se]);
									paramMap.put("entrust_date",
											startDate);
									paramMap.put("exchange_type",
											exchangeType);
									paramMap.put("stock_account",
											stock_account);
									paramMap.put("qrp_change_type", "2");
									// The end date is read when OK is pressed, so a date picked
									// after the dialog opened is the one that is sent.
									paramMap.put("end_date", dateEt.getText().toString());
									mHandler.sendId = WidgetManager.getInstance().registToSendId(Baojia_DangriweituoWidget.this);
									BusinessAPI.bianGengXuYue(paramMap,
											mHandler, getConnType());

								}
							})
					.setNegativeButton(
							"取消",
							null)
					.setIcon(
							android.R.drawable.ic_menu_agenda);
			LinearLayout mLayout = new LinearLayout(
					mActivity);
			LayoutParams mParams = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
			mParams.setMargins(5, 5, 5, 5);
			mLayout.setLayoutParams(mParams);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			mLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			TextView dateTv = new TextView(
					mActivity);
			dateTv.setText(R.string.trade_bjhg_zhanqi_choose_time);
			dateTv.setPadding(20, 10, 10, 10);
			dateTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			dateTv.setTextColor(0xfff8f8f8);
			mLayout.addView(dateTv);
			dateEt = new EditText(mActivity);
			dateEt.setInputType(InputType.TYPE_NULL);
			dateEt.setLayoutParams(new LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			dateEt.setText(Tool.getTimeStr());
			dateEt.setPadding(20, 10, 20, 10);
			dateEt.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);
					DatePickerDialog dp = new DatePickerDialog(
							mActivity ,
							getDateSetListener(), year, month, day);
					dp.setButton("确定", dp);
					dp.show();
				}
			});
			mLayout.addView(dateEt);
			alert.setView(mLayout);
			alert.show();
		}
	}

	@Override
	public void onBtn2Clicked(final int position) {
		// No date step here: this request sends only the row keys and qrp_change_type "1".
		currBtn = 2;
		AlertDialog.Builder alert=new AlertDialog.Builder(mActivity)
		.setTitle(
				R.string.trade_bjhg_zhanqiquxiao)
		.setMessage(
				R.string.trade_bjhg_zhanqiquxiao_ask)
		.setPositiveButton(
				"确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						int dx_se = mdatastores
								.getIndexByName("serial_no");
						// Unlike the other handlers, the key column depends on the stored counter:
						// "5" selects entrust_no, and any other value keeps serial_no with no
						// fallback.
						if (mCounter.equals("5")) {
							dx_se = mdatastores
									.getIndexByName("entrust_no");
						}
						String startDate = mdatastores.m_records[position][mdatastores
								.getIndexByName("entrust_date")];
						String exchangeType = mdatastores.m_records[position][mdatastores
								.getIndexByName("exchange_type")];
						String stock_account = mdatastores.m_records[position][mdatastores
								.getIndexByName("stock_account")];
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("serial_no",
								mdatastores.m_records[position][dx_se]);
						paramMap.put("entrust_date",
								startDate);
						paramMap.put("exchange_type",
								exchangeType);
						paramMap.put("stock_account",
								stock_account);
						paramMap.put("qrp_change_type", "1");
						mHandler.sendId = WidgetManager.getInstance().registToSendId(Baojia_DangriweituoWidget.this);
						BusinessAPI.quXiaoXuYue(paramMap,
								mHandler, getConnType());

					}
				})
		.setNegativeButton(
				"取消",
				null)
		.setIcon(
				android.R.drawable.ic_menu_agenda);
		alert.show();
	}

	@Override
	public void onBtn3Clicked(final int position) {
		// Does not set currBtn. It sends the row key under entrust_no along with the exchange type
		// and account, but no entrust date.
		AlertDialog.Builder alert=new AlertDialog.Builder(mActivity)
		.setTitle(
				R.string.trade_bjhg_chedan)
		.setMessage(
				R.string.trade_bjhg_chedan_ask)
		.setPositiveButton(
				"确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						int dx_se = mdatastores
								.getIndexByName("serial_no");
						// Same serial_no then entrust_no lookup as in buttons 0 and 1, though here
						// the value goes out under the key entrust_no.
						if (dx_se == -1) {
							dx_se = mdatastores
									.getIndexByName("entrust_no");
						}
						String exchangeType = mdatastores.m_records[position][mdatastores
								.getIndexByName("exchange_type")];
						String stock_account = mdatastores.m_records[position][mdatastores
								.getIndexByName("stock_account")];
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("entrust_no",
								mdatastores.m_records[position][dx_se]);
						paramMap.put("exchange_type",
								exchangeType);
						paramMap.put("stock_account",
								stock_account);
						mHandler.sendId = WidgetManager.getInstance().registToSendId(Baojia_DangriweituoWidget.this);
						BusinessAPI.bjhgCheDan(paramMap, mHandler, getConnType());

					}
				})
		.setNegativeButton(
				"取消",
				null)
		.setIcon(
				android.R.drawable.ic_menu_agenda);
		alert.show();
	}
	/**
	 * Builds a yyyyMMdd string by padding month and day to two digits. Example: monthOfYear 2 and
	 * dayOfMonth 9 become month 3, so the year digits are followed by "0309".
	 */
	protected OnDateSetListener getDateSetListener() {
		return new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String dateString = String.valueOf(year);
				// DatePicker months run 0 to 11, so one is added to get 1 to 12.
				int month = monthOfYear + 1;
				if (month < 10) {
					dateString += "0";
				}
				dateString += month;
				if (dayOfMonth < 10) {
					dateString += "0";
				}
				dateString += dayOfMonth;
				// Writes into the current dateEt, which the open dialog's OK handler later sends
				// as end_date.
				dateEt.setText(dateString);
			}
		};
	}
	
	/**
	 * 从品种列表中取该代码的 end_date_flag，未找到时返回 "0"
	 * @param code 证券代码
	 */
	public String getDateFlag(String code) {
		// "0" is returned when the product list is missing, has no end_date_flag column, or has no
		// row with this code.
		String date_flag = "0";
		if (XinkaistocklistWidget.ds!=null) {
		int dx_date_flag = XinkaistocklistWidget.ds.getIndexByName("end_date_flag");
		int dx_code = XinkaistocklistWidget.ds.getIndexByName("stock_code");
		Log.e("", "是否-1："+dx_date_flag);
		if (dx_date_flag != -1) {
			// Linear scan of the cached product list. The first row whose stock_code equals the
			// code supplies the flag.
			for (int i = 0; i < XinkaistocklistWidget.ds.getRow(); i++) {
				if (code.equals(XinkaistocklistWidget.ds.getRecord(i)[dx_code])) {
					date_flag = XinkaistocklistWidget.ds.getRecord(i)[dx_date_flag];
					return date_flag;
				}
			}
		}
		}
		return date_flag;
	}
}
