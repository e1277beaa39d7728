/*
 * Lets the user enter a fund code, choose a dividend method and submit that choice. The
 * constructor sends a fund-user query, and its 7414 reply is kept in fundUserDs for the account
 * lookup. loadView wires the code field, the two buttons and the two-entry method spinner. On
 * submit, doEntrust checks the code and asks for confirmation, and only then does RequestFengHong
 * build and send the request. A 7406 reply shows the outcome in a dialog and clears the fund
 * fields on success; 7413 replies are passed to setFundInfo.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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

public class FundFengHoneWidget extends AbsFundBuySellBase {

	/**
	 * Holds the two entries of shareBonusArray; the selected position is the value sent as
	 * dividendmethod.
	 */
	protected Spinner fenghongType;

	private static final String[] shareBonusArray = new String[] { "现金分红",
			"红利转投" };
	/**
	 * Action id of the dividend-setting reply, matched in receiveData.
	 */
	private final static int FunctionId = 7406;

	/**
	 * Fund-user records from the 7414 reply, searched for the stock_account of the chosen fund
	 * company; null until that reply arrives.
	 */
	protected JDataSet fundUserDs;

	public FundFengHoneWidget(AbsActivity mActivity) {
		super(mActivity);
		this.initPositon(gettTradeBuySellWidgetPostion());
		// The query starts at construction, before any submit, so the account list can arrive
		// before RequestFengHong needs it.
		this.mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.queryFundUser(null, this.mHandler);
	}

	@Override
	protected View getView() {
		View view = this.mInflater.inflate(R.layout.widget_fund_fenghong, null);
		this.loadView(view);
		LinearLayout layout = this.comBinaView(view);
		return layout;
	}

	@Override
	public void loadView(View view) {
		this.fund_codeET = (EditText) view.findViewById(R.id.fund_code);
		this.fund_nameTV = (TextView) view.findViewById(R.id.fund_name);
		this.fund_navTV = (TextView) view.findViewById(R.id.fund_nav);
		TextViewWatcher watcher = new TextViewWatcher(10, 6);
		watcher.setTextSizeListener(this);
		this.fund_codeET.addTextChangedListener(watcher);
		this.fund_okBT = (Button) view.findViewById(R.id.submit);
		this.fund_cancelBT = (Button) view.findViewById(R.id.cancel);
		this.fund_okBT.setOnClickListener(clicklistener);
		this.fund_cancelBT.setOnClickListener(clicklistener);

		this.fenghongType = (Spinner) view.findViewById(R.id.fenghongtype);
		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(mActivity,
				android.R.layout.simple_spinner_item, shareBonusArray);
		spAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.fenghongType.setAdapter(spAdapter);
		this.fenghongType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						FundFengHoneWidget.this.fenghongType
								.setSelection(position);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	@Override
	public void updateWhenTypeChanged() {
		if (this.type == DataHelper.FunctionType.FUND_FENGHONG) {
			this.getWidgetByName(FundFengHoneWidget.class.getSimpleName())
					.addMySelf();
		}
	}

	public void RequestFengHong() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("fund_code", fund_codeET.getText().toString());
		paramMap.put("fund_company", fund_company);
		paramMap.put("charge_type", charge_type);

		// If the fund-user data has not arrived, or lacks either column, the request is sent
		// without stock_account.
		if (fundUserDs != null) {
			int companyIndex = fundUserDs.getIndexByName("fund_company");
			int accountIndex = fundUserDs.getIndexByName("stock_account");
			if (companyIndex != -1 && accountIndex != -1) {
				for (String[] record : fundUserDs.getRecords()) {
					// The first record whose fund_company matches supplies the account. For
					// example, with records for companies A and B and fund_company B, the account
					// from B's record is used.
					if (record[companyIndex].equals(fund_company)) {
						paramMap.put("stock_account", record[accountIndex]);
						break;
					}
				}

				// If the lookup ran but found no matching company, a toast is shown and nothing is
				// sent.
				if (paramMap.get("stock_account") == null) {
					showToast("您没有该基金代码所对应的基金帐号");
					return;
				}
			}
		}

		// The spinner position is sent as text, so the first entry sends "0" and the second sends
		// "1".
		paramMap.put("dividendmethod", "" + fenghongType.getSelectedItemPosition());
		this.mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		BusinessAPI.dividFund(paramMap, this.mHandler);
	}

	protected void onSelectItemClick(ListView l, View v, int position, long id) {

	}

	@Override
	public void receiveData(Message msg) {
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;
				// Replies are dispatched on m_funcId, not on getAction.
				switch (ds.m_funcId) {
				case 7413:
					this.setFundInfo(ret.ds);
					break;
				case FunctionId:
					String outStr = "";
					if (ret.ds.m_returnCode == 0) {
						outStr = "基金分红设置成功！";
						this.fund_codeET.setText("");
						this.fund_nameTV.setText("");
						this.fund_navTV.setText("");
					} else {
						outStr = ret.ds.getErrorInfo();
					}
					new AlertDialog.Builder(mActivity)
							.setTitle(R.string.fundtrade_fenhong)
							.setNegativeButton("确定", null)
							.setIcon(android.R.drawable.ic_menu_agenda)
							.setMessage(outStr).show();
					break;
				default:
					break;
				// 7414 is the last label, so storing the set cannot fall through into another
				// case.
				case 7414:
					fundUserDs = ds;
				}
			} else {
				// Every 帐 in the error text is replaced by 账 before it is shown.
				this.showToast(ret.m_errorMsg.replaceAll("帐", "账"));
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
		case R.id.submit:
			String fundcode = fund_codeET.getText().toString();
			// An empty code, or one containing a dot, stops the submit with a toast, and no dialog
			// opens.
			if (fundcode.length() == 0) {
				this.showToast(R.string.codeisnull);
				break;
			}
			if (fundcode.contains(".")) {
				this.showToast("基金代码错误");
				break;
			}
			// The confirmation text shows the label of the selected method, while the request
			// sends its position.
			String fenghongName = fenghongType.getAdapter()
					.getItem(fenghongType.getSelectedItemPosition()).toString();
			String WaringDialogMessage = "基金代码：" + fundcode + "\n" + "分红方式：" +
					fenghongName;

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
					.setTitle(R.string.tradeconfirm_dialog_title)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The request is sent only after the user confirms; cancelling
									// leaves the form unchanged.
									RequestFengHong();
								}
							});
			builder.setNegativeButton("取消", null)
					.setIcon(android.R.drawable.ic_menu_agenda)
					.setMessage(WaringDialogMessage).show();
			break;
		case R.id.cancel:
			doReset();
			break;
		default:
			break;
		}
	}
}
