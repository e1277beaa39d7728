/*
 * Shows a fund order form based on a share count rather than a money amount. It binds its own
 * views and sends the order through BusinessAPI.redeemFund, with no risk check and no dividend
 * choice. After confirmation, doEntrust validates the code and the share text, shows a summary
 * dialog, and then calls RequestFundShuHui. Replies reach receiveData, which does not call the
 * base class: 7403 reports the order result, 7413 fills fund details, and 7411 shows the available
 * shares. doReset is overridden to also clear the share views this class adds.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.TextViewWatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * @see 基金赎回
 */
public class FundShuHuiWidget extends AbsFundBuySellBase {
	/**
	 * Shows the available share count from a 7411 reply; it holds "0" when the reply has no rows
	 * or no enable_shares column.
	 */
	public TextView fund_canshuhuiamountTV;
	/**
	 * The share amount the user types; RequestFundShuHui sends its text as "amount".
	 */
	public EditText fund_shuhuiamountET;
	
	public FundShuHuiWidget(AbsActivity mActivity) {
		super(mActivity);
		this.initPositon(this.gettTradeBuySellWidgetPostion());
	}

	@Override
	protected View getView() {
		// Uses this class's own loadView, so only the views bound there are available afterwards.
		View view = mInflater.inflate(
				R.layout.widget_fund_shuhui, null);
		loadView(view);
		LinearLayout layout = comBinaView(view);
		return layout;
	}
	
	/**
	 * Binds only the code, name and NAV views, the two buttons and the two share views; the amount
	 * and capital views from the base class are not bound here.
	 */
	@Override
	public void loadView(View view) {
		fund_codeET = (EditText) view.findViewById(R.id.fund_code);
		fund_nameTV = (TextView) view.findViewById(R.id.fund_name);
		fund_navTV = (TextView) view.findViewById(R.id.fund_nav);
		TextViewWatcher watcher = new TextViewWatcher(10, 6);
		// This widget is registered as the size listener of a text watcher on the code field.
		watcher.setTextSizeListener(this);
		fund_codeET.addTextChangedListener(watcher);

		fund_okBT = (Button) view.findViewById(R.id.submit);
		fund_cancelBT = (Button) view.findViewById(R.id.cancel);
		// Both buttons share the inherited clicklistener.
		fund_okBT.setOnClickListener(clicklistener);
		fund_cancelBT.setOnClickListener(clicklistener);

		fund_canshuhuiamountTV = (TextView) view
				.findViewById(R.id.fund_keshuamount);
		fund_shuhuiamountET = (EditText) view
				.findViewById(R.id.shuhuiamount);
	}

	

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.FUND_SHUHUI) {
			getWidgetByName(FundShuHuiWidget.class.getSimpleName())
					.addMySelf();
		}
	}

	/**
	 * Sends the typed share text with no checks of its own; doEntrust validates before the dialog
	 * calls this.
	 */
	public void RequestFundShuHui() {
		// A new id from WidgetManager is stored on mHandler before each send.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("fund_code", fund_codeET.getText().toString());
		pm.put("fund_company", fund_company);
		pm.put("amount", fund_shuhuiamountET.getText().toString());
		pm.put("charge_type", charge_type);
		// exceedflag is always sent as "0".
		pm.put("exceedflag", "0");
		BusinessAPI.redeemFund(pm, mHandler);
	}
	
	protected void onSelectItemClick(ListView l, View v, int position, long id) {

	}

	@Override
	public void receiveData(Message msg) {
		// Without a call to super, messages whose what is not 1 are ignored completely.
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;

				// Function ids not listed in the cases fall through without any effect.
				switch (ds.m_funcId) {
				case 7403:
					String outStr;
					// Return code 0 shows the fixed success text and resets the form; any other
					// code shows the dataset's error text.
					if(ret.ds.m_returnCode==0)
					{
						outStr = "基金赎回已提交！";
						doReset();
					}
					else
					{
						outStr = ret.ds.getErrorInfo();
					}
					
					new AlertDialog.Builder(mActivity).setTitle(R.string.fundtrade_shuhui)
							.setNegativeButton("确定", null)
							.setIcon(android.R.drawable.ic_menu_agenda)
							.setMessage(outStr).show();
					break;
				case 7413:
					this.setFundInfo(ret.ds);
					break;
				case 7411: {
					int dx_enable_shares = ds
							.getIndexByName("enable_shares");
					// No rows or a missing enable_shares column shows "0". Otherwise the first
					// record's value is shown, so a reply of one row with 500 in that column
					// displays "500".
					if (ds.m_rows == 0 || dx_enable_shares == -1) {
						fund_canshuhuiamountTV.setText("0");
					} else {
						fund_canshuhuiamountTV
								.setText(ds.m_records[0][dx_enable_shares]);
					}
				}
					break;
				}
				
			} else {
				// A transport error (m_error not 0) is shown as a toast.
				showToast(ret.m_errorMsg);
			}
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {

	}

	
	@Override
	protected void doEntrust(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			doReset();
			break;
		case R.id.submit:
			
			String fundcode = fund_codeET.getText().toString();
			if (fundcode.length()==0) {
				showToast(R.string.codeisnull);
				return;
			}
			// A code with a dot in it is rejected before the share amount is read.
			if (fundcode.contains(".")) {
				showToast("基金代码错误");
				return;
			}
			
			String fundname = fund_nameTV.getText().toString();
			String fundnav = fund_navTV.getText().toString();
			// Despite its name, balance holds the typed share amount here.
			String balance = fund_shuhuiamountET.getText().toString();
			if (balance.length()==0) {
				showToast(R.string.shareisnull);
				return;
			}
			// Catches any exception, not only a number-format one; the parsed value is discarded
			// and the original text is sent.
			try {
				Double.parseDouble(balance);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("赎回份额输入错误!");
				return;
			}

			String WaringDialogMessage = "基金代码：" + fundcode + "\n基金名称：" + fundname
					+ "\n基金净值：" + fundnav + "\n赎回份额：" + balance;

			// Confirming goes straight to RequestFundShuHui; cancelling sends nothing.
			new AlertDialog.Builder(mActivity)
					.setTitle(R.string.tradeconfirm_dialog_title)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									RequestFundShuHui();
								}
							}).setNegativeButton("取消", null)
					.setIcon(android.R.drawable.ic_menu_agenda)
					.setMessage(WaringDialogMessage).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks each optional view for null because this class's loadView does not bind
	 * rengoubalanceET or fund_capitalTV.
	 */
	@Override
	protected void doReset() {
		if (rengoubalanceET != null) {
			rengoubalanceET.setText("");
		}
		if (fund_shuhuiamountET != null) {
			fund_shuhuiamountET.setText("");
		}
		if (fund_capitalTV != null) {
			fund_capitalTV.setText("");
		}
		if (fund_navTV != null) {
			fund_navTV.setText("");
		}
		if (fund_canshuhuiamountTV != null) {
			fund_canshuhuiamountTV.setText("");
		}
		// The name and code views are bound in loadView, so they are cleared without a null check.
		fund_nameTV.setText("");
		fund_codeET.setText("");
		// Puts the focus back on the code field so the next entry can start there.
		fund_codeET.requestFocus();
	}

}
