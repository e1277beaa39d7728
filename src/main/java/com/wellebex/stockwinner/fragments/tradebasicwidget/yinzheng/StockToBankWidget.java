/*
 * Builds the form that moves money from the securities account to a bank: it fills a bank spinner
 * from a bank-account dataset, rebuilds the currency spinner and password rows when a bank is
 * picked, validates the form and sends a transfer request. The dataset comes from Session when
 * cached; otherwise a query is sent, and receiveData caches the reply and reruns setBankInfo,
 * which then fills the spinner. The selection listener and submit handler share mBankDs and
 * curMoneyTypes. Transfer replies show a result dialog and clear the amount and password fields.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.yinzheng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 银证转账界面实现类
 * 
 */
public class StockToBankWidget extends AbsTradeWidget implements
		ReceiveDataListener {

	/**
	 * Row holding the fund password; submit demands that password only while this row is visible.
	 */
	private TableRow mSecuPwdRow;

	/**** 资金密码 ****/
	private EditText mSecuritiesPwdET;
	/**** 银行密码 ****/
	private EditText mBankPwdET;
	/**** 确定按钮 ****/
	private Button mBtnSubmit;
	/**** 金额 ****/
	private EditText mBalanceET;
	/**** 银行 ****/
	private Spinner mBankSpinner ;
	/**** 币种 ****/
	private Spinner mMoneyTypeSpinner;
	/**
	 * Row holding the bank password; its visibility is set from the selected bank's password
	 * flags.
	 */
	private TableRow mBankPwdRow;
	
	/**
	 * Bank records, where several records may share a bank name, one per currency; null until
	 * Session holds data or a query reply arrives.
	 */
	private JDataSet mBankDs;
	/**
	 * Currency codes kept parallel to the currency spinner's items, so a spinner position indexes
	 * the code to send.
	 */
	private List<String> curMoneyTypes = null;
	/**
	 * Text of the most recent warning or notice shown to the user.
	 */
	public String WaringDialogMessage;

	public StockToBankWidget(AbsActivity mActivity) {
		super(mActivity);
		this.initPositon(gettTradeBuySellWidgetPostion());
	}

	@Override
	protected View getView() {
		// init must run before setBankInfo, because setBankInfo sets the adapter on mBankSpinner,
		// which init looks up.
		View rootView = mInflater.inflate(R.layout.widget_yz_bank_stock, null);
		init(rootView);
		setBankInfo();
		return rootView;
	}

	private void init(View rootView) {
		mMoneyTypeSpinner = (Spinner) rootView.findViewById(R.id.moneytypespinner);
		// Default labels match codes "0", "1", "2" by position until a bank selection replaces
		// both lists.
		CharSequence[] list = {"人民币","美元","港币",};
		ArrayAdapter<CharSequence> moneyAdapter = new ArrayAdapter<CharSequence>(mActivity, android.R.layout.simple_spinner_item,list);
		curMoneyTypes = new ArrayList<String>();
		curMoneyTypes.add("0");
		curMoneyTypes.add("1");
		curMoneyTypes.add("2");
		moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMoneyTypeSpinner.setAdapter(moneyAdapter);
		protectSpinner(mMoneyTypeSpinner) ;
		
		mBankPwdET = (EditText) rootView.findViewById(R.id.bankpwd);
		mSecuritiesPwdET = (EditText) rootView.findViewById(R.id.securitiespwd);
		mBankPwdRow = (TableRow) rootView.findViewById(R.id.bankpwdRow);
		mBalanceET = (EditText) rootView.findViewById(R.id.balance);
		mSecuPwdRow = (TableRow) rootView.findViewById(R.id.securitiespwdRow);

		mBankSpinner = (Spinner) rootView.findViewById(R.id.bankTypeSpinner);
		protectSpinner(mBankSpinner) ;
		setEditTextNoFullScreen(new EditText[]{mSecuritiesPwdET,mBalanceET});

		mBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection can fire before the bank dataset exists; returning here avoids reading
				// a null dataset.
				if (mBankDs == null)
					return;
				// The label is matched against the same column (bank_name, else bank_no) that
				// setBankInfo used to build the labels.
				String selectedBank = ((TextView) view).getText().toString();
				String[] bankRecord = null;
						
				List<String> moneyTypes = new ArrayList<String>();
				int dx_bk = mBankDs.getIndexByName("bank_name");
				if (dx_bk == -1)
					dx_bk = mBankDs.getIndexByName("bank_no");
				if (dx_bk == -1)
					return;
				int dx_mt = mBankDs.getIndexByName("money_type");
				if (dx_mt == -1)
					return;
				// Cleared and refilled together with moneyTypes so positions line up; a bank with
				// records of money_type "0" and "1" yields labels 人民币, 美元 and codes "0", "1".
				curMoneyTypes.clear();
				for (String[] record : mBankDs.m_records) {
					if (record[dx_bk].equals(selectedBank)) {
						String value = "";
						if("0".equals(record[dx_mt]))
							value = "人民币";
						else if("1".equals(record[dx_mt]))
							value = "美元";
						else if("2".equals(record[dx_mt]))
							value = "港币";
						else
							value = record[dx_mt];
						moneyTypes.add(value);
						
						curMoneyTypes.add(record[dx_mt]);
						// The last matching record is kept; its password flags decide row
						// visibility below.
						bankRecord = record;
					}
				}
				String[] mtArr = new String[moneyTypes.size()];
				moneyTypes.toArray(mtArr);
				ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
						mActivity, android.R.layout.simple_spinner_item, mtArr);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mMoneyTypeSpinner.setAdapter(adapter);

				int dx_sp = mBankDs.getIndexByName("bank_password_require");
				if(dx_sp == -1) {
					dx_sp = mBankDs.getIndexByName("showpassword");
				}
				if (dx_sp == -1) {
					setDefaultPwd();
					return;
				}
				String sp = bankRecord[dx_sp];

				// 第3、4位分别控制银行密码和资金密码是否显示
				String[] passwordFlags = sp.split("\\|");
				// With four or more fields, "1|1|0|1" hides the bank password row and shows the
				// fund password row; shorter flag strings leave visibility unchanged.
				if (passwordFlags == null || passwordFlags.length <= 3) {
					return;
				}

				if ("0".equals(passwordFlags[2])) {
					mBankPwdRow.setVisibility(View.GONE);
				} else {
					mBankPwdRow.setVisibility(View.VISIBLE);
				}
				if ("0".equals(passwordFlags[3])) {
					mSecuPwdRow.setVisibility(View.GONE);
				} else {
					mSecuPwdRow.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mBtnSubmit = (Button) rootView.findViewById(R.id.submit_ok_button);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				protectView(v) ;
				String bankPwd = mBankPwdET.getText().toString();
				String secuPwd = mSecuritiesPwdET.getText().toString();

				// A hidden row needs no password, though its field text is still sent.
				if (mBankPwdRow.getVisibility() == View.VISIBLE
						&& (bankPwd == null || bankPwd.equals(""))) {
					WaringDialogMessage = "银行密码不能为空";
					showWarningDialog("警告", WaringDialogMessage);
					return;
				}
				if (mSecuPwdRow.getVisibility() == View.VISIBLE
						&& (secuPwd == null || secuPwd.equals(""))) {
					WaringDialogMessage = "资金密码不能为空";
					showWarningDialog("警告", WaringDialogMessage);
					return;
				}
				
				if (mBankPwdRow.getVisibility() == View.VISIBLE
						&& (bankPwd == null || bankPwd.equals(""))) {
					WaringDialogMessage = "银行密码不能为空";
					showWarningDialog("警告", WaringDialogMessage);
					return;
				}
				if (mSecuPwdRow.getVisibility() == View.VISIBLE
						&& (secuPwd == null || secuPwd.equals(""))) {
					WaringDialogMessage = "资金密码不能为空";
					showWarningDialog("警告", WaringDialogMessage);
					return;
				}

				int moneyPos = mMoneyTypeSpinner.getSelectedItemPosition();
				int bankPos = mBankSpinner.getSelectedItemPosition();
				// The selected currency position must index curMoneyTypes, which has as many items
				// as the current currency adapter.
				if (moneyPos == -1 || moneyPos > curMoneyTypes.size() -1) {
					WaringDialogMessage = "币种选择错误！";
					showWarningDialog("警告", WaringDialogMessage);
					return;
				}
				if (bankPos == -1) {
					WaringDialogMessage = "银行选择错误！";
					showWarningDialog("警告", WaringDialogMessage);
					return;
				}

				String balance = mBalanceET.getText().toString();
				// A non-null result from checkPrice is the message to show and blocks the
				// transfer.
				String checkMsg = Tools.checkPrice(balance, "金额");
				if (checkMsg != null) {
					showWarningDialog("警告", checkMsg);
					return;
				}
				
				String bank = ((TextView)mBankSpinner.getSelectedView()).getText().toString();
				String bank_no = null;
				String fund_account = "";

				// Fixed value sent as transfer_direction for every request from this widget.
				String transferDirection = "2";
							
				String money_type = null; 
				String bank_account = "";
				int dx_bk = mBankDs.getIndexByName("bank_name");
				if (dx_bk == -1)
					dx_bk = mBankDs.getIndexByName("bank_no");
				if (dx_bk == -1)
					return;
			
				int dx_bn = mBankDs.getIndexByName("bank_no");
				if (dx_bn == -1)
					return;
				
				int dx_fund_account = mBankDs.getIndexByName("fund_account");
				int dx_bank_account = mBankDs.getIndexByName("bank_account");
				// The last record with the selected label supplies bank_no and the accounts;
				// bank_no stays null if none matches, and the accounts stay empty when their
				// columns are absent.
				for (String[] record : mBankDs.m_records) {
					if (record[dx_bk].equals(bank)) {
						bank_no = record[dx_bn];
						
						if (dx_fund_account != -1)
							fund_account = record[dx_fund_account];
						if (dx_bank_account != -1)
							bank_account = record[dx_bank_account];
						
					}
				}
				// moneyPos was bounds-checked above, so this lookup stays in range.
				money_type = curMoneyTypes.get(moneyPos);

				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("fund_password", secuPwd);
				paramsMap.put("bank_password", bankPwd);
				paramsMap.put("money_type", money_type);
				paramsMap.put("bank_no", bank_no);
				paramsMap.put("occur_balance", balance);
				paramsMap.put("transfer_direction", transferDirection);				
				paramsMap.put("fund_account", fund_account);			
				paramsMap.put("bank_account", bank_account);			

				// Registering first ties the reply to this widget so receiveData handles the
				// transfer result.
				mHandler.sendId=WidgetManager.getInstance().registToSendId(StockToBankWidget.this);
				BusinessAPI.bankTransfer(paramsMap, mHandler,getConnType());
			}
		});
	}

	private void setDefaultPwd() {
		boolean defaultPassword = false; 
		// defaultPassword is a constant false, so the else branch runs: the bank password row is
		// hidden and the fund password row shown.
		if (defaultPassword) {
			mBankPwdRow.setVisibility(View.VISIBLE);
			mSecuPwdRow.setVisibility(View.GONE);
		} else {
			mBankPwdRow.setVisibility(View.GONE);
			mSecuPwdRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置银行信息
	 */
	private void setBankInfo() {
		// Without a cached dataset a query is sent and the spinner stays empty until receiveData
		// caches the reply and calls this again.
		if (Session.getInstance().getBankDataSet() == null) {
			mHandler.sendId=WidgetManager.getInstance().registToSendId(StockToBankWidget.this);
			// The DYH function type uses its own bank query; every other type uses the general
			// one.
			if (type == DataHelper.FunctionType.DYH_STOCK_TO_BANK) {
				BusinessAPI.queryBankAccountDYH(mHandler,getConnType());
			} else {
				BusinessAPI.queryBankAccount(mHandler,getConnType());
			}
		} else {
			mBankDs = Session.getInstance().getBankDataSet();
			// With no rows the user is told and the bank spinner gets no adapter, so submit later
			// fails its bank position check.
			if (mBankDs.m_rows == 0){
				WaringDialogMessage = "您没有银证转账相关银行！请确认";
				new AlertDialog.Builder(mActivity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setNegativeButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setTitle("银证转账").setMessage(WaringDialogMessage)
				.show();
				return;
			}
			// A set removes duplicate names from banks with several currency records; spinner
			// order follows set iteration, not record order.
			Set<String> nameSet = new HashSet<String>();
			int dx_bk = mBankDs.getIndexByName("bank_name");
			if (dx_bk == -1)
				dx_bk = mBankDs.getIndexByName("bank_no");
			if (dx_bk == -1)
				return;
			for (String[] record : mBankDs.m_records) {
				nameSet.add(record[dx_bk]);
			}
			CharSequence[] banks = new CharSequence[nameSet.size()];
			int index = 0;
			for (String val : nameSet) {
				banks[index++] = val;
			}
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity, android.R.layout.simple_spinner_item, banks);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mBankSpinner.setAdapter(adapter);
		}
	}

	/* 处理Message */

	@Override
	public void receiveData(Message msg) {
		// Only ResultDataStruct payloads are handled; other messages are ignored.
		if (!(msg.obj instanceof ResultDataStruct)) {
			return;
		}
		try {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			// A nonzero m_error is shown whatever the message kind.
			if (ret.m_error != 0) {
				WaringDialogMessage = ret.m_errorMsg;
				showWarningDialog("警告", WaringDialogMessage);
				return ;
			}
			// Only messages with what equal to 1 carry a dataset to process.
			if (msg.what != 1) {
				return;
			}
			JDataSet ds = ret.ds;
			// A server-side error in the dataset is shown and nothing else happens.
			if(ds.getError_no() != 0){
				WaringDialogMessage = ds.getErrorInfo();
				showWarningDialog("警告", WaringDialogMessage);
				return;
			}
			switch (ds.m_funcId) {
			// Both bank query replies are handled alike: the dataset is cached in Session so later
			// loads skip the query, and setBankInfo reruns on its cached branch.
			case 452:
			case 9601:
				mBankDs = ds;
				Session
				.getInstance().setBankDataSet(mBankDs);
				setBankInfo();
				break;
			case 500://银证转账
				String message;
				// A missing or blank error_info column means success; any other text is shown as
				// the result.
				if((ds.getIndexByName("error_info") == -1) || (ds.getErrorInfo().trim().length() == 0))
					message = "转账成功！";
				else
					message = ds.getErrorInfo();
				new AlertDialog.Builder(mActivity)
				.setIcon(android.R.drawable.ic_menu_agenda)
				.setNegativeButton("关闭", null).setTitle("银证转账")
				.setMessage(message).show();
				// Fields are cleared after any transfer reply that reaches here, whatever message
				// was shown.
				mSecuritiesPwdET.setText("");
				mBankPwdET.setText("");
				mBalanceET.setText("");
				break;
			}
		} catch (Exception e) {
			// Exceptions while handling a reply are printed and swallowed, so the UI keeps
			// running.
			e.printStackTrace();
		}
	}
	@Override
	public void updateWhenTypeChanged() {

		// The widget adds itself only for the two stock-to-bank function types.
		if (type == DataHelper.FunctionType.YZ_STOCK_TO_BANK
				|| type == DataHelper.FunctionType.DYH_STOCK_TO_BANK) {
			getWidgetByName(StockToBankWidget.class.getSimpleName()).addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {

	}

	@Override
	public void update() {

	}
	
}
