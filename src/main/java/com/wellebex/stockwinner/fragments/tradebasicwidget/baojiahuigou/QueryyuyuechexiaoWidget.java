/*
 * Lists pending records with a single cancel action, all on the trade connection. getView inflates
 * the list and loads it with RequestData, whose reply is action 28352, the id of the raw column
 * config in mFuncObj. Tapping a row's button opens a confirm dialog. Confirming reads that row
 * from mdatastores and sends BusinessAPI.quxiaoYuYue. Its reply, action 7705, shows a message and
 * calls RequestData again, so the list reloads after every cancel. Both requests share mHandler
 * and must register this widget for a send id before sending.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.baojiahuigou;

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
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;
import java.util.Map;

public class QueryyuyuechexiaoWidget extends widget_TradeListBase {

	public QueryyuyuechexiaoWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("28352", R.raw.bjhg_yycx);
	}

	@Override
	protected boolean[] getVisibleOfBtns() {
		// Only the second of the three buttons, labelled by the second entry of getTextOfBtns, is
		// visible.
		return new boolean[]{false, true, false};
	}

	@Override
	protected String[] getTextOfBtns() {
		return new String[]{"买入","预约撤销","卖出"};
	}
	@Override
	protected View getView() {

		final View view = loadView(R.layout.widget_listview);

		RequestData();
		return view;
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.YUYUECHEXIAO) {
			getWidgetByName(this.getClass().getSimpleName()).addMySelf();
		}

	}

	public void RequestData() {
		// The query takes no parameters and no date check, so the whole list is requested every
		// time.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryYuYueCheXiao(mHandler, NetManager.ConnType.Trade);
	}



	/**
	 * Tapping a row does nothing; only the button path in onBtn1Clicked acts on a row.
	 */
	@Override
	protected void onSelectItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "预约撤销数据返回");
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				switch (ret.ds.getAction()) {
					// The default success text is replaced by the server's error_info only when
					// that column exists and is not blank. The list is then reloaded in either
					// case.
					case 7705:
						String message = "取消成功！";
						if (ret.ds.getIndexByName("error_info") != -1 && ret.ds.getErrorInfo().trim().length() != 0) {
							message = ret.ds.getErrorInfo();
						}
						showToast(message);
						RequestData();
						break;
					case 28352:
						mdatastores = ret.ds;
						if (mdatastores.m_returnCode == 0) {
							if (mdatastores.m_rows == 0) {
								showToast("没有提前购回预约记录");
								setEmptyLoading(TYPE_EMPTY_TEXT);
								break;
							}
							setDataSet(mdatastores, mFuncObj);
						} else {
							showToast(mdatastores.getErrorInfo());
						}
						break;
					default:
						break;
				}
			} else {
				showToast(ret.m_errorMsg);
				// A transport error also switches to the empty-text state, so the loading view
				// does not stay up.
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}

		}

	}

	@Override
	public void onBtn1Clicked(final int position) {

		String message = "确定要进行取消预约操作?";
		int dx_en = mdatastores.getIndexByName("serial_no");
		if (dx_en != -1) {
			// The dialog shows the serial number only when a serial_no column exists; it does not
			// fall back to entrust_no here.
			message += "流水号：" + mdatastores.m_records[position][dx_en];
		}
		AlertDialog.Builder alert;
		alert = new AlertDialog.Builder(mActivity).setTitle("取消预约").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						int dx_en = mdatastores.getIndexByName("serial_no");
						// The row id comes from serial_no, falling back to entrust_no; if neither
						// column exists, a toast is shown and nothing is sent.
						if (dx_en == -1) {
							dx_en = mdatastores.getIndexByName("entrust_no");
						}
						int dx_entrust_date = mdatastores.getIndexByName("entrust_date");
						if (dx_entrust_date == -1) {
							// The date likewise falls back from entrust_date to init_date.
							dx_entrust_date = mdatastores.getIndexByName("init_date");
						}
						if (dx_en == -1) {
							showToast("数据错误！缺少流水号");
						} else {
							String serial_no = mdatastores.m_records[position][dx_en];
							String entrust_date = mdatastores.m_records[position][dx_entrust_date];
							Map<String, String> paramMap = new HashMap<String, String>();
							paramMap.put("serial_no", serial_no);
							// The same id value is sent as both serial_no and entrust_no, and the
							// same date as both entrust_date and add_date.
							paramMap.put("entrust_no", serial_no);
							paramMap.put("qrp_pre_type", "1");
							paramMap.put("entrust_date", entrust_date);
							paramMap.put("add_date", entrust_date);
							// The exchange_type and stock_account values are taken from the
							// selected row by column name.
							paramMap.put("exchange_type", mdatastores.m_records[position][mdatastores.getIndexByName("exchange_type")]);
							paramMap.put("stock_account", mdatastores.m_records[position][mdatastores.getIndexByName("stock_account")]);
							// case 7705 in receiveData shows the outcome and reloads the list.
							mHandler.sendId = WidgetManager.getInstance().registToSendId(QueryyuyuechexiaoWidget.this);
							BusinessAPI.quxiaoYuYue(paramMap, mHandler, getConnType());

						}

					}

				}).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
		alert.show();

	}

}
