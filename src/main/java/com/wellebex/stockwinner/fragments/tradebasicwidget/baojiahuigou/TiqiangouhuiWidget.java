/*
 * Lists the records returned for trade action 7721, keeps only those that may be bought back
 * early, and sends an immediate repurchase request for a selected row. Opening the view fetches
 * the product catalogue into the static XinkaistocklistWidget.ds if it is missing; otherwise it
 * derives the one-day stock code from the catalogue at once. The list query follows 300 ms later.
 * When the catalogue reply arrives, the one-day code is recomputed and the list is queried again
 * if one was already received, so chooseData filters with the new code. A successful repurchase
 * reply refreshes the list.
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
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.widget_TradeListBase;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.HashMap;
import java.util.Map;

public class TiqiangouhuiWidget extends widget_TradeListBase {
	public TiqiangouhuiWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		mFuncObj = TzyjConfig.getTradeInstance(mActivity).getTradeConfig("7721",
				R.raw.bjhg_wdqxq);
		// The stored m_counter value decides in onBtn1Clicked whether fund_account is sent. Null
		// is replaced by "" so the later equals call is never made on null.
		mCounter = DBUtils.getInstance(mActivity).getContent("m_counter");
		if (mCounter == null)
			mCounter = "";
	}

	String mCounter;

	protected boolean[] getVisibleOfBtns() {
		return new boolean[] { false, true, false };
	}

	@Override
	protected String[] getTextOfBtns() {
		return new String[] { "买入", "立即购回", "卖出" };
	}

	@Override
	protected View getView() {
		View view = loadView(R.layout.widget_listview);
		RequestData();
		return view;
	}

	/**
	 * Re-adds this widget, looked up by class name, only when the function type switches to the
	 * early repurchase entry.
	 */
	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.TIQIANGOUHUI) {
			getWidgetByName(this.getClass().getSimpleName()).addMySelf();
		}
	}

	/**
	 * An existing catalogue is used at once to set the one-day code before the list query goes
	 * out; the 300 ms delay orders the requests but does not wait for the catalogue reply.
	 */
	public void RequestData() {
		if (XinkaistocklistWidget.ds == null) {
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			BusinessAPI.queryBjhgPinZhong(mHandler, NetManager.ConnType.Trade);

		} else {
			setOneDayStockCode();
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 300);
	}

	public void loadData() {
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryWeiDaoQi(mHandler, NetManager.ConnType.Trade);
	}

	String oneDayStockCode;

	/**
	 * Requires XinkaistocklistWidget.ds to be non-null. Here bond_term is tried before
	 * appterm_day; the first row whose term is "1" supplies the code, and without a match the
	 * earlier value stays.
	 */
	public void setOneDayStockCode() {
		int dx_day = XinkaistocklistWidget.ds.getIndexByName("bond_term");
		if (dx_day == -1)
			dx_day = XinkaistocklistWidget.ds.getIndexByName("appterm_day");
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
	 * A row is kept only when its stock_code differs from oneDayStockCode and its advance_buy_flag
	 * is "1". The first pass counts rows that have the one-day code or flag "0" to size the
	 * result. With 4 rows, one with the one-day code and one flagged "0", the two rows flagged "1"
	 * fill a two-slot array.
	 */
	public JDataSet chooseData(JDataSet ds) {
		JDataSet d = new JDataSet();
		int dx_code = ds.getIndexByName("stock_code");
		int dx_buy_flag = ds.getIndexByName("advance_buy_flag");
		int count = 0;
		for (int i = 0; i < ds.getRow(); i++) {
			String code = ds.getRecord(i)[dx_code];
			String advance_buy_flag = ds.getRecord(i)[dx_buy_flag];
			if (code.equals(oneDayStockCode) || ("0".equals(advance_buy_flag)))
				count++;
		}
		String[][] news = new String[ds.getRow() - count][];
		int j = 0;
		for (int i = 0; i < ds.getRow(); i++) {
			String code = ds.getRecord(i)[dx_code];
			String advance_buy_flag = ds.getRecord(i)[dx_buy_flag];
			if (!code.equals(oneDayStockCode) && ("1".equals(advance_buy_flag)) && (j) < ds.getRow() - count) {
				news[j++] = ds.getRecord(i);
			}
		}
		d.setFR(ds.getFields(), news);

		return d;
	}

	/**
	 * 实现ListView适配器需要实现的接口
	 */

	protected void onSelectItemClick(ListView l, View v, int position, long id) {

	}

	/**
	 * Catalogue (7700), list (7721) and repurchase (7704) replies share this handler; a non-zero
	 * m_error shows its message and empties the list for any of them.
	 */
	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "提前购回数据返回");
		if (msg.what == 1) {

			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				switch (ret.ds.getAction()) {
				case 7700:
					if (ret.ds.m_rows != 0) {
						XinkaistocklistWidget.ds = ret.ds;
						setOneDayStockCode();
						// Query the list again if it arrived before the catalogue.
						if (mdatastores != null) loadData();
					}

					break;
				// A non-zero m_returnCode shows the server's error text and leaves the current
				// list in place.
				case 7721:
					if (ret.ds.m_returnCode == 0) {
						mdatastores = chooseData(ret.ds);
						if (mdatastores.m_rows == 0) {
							showToast("无记录!");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							setDataSet(mdatastores, mFuncObj);
						}

					} else {
						showToast(ret.ds.getErrorInfo());
					}
					break;
				case 7704: {
					if (ret.ds.m_returnCode == 0) {
						showToast("立即购回成功！");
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
	 * The serial_no column is sent as both serial_no and entrust_no, and entrust_date as both
	 * entrust_date and init_date. fund_account, taken from the session's client_id, is added only
	 * when the stored counter value is "2".
	 */
	@Override
	public void onBtn1Clicked(final int position) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity).setTitle("立即购回")
				.setMessage("确定要进行立即购回操作?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						int dx_se = mdatastores.getIndexByName("serial_no");
						String entrust_date = mdatastores.m_records[position][mdatastores
								.getIndexByName("entrust_date")];
						String exchangeType = mdatastores.m_records[position][mdatastores
								.getIndexByName("exchange_type")];
						String stock_account = mdatastores.m_records[position][mdatastores
								.getIndexByName("stock_account")];
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("serial_no", mdatastores.m_records[position][dx_se]);
						paramMap.put("entrust_no", mdatastores.m_records[position][dx_se]);
						paramMap.put("entrust_date", entrust_date);
						paramMap.put("init_date", entrust_date);
						paramMap.put("exchange_type", exchangeType);
						paramMap.put("stock_account", stock_account);
						if (mCounter.equals("2")) {
							paramMap.put("fund_account", Session.getUserInfoMap().get("client_id"));
						}
						mHandler.sendId = WidgetManager.getInstance().registToSendId(TiqiangouhuiWidget.this);
						BusinessAPI.liJiGouHui(paramMap, mHandler, getConnType());
					}
				}).setNegativeButton("取消", null).setIcon(android.R.drawable.ic_menu_agenda);
		alert.show();
	}

}
