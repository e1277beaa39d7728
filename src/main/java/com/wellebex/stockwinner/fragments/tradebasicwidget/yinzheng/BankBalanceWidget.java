/*
 * Runs a bank balance query form inside a trade widget: it shows bank, currency and password
 * inputs, fills the bank list from a bank record set cached in Session or asked from the server,
 * and sends a balance request on submit. Server replies come back through receiveData and are
 * routed by function id. Ids 452 and 9601 fill the bank list. Id 502 answers the balance request,
 * either with the balance itself or with a serial number that starts a transfer-flow query. Id 501
 * answers that flow query, matched by the serial number. The loading dialog stays up from submit
 * until a final answer or an error, and only hideLoadingDialog can close it.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.yinzheng;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Trade widget that takes server replies through ReceiveDataListener; its fields hold the form
 * views, the bank record set and the state of the one query in progress.
 */
public class BankBalanceWidget extends AbsTradeWidget implements ReceiveDataListener {
	

	/**
	 * Created by showLoadingDialog and set back to null by hideLoadingDialog, so null means no
	 * query is waiting; the delayed flow re-query checks this.
	 */
	private ProgressDialog pdialog;
	 public String WaringDialogMessage;
	 
	 private Spinner mMoneyTypeSpinner;
	 private Spinner mBankSpinner;
	 private EditText mBankPwdET;
	 private EditText mSecuritiesPwdET;
	 private TableRow mBankPwdRow;
	 private TableRow mSecuPwdRow;
	 private Button mBtnSubmit;
	 /**
	  * Columns are found by name; bank_name is the display key, with bank_no used when bank_name
	  * is absent.
	  */
	 private JDataSet mBankDs;			//银行或期货公司记录集合
	 
	 /**
	  * Kept after submit so the dialog's retry button can resend the same balance request.
	  */
	 private Map<String, String> paramsMapBankPost;
	    
	 /**
	  * Null until a 502 reply carries a serial number; cleared on each submit, so retry can tell
	  * whether to resend the balance request or re-query the flow.
	  */
	 private String serialNo ;
	 /**
	  * Position i of the currency spinner maps to the code at index i here, so the two must be
	  * filled in the same order.
	  */
	 private List<String> curMoneyTypes  = null; // 用于存当前被选中银行的可操作币种信息
	 /**
	  * Set to an empty string when no value is stored, so the later equals("5") checks never run
	  * on null; "5" sends every balance query through the transfer-flow lookup.
	  */
	 private String mCounter;
	 
	public BankBalanceWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
		//获取券商标示
		mCounter = DBUtils.getInstance(mActivity).getContent("m_counter");
		if(mCounter == null){
             mCounter = "" ;
		}
	}

	@Override
	protected View getView() {
		// init must run before setBankInfo, since setBankInfo fills mBankSpinner, which init looks
		// up.
		View view = mInflater.inflate(R.layout.widget_yz_bank_stock, null);
		init(view);
		setBankInfo();
		return view;
	}

	
	private void init(View view){
		// 币种Spinner
        mMoneyTypeSpinner = (Spinner)view.findViewById(R.id.moneytypespinner);
        // Default list of three currencies, used until a bank is selected; curMoneyTypes gets
        // codes 0, 1, 2 in the same order.
        ArrayAdapter<CharSequence> moneyAdapter = new ArrayAdapter<CharSequence>(this.mActivity, android.R.layout.simple_spinner_item,
        		new CharSequence[]{"人民币","美元","港币"});
        curMoneyTypes = new ArrayList<String>();
        curMoneyTypes.add("0");// 人民币
        curMoneyTypes.add("1");// 美元     
        curMoneyTypes.add("2");// 港币
        moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMoneyTypeSpinner.setAdapter(moneyAdapter);
        
        //密码字段
        mBankPwdET = (EditText)view.findViewById(R.id.bankpwd);
        mSecuritiesPwdET = (EditText)view.findViewById(R.id.securitiespwd);
        mBankPwdRow = (TableRow)view.findViewById(R.id.bankpwdRow);
        mSecuPwdRow = (TableRow)view.findViewById(R.id.securitiespwdRow);
        
        //隐藏余额行
        View newRow = view.findViewById(R.id.balanceRow);
        // The balance is shown in a dialog instead of in this row.
        newRow.setVisibility(View.GONE);
        
        //银行列表
        mBankSpinner = (Spinner)view.findViewById(R.id.bankTypeSpinner);
        
        setEditTextNoFullScreen(new EditText[]{mBankPwdET,mSecuritiesPwdET});
        
        // 银行被选中时更新可以使用的币种及密码行的显示
 	   	mBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {       			
       		// Rebuilds the currency choices from each record whose bank column equals the selected
       		// text; for example, records (bank A, "0") and (bank A, "1") give the spinner items
       		// 人民币 and 美元 and the codes ["0", "1"].
       		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
       		{       			
       			// mBankDs is null until the bank records arrive, so an earlier selection changes
       			// nothing.
       			if(mBankDs != null){
           			// The adapter uses simple_spinner_item, so the selected row view is a TextView
           			// that holds the bank text.
           			String bank = ((TextView)view).getText().toString();
           			
           			List<String> mtBank = new ArrayList<String>();
           			String[] currentRecord = null;
           			
           			int dx_bk = mBankDs.getIndexByName("bank_name");
           			if(dx_bk == -1){
           				dx_bk = mBankDs.getIndexByName("bank_no");
           			}
           			if(dx_bk == -1){
           				return;
           			}
           			
           			int dx_mt = mBankDs.getIndexByName("money_type");
           			if(dx_mt == -1){
           				return;
           			}
           				
           			// Cleared first; mtBank and curMoneyTypes are then appended together, so their
           			// positions match.
           			curMoneyTypes.clear();
           			for(String[] value : mBankDs.m_records){
           				if(value[dx_bk].equals(bank)){
           					String mn;
           					currentRecord = value;
           					// Codes 0, 1 and 2 get display names; any other code is shown as it
           					// is.
           					if("0".equals(value[dx_mt])){
           				               mn = "人民币";
	           				}else if ("1".equals(value[dx_mt])){
	           					mn = "美元";
	           				}else if ("2".equals(value[dx_mt])){
	           					mn = "港币";
	           				}else{      					
	           					mn = value[dx_mt];
	           				}
           					mtBank.add(mn);
           					curMoneyTypes.add(value[dx_mt]);
           				}
           			}
           			String[] vMt = new String[mtBank.size()];
           			mtBank.toArray(vMt);
           			ArrayAdapter<CharSequence> moneyAdapter = new ArrayAdapter<CharSequence>(mActivity,android.R.layout.simple_spinner_item, vMt);
	                moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	                mMoneyTypeSpinner.setAdapter(moneyAdapter);
	                
	                // Both password rows are shown first, then hidden again according to the
	                // selected record's flags.
	                mBankPwdRow.setVisibility(View.VISIBLE);
	                mSecuPwdRow.setVisibility(View.VISIBLE);
	              
	                int dx_sp = mBankDs.getIndexByName("showpassword");
           			if(dx_sp == -1){
           				return;
           			}

	                // currentRecord is the last matching record; its showpassword value is split
	                // on "|", and a "0" in field 4 hides the bank password row while a "0" in
	                // field 5 hides the fund password row, so "1|1|1|1|0|1" hides only the bank
	                // password row.
	                String[] spa = currentRecord[dx_sp].split("\\|");
	                if(spa != null && spa.length >= 5 && "0".equals(spa[4])){
	                	mBankPwdRow.setVisibility(View.GONE);
	                }
	                if(spa != null && spa.length >= 6 && "0".equals(spa[5])){
	                	mSecuPwdRow.setVisibility(View.GONE);
	                }
       			} 
       		}
		 	public void onNothingSelected(AdapterView<?> parent) {
			} 
		});
         mBtnSubmit = (Button) view.findViewById(R.id.submit_ok_button);
         mBtnSubmit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					protectView(v);
					String bankPwd = mBankPwdET.getText().toString();
					String secuPwd = mSecuritiesPwdET.getText().toString();
	                // A password is required only when its row is visible.
	                if(mBankPwdRow.getVisibility() == View.VISIBLE && (bankPwd == null || bankPwd.equals(""))){
	             	   WaringDialogMessage = "请输入银行密码！";
	                	   showWarningDialog("警告", WaringDialogMessage);
	                }else if(mSecuPwdRow.getVisibility() == View.VISIBLE && (secuPwd == null || secuPwd.equals(""))){
	             	   WaringDialogMessage = "请输入资金密码！";
	                	   showWarningDialog("警告", WaringDialogMessage);
	                }else{
	               	   int mtSelected = mMoneyTypeSpinner.getSelectedItemPosition();
	             	   int bkSelected = mBankSpinner.getSelectedItemPosition();
					   // The selected position must index into curMoneyTypes; after a bank
					   // selection the spinner and the list have the same length.
					   if(mtSelected == -1  || mtSelected > curMoneyTypes.size() - 1){
						       WaringDialogMessage = "币种选择错误！";
	                    	   showWarningDialog("警告", WaringDialogMessage);
					   }else if(bkSelected == -1 ){
						       WaringDialogMessage = "银行选择错误！";
	                    	   showWarningDialog("警告", WaringDialogMessage);
					   }else{
					       // The bank is resolved from its displayed text with the same column
					       // fallback as the listener; when several records match, the last one
					       // sets bank_no and the accounts.
					       String bank = ((TextView)mBankSpinner.getSelectedView()).getText().toString();
						   String bank_no = null;
						   String bank_account = null;
						   String fund_account = null;
						   
						   int dx_bk = mBankDs.getIndexByName("bank_name");
						   int dx_ba = mBankDs.getIndexByName("bank_account");
						   if(dx_bk == -1){
						   		dx_bk = mBankDs.getIndexByName("bank_no");
						   }
						   int dx_bn = mBankDs.getIndexByName("bank_no");
						   // Without a bank_no column no request can be built, and the method
						   // returns without a message.
						   if(dx_bn == -1 || dx_bk == -1){
								   return ;
						   }
						   int dx_fa = mBankDs.getIndexByName("fund_account");
						   for(String[] value : mBankDs.m_records){
					   		if(value[dx_bk].equals(bank)){
					   			bank_no = value[dx_bn];
					   			if(dx_ba != -1){
					   				bank_account = value[dx_ba];
					   			}
					   			if(dx_fa != -1){
					   				fund_account = value[dx_fa];
									}
					   		  }
						   }
						   String money_type = curMoneyTypes.get(mtSelected);
						   // Cleared so that retry resends this balance request instead of a flow
						   // query.
						   serialNo = null;
						   paramsMapBankPost = new HashMap<String, String>();
					       // An empty password field is left out of the request.
					       if(secuPwd != null && secuPwd.length() > 0){
					       	   paramsMapBankPost.put("fund_password", secuPwd);
					        }
					        if(bankPwd != null && bankPwd.length() > 0){
					       	   paramsMapBankPost.put("bank_password", bankPwd);
					        }

				            paramsMapBankPost.put("money_type", money_type);
				            paramsMapBankPost.put("bank_no", bank_no);
				            // bank_account and fund_account stay null when their columns are
				            // absent.
				            paramsMapBankPost.put("bank_account", bank_account);
				            paramsMapBankPost.put("fund_account", fund_account);
				            
							// Registering the widget's send id before each request, here and at
							// every other send, lets the reply reach receiveData.
							mHandler.sendId = WidgetManager.getInstance().registToSendId(BankBalanceWidget.this);
							BusinessAPI.bankPostBalance(paramsMapBankPost, mHandler, getConnType());
							showLoadingDialog();
					}
	                } 
	      }
     });
    protectSpinner(mBankSpinner);
    protectSpinner(mMoneyTypeSpinner);

	}
	
	/**
	 * 查询银行信息，已有记录时填充银行列表
	 */
	 private void setBankInfo(){
			// When nothing is cached, the bank query is chosen by function type; its reply (452 or
			// 9601) stores the set in Session and calls this method again, which then takes the
			// else branch.
			if(Session.getInstance().getBankDataSet() == null){
				mHandler.sendId = WidgetManager.getInstance().registToSendId(BankBalanceWidget.this);
				if(type == DataHelper.FunctionType.YZ_BALANCE){
					  // 银证发送查询银行
					  BusinessAPI.queryBankAccount(mHandler, getConnType());
				}else if(type == DataHelper.FunctionType.DYH_BALANCE){
					  // DYH发送查询银行
				      BusinessAPI.queryBankAccountDYH(mHandler, getConnType());
				}
			}else{		
				mBankDs = Session.getInstance().getBankDataSet();
				// An empty record set gets an alert and leaves the bank spinner without items.
				if(mBankDs.m_rows == 0){
				       WaringDialogMessage = "您没有银证转账相关银行！请确认";
			
					new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
						//点击关闭按钮
						public void onClick(DialogInterface dialog, int which){
							
						}
					}).setTitle("银证转账").setMessage(WaringDialogMessage).show();	
				}else{
					// The set removes repeated names, since one bank can have a record per
					// currency; the spinner order follows the HashSet's iteration, not the record
					// order.
					Set<String> nameSet = new HashSet<String>();			
					int dx_bk = mBankDs.getIndexByName("bank_name");
					if(dx_bk == -1){
						dx_bk = mBankDs.getIndexByName("bank_no");
					}
					if(dx_bk == -1){
						return;
					}
					for(String[] value : mBankDs.m_records){
						nameSet.add(value[dx_bk]);
					}
					
					int tc = 0;
					CharSequence[] banks = new CharSequence[nameSet.size()];
					for(Iterator<String> it = nameSet.iterator();it.hasNext();){
						banks[tc++] = it.next();
					}
					
					ArrayAdapter<CharSequence> bankAdapter = new ArrayAdapter<CharSequence>(this.mActivity, android.R.layout.simple_spinner_item,banks);
	                bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	                mBankSpinner.setAdapter(bankAdapter);
				}

			}   
		}
	
	@Override
	public void updateWhenTypeChanged() {
		// The widget adds itself only for the bank balance and DYH balance function types.
		if(type == DataHelper.FunctionType.YZ_BALANCE || type == DataHelper.FunctionType.DYH_BALANCE){
			getWidgetByName(BankBalanceWidget.class.getSimpleName()).addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {}

	@Override
	public void update() {}

	@Override
	public void receiveData(Message msg) {
		if(msg.obj instanceof ResultDataStruct){
			try {
				ResultDataStruct ret = (ResultDataStruct)msg.obj;
				// A nonzero m_error is a request-level failure: the dialog closes and m_errorMsg
				// is shown.
				if(ret.m_error == 0){
					// Only replies with what == 1 are handled; others are dropped.
					if(msg.what == 1){
						JDataSet ds = ret.ds;
						// A business error in the data set shows its error text and ends the
						// query.
						if(ds.getError_no() != 0){
							WaringDialogMessage = ds.getErrorInfo();
							showWarningDialog("警告", WaringDialogMessage);
							hideLoadingDialog();
						}else{
							switch(ds.m_funcId){
							case 452:{//查询银行
								mBankDs = ds;
					            Session.getInstance().setBankDataSet(ds);
					            setBankInfo();
								break;
							}
							case 502:{
								String message = null;
								int dx_pb = ds.getIndexByName("bankbalance");
								//银行余额查询，需通过转账流水获取余额
								if(mCounter.equals("5")){
									int dx_sn = ds.getIndexByName("serial_no");
									if(dx_sn != -1 && ds.m_rows == 1){
										serialNo = ds.m_records[0][dx_sn];
										// pdialog was created by showLoadingDialog on submit; its
										// text now shows the serial number while the flow query
										// runs.
										pdialog.setMessage("流水单号:" + serialNo + ", 如果长时间没有返回, 请到转账流水查看.");
										
										Map<String, String> paramMap = new HashMap<String, String>();
										paramMap.put("entrust_no", serialNo);
										paramMap.put("serial_no", serialNo);
										paramMap.put("bank_password", mBankPwdET.getText().toString());
										mHandler.sendId = WidgetManager.getInstance().registToSendId(BankBalanceWidget.this);
										BusinessAPI.queryTBankFlow(paramMap, mHandler, getConnType());
									}else{
											WaringDialogMessage = "查询余额失败，请查询转账流水！";
							            	showWarningDialog("警告", WaringDialogMessage);
							            	hideLoadingDialog();
									}
								}else{
									//银行余额查询，其他券商，直接从查询结果获取
									if(dx_pb != -1){
										// One row gives a single balance; several rows give one
										// line per bank name, and with no bank_name column the
										// message stays null.
										if(ds.m_rows == 1){
											message = "银行余额为："  + ds.m_records[0][dx_pb];
										}else{
											int dx_bn = ds.getIndexByName("bank_name");
											if(dx_bn != -1){ 
												message = ""; 
												for(String[] value : ds.m_records){
													message += value[dx_bn] + "的余额：" + value[dx_pb] + "\n\r";
												}
											}
										}
										new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭", null)
										.setTitle("余额查询").setMessage(message).show();
										
										hideLoadingDialog();								
									}else{ 
										//结果中没有银行余额，需要发送查询转帐流水请求，从而拿到结果中的余额
										int dx_sn = ds.getIndexByName("serial_no");
										if(dx_sn != -1 && ds.m_rows == 1){
											serialNo = ds.m_records[0][dx_sn];
											pdialog.setMessage("流水单号:" + serialNo + ", 如果长时间没有返回, 请到转账流水查看.");
											
											Map<String, String> paramMap = new HashMap<String, String>();
											paramMap.put("entrust_no", serialNo);
											paramMap.put("serial_no", serialNo);
											paramMap.put("bank_password", mBankPwdET.getText().toString());
											mHandler.sendId = WidgetManager.getInstance().registToSendId(BankBalanceWidget.this);
											BusinessAPI.queryTBankFlow(paramMap, mHandler, getConnType());
										}else{
												WaringDialogMessage = "查询余额失败，请查询转账流水！";
								            	showWarningDialog("警告", WaringDialogMessage); 
												hideLoadingDialog();
										}
									}
								}
								break;
							}
							case 501:{
								
								// A flow reply is matched to the current query by entrust_no equal
								// to serialNo; this branch runs only when both are present.
								int dx_en = ds.getIndexByName("entrust_no");
								if(dx_en != -1 && serialNo != null){
									if(ds.getRow() > 0){
										for(String[] value : ds.m_records){
											if(serialNo.equals(value[dx_en])){
												
												int dx_ob = ds.getIndexByName("occur_balance");
												if(dx_ob != -1){
													
													// The occur_balance value is shown, except for
													// counter "5" with a remark column, where the remark
													// text is shown instead.
													String message = "查询成功，余额为:" + value[dx_ob] + "!";
													String money = value[dx_ob];
													//根据券商标示取备注信息
													if(mCounter != null && mCounter.equals("5")){
														int dx_remark = ds.getIndexByName("remark");
														if(dx_remark != -1){
															money = value[dx_remark];
															message = "查询成功，" + money + "!";
														}
													}
													
													hideLoadingDialog();
													new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭", null)
															.setTitle("余额查询").setMessage(message).show();
												}else{
													hideLoadingDialog();
													WaringDialogMessage = "查询余额失败，请查询转账流水！";
									            	showWarningDialog("警告", WaringDialogMessage);
												}
												// Stops at the first matching record; if rows exist
												// but none match, nothing is shown and the dialog
												// stays up.
												break;
											}
										}
									}else{
										// An empty flow result means the transfer record is not
										// there yet. The query is re-sent after a one-second
										// pause, while the loading dialog is up and no new query
										// has started.
										final String sentSerialNo = serialNo;
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												// hideLoadingDialog sets pdialog to null, so
												// cancelling or a final answer stops further
												// re-queries.
												if(pdialog == null || !sentSerialNo.equals(serialNo)) return;
												Map<String, String> paramMap = new HashMap<String, String>();
												// Unlike the first flow query, this re-query sends
												// only entrust_no and the bank password.
												paramMap.put("entrust_no", serialNo);
												paramMap.put("bank_password", mBankPwdET.getText().toString());
												mHandler.sendId = WidgetManager.getInstance().registToSendId(BankBalanceWidget.this);
												BusinessAPI.queryTBankFlow(paramMap, mHandler, getConnType());
											}
										}, 1000);
									}
									break;
								}
								
								// Reached when there is no entrust_no column or no serial number:
								// a single record whose occur_balance parses as a number is shown;
								// otherwise nothing is shown and the dialog stays up.
								int yedx = ds.getIndexByName("occur_balance");
								if(yedx != -1 && ds.m_records != null && ds.m_records.length == 1){
									String[] value = ds.m_records[0];
									
									if(isMoney(value[yedx])){
										hideLoadingDialog();
										
										String message = "余额为:" + value[yedx];
										new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_menu_agenda).setNegativeButton("关闭", null)
												.setTitle("查询成功").setMessage(message).show();
										
									}
								}
								
								break;
							}
							case 9601://查询银行
								mBankDs = ds;
						        Session.getInstance().setBankDataSet(ds);
						        setBankInfo();
								break;
							default:
								break;
							}
						}
					}
				}else{
					hideLoadingDialog();
					WaringDialogMessage = ret.m_errorMsg;
					  showWarningDialog("警告", WaringDialogMessage);
				}

	             
			} catch (Exception e) {
				// Any exception while handling a reply is only printed, and the loading dialog
				// stays as it was.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns whether Float.valueOf accepts the text; "12.50" gives true, while "" or null throw
	 * inside the try and give false.
	 */
	private boolean isMoney(String m){
		
		boolean isMoney = true;
		
		try {
			Float.valueOf(m);
		} catch (Exception e) {
			isMoney = false;
		}
		
		return isMoney;
	}
	
	@Override
	public void showLoadingDialog(){
		if(pdialog == null){
			// dismiss is overridden so the dialog closes only when canDismiss is set; a tap on a
			// dialog button would otherwise close it, but this way it stays up while a retry runs.
			pdialog = new ProgressDialog(mActivity){
				@Override
				public void dismiss(){
					if(canDismiss){
						super.dismiss();
					}
					canDismiss = false;
				}
			};
			pdialog.setMessage("请求中...");
			// Retry resends the saved balance request (futures connections use the futures call)
			// while no serial number is known, and otherwise queries the transfer flow again.
			pdialog.setButton(DialogInterface.BUTTON_POSITIVE, "重试", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if(serialNo == null || serialNo.length() == 0){
						if(getConnType() == NetManager.ConnType.FuturesTrade){//重新发送期货银行余额查询
						       BusinessAPI.bankFuturesPostBalance(paramsMapBankPost,mHandler);
						}else{
						       BusinessAPI.bankPostBalance(paramsMapBankPost,mHandler,getConnType());
						 }
					}else{
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("entrust_no",serialNo);
						paramMap.put("bank_password", mBankPwdET.getText().toString());
						BusinessAPI.queryTBankFlow(paramMap, mHandler, getConnType());
					}
				}
			});
			pdialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hideLoadingDialog();		
				}
			});
		}
		
		// A dialog that is already showing is not shown again.
		if(!pdialog.isShowing()){
			pdialog.show();
		}
	}
	/**
	 * Set true only by hideLoadingDialog just before dismiss, and reset inside dismiss, so each
	 * call lets exactly one close through.
	 */
	private boolean canDismiss = false;
	@Override
	public void hideLoadingDialog(){
		if(pdialog != null && pdialog.isShowing()){
			canDismiss = true;
			pdialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showLoadingDialog builds a
		// fresh dialog with the default text.
		pdialog = null;
	}


}
