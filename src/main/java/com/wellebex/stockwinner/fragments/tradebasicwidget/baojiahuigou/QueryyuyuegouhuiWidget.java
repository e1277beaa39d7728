/*
 * Shows the records returned for trade action 28351 and lets the user reserve an early repurchase
 * of a selected row. Opening the view fetches the product catalogue into the static
 * XinkaistocklistWidget.ds while it is still null, then queries the record list; receiveData
 * routes each reply by its action code. The catalogue is shared state. getDateFlag reads it per
 * stock to choose between a plain confirmation and a dialog that also asks for a date, and
 * setOneDayStockCode reads it to find the code that chooseData drops from the list. A successful
 * reservation reply triggers a fresh list query.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.wellebex.stockwinner.util.Tool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class QueryyuyuegouhuiWidget extends widget_TradeListBase {
	public QueryyuyuegouhuiWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		// The trade config keyed by "28351" is the one passed to setDataSet for the list, matching
		// the action code handled in receiveData.
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("28351",
				R.raw.bjhg_tqghyyxq);
	}

	/**
	 * Only the middle button is shown, so onBtn1Clicked is the single row action; the labels from
	 * getTextOfBtns line up with these flags by index.
	 */
	protected boolean[] getVisibleOfBtns() {
		return new boolean[] { false, true, false };
	}

	@Override
	protected String[] getTextOfBtns() {
		return new String[] { "买入", "预约购回", "卖出" };
	}

	/**
	 * The view is inflated and the data request is started in the same call, so every time the
	 * view is built the list is queried again.
	 */
	@Override
	protected View getView() {
		
		View view = loadView(R.layout.widget_listview);
		RequestData();
		return view;
	}

	/**
	 * Re-adds this widget, looked up by its own class name, only when the function type switches
	 * to the reservation entry; other types leave it untouched.
	 */
	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.YUYUEGOUHUI) {
			getWidgetByName(this.getClass().getSimpleName()).addMySelf();
		}
	}

	/**
	 * The catalogue is requested only while the shared XinkaistocklistWidget.ds is null, so later
	 * instances reuse it. The list query is posted 300 ms later rather than sent at once; the
	 * delay orders the two requests but does not wait for the catalogue reply.
	 */
	public void RequestData() {
		if (XinkaistocklistWidget.ds == null) {
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			BusinessAPI.queryBjhgPinZhong(mHandler, NetManager.ConnType.Trade);

		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 300);
	}

	/**
	 * Each request registers a fresh send id on mHandler before it goes out; this method is also
	 * reused after a successful reservation to refresh the list.
	 */
	public void loadData() {
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryGouHuiYuYue(mHandler, NetManager.ConnType.Trade);
	}

	/**
	 * 实现ListView适配器需要实现的接口
	 */

	protected void onSelectItemClick(ListView l, View v, int position, long id) {

	}

	/**
	 * Only messages with what == 1 are handled. A non-zero m_error shows its message and switches
	 * the list to the empty state, whichever request failed.
	 */
	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "预约购回数据返回");
		if (msg.what == 1) {

			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				switch (ret.ds.getAction()) {
				// Catalogue reply: it is stored in the shared static only when it has rows, so an
				// empty reply leaves ds null and the next RequestData asks again.
				case 7700:
					if (ret.ds.m_rows != 0) {
						XinkaistocklistWidget.ds = ret.ds;
					}

					break;

				// List reply: rows pass through chooseData before display. A non-zero m_returnCode
				// only shows a toast and keeps the current list.
				case 28351:
					if (ret.ds.m_returnCode == 0) {
						mdatastores = chooseData(ret.ds);
						if (mdatastores.m_rows == 0) {
							showToast("没有提前购回预约记录");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							setDataSet(mdatastores, mFuncObj);
						}
					} else {
						showToast(ret.ds.getErrorInfo());
					}
					break;

				// Reservation reply: the serial number is shown only when exactly one row comes
				// back and it has a serial_no column; either way the list is queried again.
				case 7705: {
					if (ret.ds.m_returnCode == 0) {
						int dx_serial_no = ret.ds.getIndexByName("serial_no");
						if (ret.ds.m_rows == 1 && dx_serial_no != -1) {
							showToast("预约成功！流水号:" + ret.ds.m_records[0][dx_serial_no]);
						} else {
							showToast("预约成功！");
						}
						loadData();
					} else {
						showToast(ret.ds.getErrorInfo());
					}
					break;
				}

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
	 * The flag read from the catalogue for the row's stock picks the dialog. "0", which is also
	 * the default when the catalogue is missing or lacks the code, asks only for confirmation; any
	 * other value adds a date field whose text is sent as pre_date.
	 */
	@Override
	public void onBtn1Clicked(final int position) {
		final String stock_code = mdatastores.m_records[position][mdatastores.getIndexByName("stock_code")];
		final String appterm_date_flag = getDateFlag(stock_code);
		if ("0".equals(appterm_date_flag)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity).setTitle("预约购回")
					.setMessage("确定要进行预约购回操作?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The serial number comes from serial_no, or from entrust_no when the
							// list has no serial_no column, and the same value is sent under both
							// keys. entrust_date likewise falls back to init_date and is sent as
							// both entrust_date and add_date.
							int dx_se = mdatastores.getIndexByName("serial_no");
							if (dx_se == -1) {
								dx_se = mdatastores.getIndexByName("entrust_no");
							}
							int dx_entrust_date = mdatastores.getIndexByName("entrust_date");
							if (dx_entrust_date == -1) {
								dx_entrust_date = mdatastores.getIndexByName("init_date");
							}
							String entrust_date = mdatastores.m_records[position][dx_entrust_date];
							String exchangeType = mdatastores.m_records[position][mdatastores
									.getIndexByName("exchange_type")];
							String stock_account = mdatastores.m_records[position][mdatastores
									.getIndexByName("stock_account")];
							Map<String, String> paramMap = new HashMap<String, String>();
							paramMap.put("serial_no", mdatastores.m_records[position][dx_se]);
							paramMap.put("entrust_no", mdatastores.m_records[position][dx_se]);
							paramMap.put("entrust_date", entrust_date);
							paramMap.put("add_date", entrust_date);
							paramMap.put("exchange_type", exchangeType);
							paramMap.put("stock_account", stock_account);
							paramMap.put("qrp_pre_type", "0");
							mHandler.sendId = WidgetManager.getInstance().registToSendId(QueryyuyuegouhuiWidget.this);
							BusinessAPI.yuYueGouHui(paramMap, mHandler, getConnType());
						}
					}).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
			alert.show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity).setTitle("预约购回")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// serial_no falls back to entrust_no. This branch needs
							// entrust_date to be present.
							int dx_se = mdatastores.getIndexByName("serial_no");
							if (dx_se == -1) {
								dx_se = mdatastores.getIndexByName("entrust_no");
							}
							String entrust_date = mdatastores.m_records[position][mdatastores
									.getIndexByName("entrust_date")];
							String exchangeType = mdatastores.m_records[position][mdatastores
									.getIndexByName("exchange_type")];
							String stock_account = mdatastores.m_records[position][mdatastores
									.getIndexByName("stock_account")];
							Map<String, String> paramMap = new HashMap<String, String>();
							paramMap.put("serial_no", mdatastores.m_records[position][dx_se]);
							paramMap.put("entrust_date", entrust_date);
							paramMap.put("exchange_type", exchangeType);
							paramMap.put("stock_account", stock_account);
							paramMap.put("qrp_pre_type", "0");
							// pre_date is read from dateEt when the button is pressed. It carries
							// whatever the picker last wrote, or the initial Tool.getTimeStr()
							// text if the user never picked a date.
							paramMap.put("pre_date", dateEt.getText().toString());
							mHandler.sendId = WidgetManager.getInstance().registToSendId(QueryyuyuegouhuiWidget.this);
							BusinessAPI.yuYueGouHui(paramMap, mHandler, getConnType());
						}
					}).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
			LinearLayout layout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.setMargins(5, 5, 5, 5);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			TextView textView = new TextView(mActivity);
			textView.setText("请选择预约购回时间:");
			textView.setPadding(20, 10, 10, 10);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setTextColor(0xfff8f8f8);
			layout.addView(textView);
			dateEt = new EditText(mActivity);
			// TYPE_NULL keeps the soft keyboard away, so the text changes only through the picker
			// opened on click.
			dateEt.setInputType(InputType.TYPE_NULL);
			dateEt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			dateEt.setText(Tool.getTimeStr());
			dateEt.setPadding(20, 10, 20, 10);
			dateEt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The picker always opens on today's date, not on the value already in the
					// field; Calendar's zero-based month matches what DatePickerDialog expects.
					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);
					DatePickerDialog picker = new DatePickerDialog(mActivity, getDateSetListener(), year, month, day);
					// DatePickerDialog is itself a DialogInterface.OnClickListener, so registering
					// it for the positive button makes that button deliver the chosen date to the
					// listener from getDateSetListener.
					picker.setButton("确定", picker);
					picker.show();
				}
			});
			layout.addView(dateEt);
			alert.setView(layout);
			alert.show();
		}
	}

	/**
	 * Writes the chosen date into dateEt as year, month and day, with month and day padded to two
	 * digits. monthOfYear is zero-based, so monthOfYear 2 with dayOfMonth 7 appends "03" and then
	 * "07" after the year.
	 */
	protected DatePickerDialog.OnDateSetListener getDateSetListener() {
		return new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String text = String.valueOf(year);
				int i = monthOfYear + 1;
				if (i < 10)
					text += "0";
				text += i;
				if (dayOfMonth < 10)
					text += "0";
				text += dayOfMonth;
				dateEt.setText(text);
			}
		};
	}

	/**
	 * Replaced each time the date dialog is built, and read later by that dialog's confirm handler
	 * and by the date picker listener.
	 */
	public EditText dateEt;
	/**
	 * Stock code of the first catalogue row whose term is "1"; it stays null until
	 * setOneDayStockCode runs.
	 */
	String oneDayStockCode;

	/**
	 * Requires XinkaistocklistWidget.ds to be non-null. The term column is looked up as
	 * appterm_day first and bond_term second, and only the first matching row counts; if no row
	 * has "1", oneDayStockCode keeps its earlier value.
	 */
	public void setOneDayStockCode() {
		int dx_day = XinkaistocklistWidget.ds.getIndexByName("appterm_day");
		if (dx_day == -1)
			dx_day = XinkaistocklistWidget.ds.getIndexByName("bond_term");
		int dx_code = XinkaistocklistWidget.ds.getIndexByName("stock_code");
		for (int i = 0; i < XinkaistocklistWidget.ds.getRow(); i++) {
			String dayNum = XinkaistocklistWidget.ds.getRecord(i)[dx_day];
			if ("1".equals(dayNum)) {
				oneDayStockCode = XinkaistocklistWidget.ds.getRecord(i)[dx_code];
				break;
			}
		}

	}

	/**
	 * Works in two passes: the first counts rows whose stock_code equals oneDayStockCode, and the
	 * second copies the rest into an array of exactly that size. With 5 rows of which 2 match, the
	 * new set holds the other 3 in their original order. While oneDayStockCode is null, equals is
	 * false for every row and the whole set is copied.
	 */
	public JDataSet chooseData(JDataSet ds) {
		JDataSet d = new JDataSet();
		int dx_code = ds.getIndexByName("stock_code");
		int count = 0;
		for (int i = 0; i < ds.getRow(); i++) {
			String code = ds.getRecord(i)[dx_code];
			if (code.equals(oneDayStockCode)) {
				count++;
			}
		}
		String[][] news = new String[ds.getRow() - count][];
		int j = 0;
		for (int i = 0; i < ds.getRow(); i++) {
			String code = ds.getRecord(i)[dx_code];
			if (!code.equals(oneDayStockCode) && (j) < ds.getRow() - count) {
				news[j++] = ds.getRecord(i);
			}
		}
		d.setFR(ds.getFields(), news);

		return d;
	}

	/**
	 * Returns the appterm_date_flag of the first catalogue row with the given stock code, or "0"
	 * when the catalogue is null or no row matches.
	 */
	public String getDateFlag(String code) {
		String flag = "0";
		if (XinkaistocklistWidget.ds != null) {
			int dx_date_flag = XinkaistocklistWidget.ds.getIndexByName("appterm_date_flag");
			int dx_code = XinkaistocklistWidget.ds.getIndexByName("stock_code");
			for (int i = 0; i < XinkaistocklistWidget.ds.getRow(); i++) {
				if (code.equals(XinkaistocklistWidget.ds.getRecord(i)[dx_code])) {
					flag = XinkaistocklistWidget.ds.getRecord(i)[dx_date_flag];
					break;
				}
			}
		}
		return flag;
	}

}
