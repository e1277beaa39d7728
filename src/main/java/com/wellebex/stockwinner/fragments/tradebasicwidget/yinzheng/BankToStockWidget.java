/*
 * Runs the bank-to-securities transfer form: it lists the user's banks, narrows the currency
 * choices to the selected bank, validates the input and sends a transfer request. getView calls
 * init to wire the controls, then setBankInfo. setBankInfo fills the bank spinner from the bank
 * dataset cached in Session, or requests the dataset and returns early. receiveData caches the
 * bank-query reply and calls setBankInfo again, and shows the outcome of a transfer. mBankDs and
 * curMoneyTypes are shared by the spinner listener, the submit handler and receiveData, and
 * curMoneyTypes must stay index-aligned with the currency spinner's items.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**银证转账
 *
 */
public class BankToStockWidget extends AbsTradeWidget implements
		ReceiveDataListener {

	private Button mBtnSubmit; //提交按钮
	private Spinner mMoneyTypeSpinner, mBankSpinner; //币种选择Spinner，银行选择Spinner
	private EditText mBankPwdET, mSecuritiesPwdET, mBalanceET; //银行密码EditText，资金密码EditText，金额EditText
	private TableRow mBankPwdRow, mSecuPwdRow;
	
	/**
	 * Comes either from the Session cache or from a bank-query reply; every lookup finds its
	 * column by name, and a bank can have one row per currency.
	 */
	private JDataSet mBankDs; //返回的银行账号集
	public String WaringDialogMessage; //错误信息对话框的提示消息
	/**
	 * Currency codes in the same order as the currency spinner's items, so the code at index i is
	 * what gets sent when spinner position i is selected.
	 */
	private List<String> curMoneyTypes = null; //当前操作对象所牵扯的币种
	
	
	public BankToStockWidget(AbsActivity mActivity) {
		super(mActivity);

		//初始化位置
		initPositon(gettTradeBuySellWidgetPostion());
	}

	/** 
	 * @category 父类抽象方法，获得自定制View
	 */
	@Override
	protected View getView() {
		// init must run before setBankInfo, because setBankInfo fills mBankSpinner, which init
		// looks up.
		View view = mInflater.inflate(R.layout.widget_yz_bank_stock, null);
		init(view);
		setBankInfo();
		return view;
	}
	
	/**
	 * @category 初始化主界面View，并设置相应的监听器
	 * @param view
	 */
	private void init(View view) {
		mMoneyTypeSpinner = (Spinner) view.findViewById(R.id.moneytypespinner);

		ArrayAdapter<CharSequence> money_type_adapter = new ArrayAdapter<CharSequence>(
				mActivity, android.R.layout.simple_spinner_item, new CharSequence[]{"人民币", "美元", "港币"});
		
		// The defaults "0", "1", "2" line up with the three fixed labels above until a bank
		// selection replaces both.
		curMoneyTypes = new ArrayList<String>();
		curMoneyTypes.add("0");
		curMoneyTypes.add("1");
		curMoneyTypes.add("2");
		
		money_type_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMoneyTypeSpinner.setAdapter(money_type_adapter);
		
		protectSpinner(mMoneyTypeSpinner);
		
		//获得用户输入密码相关的控件
		mBankPwdET = (EditText) view.findViewById(R.id.bankpwd);
		mSecuritiesPwdET = (EditText) view.findViewById(R.id.securitiespwd);
		mBankPwdRow = (TableRow)view.findViewById(R.id.bankpwdRow);
		mSecuPwdRow = (TableRow)view.findViewById(R.id.securitiespwdRow);
		mBalanceET = (EditText) view.findViewById(R.id.balance);
		
		setEditTextNoFullScreen(new EditText[]{mBankPwdET, mSecuritiesPwdET, mBalanceET});
		
		mBankSpinner = (Spinner) view.findViewById(R.id.bankTypeSpinner);
		
		protectSpinner(mBankSpinner);
		
		mBankSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View v,
							int arg2, long arg3) {
						// Selections are ignored until a bank dataset is present.
						if (mBankDs != null) {
							String strBankNo = ((TextView) v).getText()
									.toString();
							List<String> list = new ArrayList<String>();
							// Uses bank_name if present, otherwise bank_no, the same rule
							// setBankInfo uses, so the spinner text matches this column.
							int iBankIndex = mBankDs.getIndexByName("bank_name");
							if (iBankIndex == -1) {
								iBankIndex = mBankDs.getIndexByName("bank_no");
							}
							if (iBankIndex == -1)
								return;
							
							//按照银行对币种进行过滤,curMoneyTypes存储银行对应的币种号
							int iMoneyTypeIndex = mBankDs
									.getIndexByName("money_type");

							if (iMoneyTypeIndex == -1) {
								return;
							}
							
							// The list and curMoneyTypes are refilled together. Example: the
							// selected bank has rows with money_type "0" and "2", so the labels
							// are 人民币 and 港币, the codes are ["0","2"], and position 1 sends "2".
							curMoneyTypes.clear();	//删除上一个币种
							String[] curDataRow = null;
							for (String[] row : mBankDs.m_records) {
								if (row[iBankIndex].equals(strBankNo)) {
									String moneyType = "";
									//转换币种的编号为币种名字
									if ("0".equals(row[iMoneyTypeIndex])) {
										moneyType = "人民币";
									} else if ("1".equals(row[iMoneyTypeIndex])) {
										moneyType = "美元";
									} else if ("2".equals(row[iMoneyTypeIndex])) {
										moneyType = "港币";
									} else {
										// An unrecognised code is shown as it stands.
										moneyType = row[iMoneyTypeIndex];
									}
									list.add(moneyType);
									//记录当前该银行下支持的币种集
									curMoneyTypes.add(row[iMoneyTypeIndex]);
									// Keeps the last matching row; its password flag decides which
									// password rows are shown.
									curDataRow = row;
								} 
						
							}

							CharSequence[] temp = new CharSequence[list.size()];
							list.toArray(temp);
							
							ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
									mActivity,
									android.R.layout.simple_spinner_item, temp);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mMoneyTypeSpinner.setAdapter(adapter);
							// Uses bank_password_require if present, otherwise showpassword.
							int iShowDiaIndex = mBankDs.getIndexByName("bank_password_require");
							if(iShowDiaIndex == -1){
								iShowDiaIndex = mBankDs.getIndexByName("showpassword");
							}
							if(iShowDiaIndex != -1){
								String dynamicPwdString = curDataRow[iShowDiaIndex];
								String [] arr = null;
								// The flag is split on "|". The first part controls the bank
								// password row and the second the securities password row; "0"
								// hides a row and any other value shows it. Example: "1|0" shows
								// the bank password and hides the fund password. With fewer than
								// two parts, visibility stays as it was.
								arr = dynamicPwdString.split("\\|");
								if(arr!=null && arr.length>1){
									if("0".equals(arr[0])){
										mBankPwdRow.setVisibility(View.GONE);
									}else{
										mBankPwdRow.setVisibility(View.VISIBLE);
									}
									if("0".equals(arr[1])){
										mSecuPwdRow.setVisibility(View.GONE);
									}else{
										mSecuPwdRow.setVisibility(View.VISIBLE);
									}
								}
								
							}else{
								// When neither flag column exists, the default visibility is
								// applied.
								setDefaultPwd();
							}
							
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		//提交按钮的监听器实现
		mBtnSubmit = (Button) view.findViewById(R.id.submit_ok_button);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				protectView(v);
				String bankPwd = mBankPwdET.getText().toString();
				String secuPwd = mSecuritiesPwdET.getText().toString();
				// A password is required only while its row is visible.
				if(mBankPwdRow.getVisibility() == View.VISIBLE && (bankPwd==null || bankPwd.equals(""))){
					WaringDialogMessage = "银行密码不能为空";
					showWarningDialog("警告", WaringDialogMessage);
				}else if(mSecuPwdRow.getVisibility() == View.VISIBLE && (secuPwd==null || secuPwd.equals(""))){
					WaringDialogMessage = "资金密码不能为空";
					showWarningDialog("警告", WaringDialogMessage);
				}else{
					int iCheckMoneyType = -2;
					int iCheckBankSelect = -2;
					
					iCheckMoneyType = mMoneyTypeSpinner.getSelectedItemPosition();//选中币种的位置
					iCheckBankSelect = mBankSpinner.getSelectedItemPosition();
					// The selected position must be a valid index into curMoneyTypes before it is
					// looked up below.
					if (iCheckMoneyType == -1 || iCheckMoneyType > curMoneyTypes.size()-1) {
						WaringDialogMessage = "币种选择错误！";
						showWarningDialog("警告", WaringDialogMessage);
					} else if(iCheckBankSelect == -1){
						WaringDialogMessage = "银行选择错误！";
						showWarningDialog("警告", WaringDialogMessage);
					}else {
						String balance = mBalanceET.getText().toString();
						String priceMsg = null;
						// A non-null result is a message; it is shown and the request is not sent.
						priceMsg = Tools.checkPrice(balance,"金额");
						if (priceMsg != null) {
							showWarningDialog("警告", priceMsg);
						} else {
							// The bank is found by its displayed text, matched against the same
							// column that filled the spinner.
							String bankNameSpinner = ((TextView)mBankSpinner.getSelectedView()).getText().toString();
							String bank_no = null;
							String fund_account = "";
							String bank_account = "";
							int iBankIndex = mBankDs.getIndexByName("bank_name");
							if (iBankIndex == -1) {
								iBankIndex = mBankDs.getIndexByName("bank_no");
							}
							int iBankNo = mBankDs.getIndexByName("bank_no");
							if(iBankNo == -1) return;
							if(iBankIndex == -1) return;
							int iBankFundAccount = mBankDs.getIndexByName("fund_account");
							int iBankAccount = mBankDs.getIndexByName("bank_account");
							// Every row is scanned, so when several rows match, the last one
							// supplies the values. If the fund_account or bank_account column is
							// missing, that field is sent empty.
							for (String[] row : mBankDs.m_records) {
								if (row[iBankIndex].equals(bankNameSpinner)) {
									bank_no = row[iBankNo];
									if (iBankFundAccount != -1)
										fund_account = row[iBankFundAccount];
									if (iBankAccount != -1)
										bank_account = row[iBankAccount];
								}
							}
							//币种对应的下标
							String money_type = curMoneyTypes.get(iCheckMoneyType);
							
							Map<String, String> map = new HashMap<String, String>();
							map.put("fund_password", secuPwd); // 资金密码
							map.put("bank_password", bankPwd); // 银行密码
							map.put("money_type",money_type); // 币种
							map.put("bank_no", bank_no); // 银行编号
							map.put("occur_balance", balance); // 资金数量
							// transfer_direction is the same constant for every request from this
							// widget.
							map.put("transfer_direction", "1"); // 转账方向
							map.put("fund_account", fund_account); // 资金账号
							map.put("bank_account", bank_account); // 银行账号

							// The send id is set on the handler before the request, so the reply
							// can reach receiveData.
							mHandler.sendId=WidgetManager.getInstance().registToSendId(BankToStockWidget.this);
							BusinessAPI.bankTransfer(map, mHandler, getConnType());
						}
					}
				}
			}
		});
	}

	/**
	 * Used when the dataset has no password-flag column: only the bank password row is shown.
	 */
	private void setDefaultPwd() {
		if(true){
			mBankPwdRow.setVisibility(View.VISIBLE);
			mSecuPwdRow.setVisibility(View.GONE);
		}
		else{
			mBankPwdRow.setVisibility(View.GONE);
			mSecuPwdRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @category 从Session中拿出银行账号的Dataset数据，并进行界面数据的添加
	 */
	private void setBankInfo() {
		//首先就是拿数据
		if (Session.getInstance().getBankDataSet() == null) {
			// 获取银行数据
			mHandler.sendId = WidgetManager.getInstance().registToSendId(
					BankToStockWidget.this);
			// With no cached dataset, a query is sent (a different call for the DYH type) and the
			// method returns. The reply reaches receiveData, which caches it and calls this method
			// again.
			if(type == DataHelper.FunctionType.DYH_BANK_TO_STOCK)
				BusinessAPI.queryBankAccountDYH(mHandler, getConnType());
			else{
				 BusinessAPI.queryBankAccount(mHandler, getConnType());
			}
			return;			
		} else {
			mBankDs = Session.getInstance().getBankDataSet();
		}
		
		//如果没拿到数据，则弹框提示
		if (mBankDs.m_rows == 0) {
			// An empty dataset shows a dialog and leaves the bank spinner without items.
			WaringDialogMessage = "您没有银证转账相关银行！请确认";
			new AlertDialog.Builder(mActivity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setTitle("银证转账").setMessage(WaringDialogMessage)
					.show();
		} else {
			//如果拿到了数据，则在Spinner中进行设置
			Set<String> nameSet = new HashSet<String>();
			// Uses the same column fallback as the selection listener.
			int iBankIndex = mBankDs.getIndexByName("bank_name");
			if (iBankIndex == -1) {
				iBankIndex = mBankDs.getIndexByName("bank_no");
			}
			if(iBankIndex == -1) return;

			// The set holds each bank once, even when the bank has several currency rows; the
			// spinner order follows the set's iteration order.
			for (String[] row : mBankDs.m_records) {
				nameSet.add(row[iBankIndex]);
			}
			
			CharSequence[] temp = new CharSequence[nameSet.size()];
			Iterator<String> it = nameSet.iterator();
			int tc = 0;
			while(it.hasNext()){
				temp[tc++] = it.next();
			}
			
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					mActivity, android.R.layout.simple_spinner_item, temp);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mBankSpinner.setAdapter(adapter);
		}
	}

	@Override
	public void receiveData(Message msg) {
		// A transport error (m_error not 0) shows m_errorMsg. Otherwise only what == 1 is handled,
		// and a non-zero error_no from the server is shown as a warning.
		if (msg.obj instanceof ResultDataStruct) {
			try {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.m_error == 0) {
					// 只处理 what = 1 的服务侧接口数据
					if (msg.what == 1) {

						// 判断服务侧的错误号，是否为0
						// error_no= 0， 服务侧业务处理正确，并有业务数据返回。
						// error_no !=0 ，就代表服务侧有业务错误，并且返回了错误信息。
						JDataSet ds = ret.ds;

						if (ds.getError_no() != 0) {
							WaringDialogMessage = ds.getErrorInfo();
							showWarningDialog("警告", WaringDialogMessage);
						} else {
							// 根据请求的功能号，来进行业务处理。
							switch (ds.m_funcId) {
							// 查询银行账号
								case 452:
								// Both bank-query function ids cache the dataset in Session for
								// later use, then rebuild the spinner through setBankInfo.
								case 9601: {
									mBankDs = ds;
									Session.getInstance().setBankDataSet(mBankDs);
									setBankInfo();
									break;
								}
								// 银证转账
								case 500: {
									// The default success text is replaced by error_info when that
									// column exists and is not blank; the input fields are cleared
									// afterwards.
									String message = "转账成功！";
									if(ds.getIndexByName("error_info") != -1 && ds.getErrorInfo().trim().length() != 0){
										message = ds.getErrorInfo();
									}
									new AlertDialog.Builder(mActivity)
											.setIcon(
													android.R.drawable.ic_menu_agenda)
											.setNegativeButton("关闭", null).setTitle(
													"银证转账").setMessage(message)
											.show();
									mSecuritiesPwdET.setText("");
									mBankPwdET.setText("");
									mBalanceET.setText("");
									break;
								}
							}
						}
					}
				} else {
					// 请求出错，提示错误信息
					WaringDialogMessage = ret.m_errorMsg;
					showWarningDialog("警告", WaringDialogMessage);
				}
			} catch (Exception e) {
				// Any exception during handling is only printed.
				e.printStackTrace();
			}
		}
	}


	@Override
	public void updateWhenTypeChanged() {
		// Both the regular and the DYH transfer types add this widget.
		if (type == DataHelper.FunctionType.YZ_BANK_TO_STOCK || type == DataHelper.FunctionType.DYH_BANK_TO_STOCK)
			getWidgetByName(BankToStockWidget.class.getSimpleName()).addMySelf();
	}

	@Override
	public void updateWhenCodeInfoChanged() {
		
	}

	@Override
	public void update() {
		
	}

}
