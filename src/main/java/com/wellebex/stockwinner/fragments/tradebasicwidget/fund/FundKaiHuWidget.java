/*
 * Runs a fund account opening form. getView binds the views, asks for the fund company list (7417)
 * and the client's basic data (415), and fills the fixed choice spinners. receiveData stores both
 * replies: the company names fill the department spinner, and a single client record prefills the
 * form and locks the name and ID number. On OK, openAccount needs both replies. It copies the
 * client record into a request, adds the chosen company and the form values, and sends the open
 * request. A 7418 reply then shows a success dialog or a warning.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 基金开户
 * @ClassName: FundKaiHuWidget
 */
public class FundKaiHuWidget extends AbsTradeWidget implements
		ReceiveDataListener {


	/**
	 * The form is empty until getView runs init and then loadInitData.
	 */
	public FundKaiHuWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());

	}

	/** 客户步骤一的微件布局信息* */
	private Spinner mRegisterDepartmentSpinner;/* 登陆部门 */
	/**
	 * Filled from the 415 reply and then disabled, as mIdNumberET is. The other text fields stay
	 * editable.
	 */
	private EditText mClientNameET;/* 开户名 */
	private Spinner mIdTypeSpinner;/* 证件类型 */
	private EditText mIdNumberET;/* 证件编号 */
	private EditText mPostCodeET;/* 邮政编码 */
	private EditText mFaxNumberET;/* 传真号码 */
	private EditText mCellNumberET;/* 手机号码 */
	private EditText mTelNumberET;/* 电话号码 */
	private Spinner mClientOccupationSpinner;/* 职业 */
	private Spinner mClientSexSpinner;/* 性别 */
	private Spinner mClientEarningSpinner;/* 年收入 */
	private Spinner mClientEducationSpinner;/* 学历 */
	private Spinner mClientStatement1Spinner;/* 客户对账单寄送方式1 */
	private Spinner mClientStatement2Spinner;/* 客户对账单寄送方式2 */
	private Button mOkButton;/* 确定 */

	/**
	 * 加载布局文件
	 */
	@Override
	protected View getView() {
		// init must run first, because loadInitData calls setAdapter on the spinner fields that
		// init binds.
		View view = mInflater.inflate(R.layout.widget_fund_kaihu, null);
		init(view);
		loadInitData();
		return view;
	}

	/**
	 * 查找视图控件的id
	 */
	private void init(View view) {
		mRegisterDepartmentSpinner = (Spinner) view
				.findViewById(R.id.register_department_spinner);
		mClientNameET = (EditText) view.findViewById(R.id.client_number_et);
		mIdTypeSpinner = (Spinner) view.findViewById(R.id.id_type_spinner);
		mIdNumberET = (EditText) view.findViewById(R.id.id_number_et);
		mPostCodeET = (EditText) view.findViewById(R.id.post_code_et);
		mFaxNumberET = (EditText) view.findViewById(R.id.fax_number_et);
		mCellNumberET = (EditText) view.findViewById(R.id.cell_number_et);
		mTelNumberET = (EditText) view.findViewById(R.id.tel_number_et);
		mClientOccupationSpinner = (Spinner) view
				.findViewById(R.id.client_occupation_spinner);
		mClientSexSpinner = (Spinner) view.findViewById(R.id.client_sex_spinner);
		mClientEarningSpinner = (Spinner) view
				.findViewById(R.id.client_earning_spinner);
		mClientEducationSpinner = (Spinner) view
				.findViewById(R.id.client_education_spinner);
		mClientStatement1Spinner = (Spinner) view
				.findViewById(R.id.client_statement1_spinner);
		mClientStatement2Spinner = (Spinner) view
				.findViewById(R.id.client_statement2_spinner);
		mOkButton = (Button) view.findViewById(R.id.fund_ok_button);
		// Each click runs openAccount, which checks the loaded data and the form before sending
		// anything.
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAccount();
			}
		});
	}

	/**
	 * The single-row 415 reply. Its fields are copied into every open request, and while it is
	 * null the form only warns.
	 */
	private JDataSet mUserInfo; 
	/**
	 * The 7417 reply. Its rows line up one-to-one with the positions of the department spinner.
	 */
	private JDataSet mFundCompanyInfo;
	/**
	 * Holds the text of the last warning shown.
	 */
	private String WaringDialogMessage; 
	 
	private void openAccount() {
		//基金开户
		Map<String, String> paramMap = new HashMap<String,String>();
		// Cleared on each attempt, so it only holds a warning raised by this click.
		WaringDialogMessage = null;
		
		if(null == mUserInfo){
			
			WaringDialogMessage = "无用户信息,请重新开户！";
		    showWarningDialog("警告", WaringDialogMessage);
		    
		}else if(null == mFundCompanyInfo){
			
			WaringDialogMessage = "无基金公司信息,请重新开户！";
			showWarningDialog("警告", WaringDialogMessage);
			
		}else{
		
			// Every column of the first client record goes into the request under its own field
			// name. Later puts with the same key, such as zipcode and mobiletelephone, replace
			// those values with what is in the form.
			for (int i = 0; i < mUserInfo.m_cols;i ++) {
				paramMap.put(mUserInfo.m_fields[i], mUserInfo.m_records[0][i]);
			}
			
			// Spinner position i is record i of mFundCompanyInfo, because the spinner was built in
			// record order. A value of -1 means nothing is selected, for example when the spinner
			// has no adapter.
			int companyPos = mRegisterDepartmentSpinner.getSelectedItemPosition();
			int dx_fc = mFundCompanyInfo.getIndexByName("fund_company");
			if (companyPos < 0 || dx_fc < 0) {
				WaringDialogMessage = "无基金公司信息,请重新开户！";
				showWarningDialog("警告", WaringDialogMessage);
				return;
			}
			paramMap.put("fund_company", mFundCompanyInfo.m_records[companyPos][dx_fc]);
			
			// id_kind is the raw position, from 0 for 身份证 to 7 for 其他, matching the list built in
			// loadInitData.
			paramMap.put("id_kind", String.valueOf(mIdTypeSpinner.getSelectedItemPosition()));
			
			// Only the postal code is required. Fax and phone numbers may be empty.
			if (mPostCodeET.getText().length() == 0) {
				
				WaringDialogMessage = "邮政编码不能为空！";
			    showWarningDialog("警告", WaringDialogMessage);
			}else{
				paramMap.put("zipcode", mPostCodeET.getText().toString());
				paramMap.put("fax", mFaxNumberET.getText().toString());
				paramMap.put("mobiletelephone", mCellNumberET.getText().toString());
				paramMap.put("home_tel", mTelNumberET.getText().toString());
				// Some codes are the position + 1 and others are the plain position. For example,
				// 金融 at position 2 is sent as vocation 3 and 硕士及以上 at position 3 as edu_level 4. 女
				// at position 1 is sent as sex 1, and 顺延 as JJSHFS 1.
				paramMap.put("vocation", String.valueOf(mClientOccupationSpinner.getSelectedItemPosition() + 1));
				paramMap.put("sex", String.valueOf(mClientSexSpinner.getSelectedItemPosition()));
				paramMap.put("income", String.valueOf(mClientEarningSpinner.getSelectedItemPosition()));
				paramMap.put("edu_level", String.valueOf(mClientEducationSpinner.getSelectedItemPosition() + 1));
				paramMap.put("statementflag", String.valueOf(mClientStatement1Spinner.getSelectedItemPosition() + 1));
				paramMap.put("JJSHFS", String.valueOf(mClientStatement2Spinner.getSelectedItemPosition()));
				
		        // A fresh send id is set on mHandler right before the open request is sent.
		        mHandler.sendId = WidgetManager.getInstance().registToSendId(this); 
		        BusinessAPI.openFundUser(paramMap, mHandler);
				
			}
		}
	}

	/**
	 * 加载数据
	 */
	private void loadInitData() {
        // Two queries go out back to back, each after a fresh send id. receiveData tells their
        // replies apart by m_funcId (7417 for companies, 415 for client data), not by the order
        // they arrive in.
        mHandler.sendId = WidgetManager.getInstance().registToSendId(this); 
        BusinessAPI.queryFundCompanyInfo(mHandler);
        
        mHandler.sendId = WidgetManager.getInstance().registToSendId(this); 
        BusinessAPI.queryUserInfo(mHandler,NetManager.ConnType.Trade);
        
		// 开始加载第一步的信息
		/** 职业 */
		ArrayAdapter<CharSequence> occupation_adapter = new ArrayAdapter<CharSequence>(
				mActivity, android.R.layout.simple_spinner_item,
				new CharSequence[] { "政府部门", "教科文", "金融", "商贸", "房产地", "制造业",
						"自由职业", "其他" });
		// These adapters are set before any reply, so the fixed spinners are usable at once. Only
		// the department spinner waits for the 7417 reply.
		occupation_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientOccupationSpinner.setAdapter(occupation_adapter);

		/** 性别 */
		ArrayAdapter<CharSequence> sex_adapter = new ArrayAdapter<CharSequence>(
				mActivity, android.R.layout.simple_spinner_item,
				new CharSequence[] { "男", "女" });
		/* 0=男,1=女 */
		sex_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientSexSpinner.setAdapter(sex_adapter);

		/** 收入 */
		ArrayAdapter<CharSequence> earning_adapter = new ArrayAdapter<CharSequence>(
				mActivity, android.R.layout.simple_spinner_item,
				new CharSequence[] { "500以下", "500-1000", "1000-2000",
						"2000-3000", "3000-4000", "5000-10000", "10000以上" });
		earning_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientEarningSpinner.setAdapter(earning_adapter);

		/** 学历 */
		ArrayAdapter<CharSequence> education_adapter = new ArrayAdapter<CharSequence>(
				mActivity, android.R.layout.simple_spinner_item,
				new CharSequence[] { "初中及以下", "高中/中专", "大专到本科", "硕士及以上" });
		/* 1=初中及以下,2=高中/中专,3=大专到本科,4=硕士及以上 */
		education_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientEducationSpinner.setAdapter(education_adapter);

		/** 客户对账方式1 */
		ArrayAdapter<CharSequence> statement1_adapter = new ArrayAdapter<CharSequence>(
				mActivity, android.R.layout.simple_spinner_item,
				new CharSequence[] { "不寄送", "按月", "按季", "半年", "一年" });
		/* 1=不寄送,2=按月寄送,3=按季寄送,4=半年寄送,5=一年寄送 */
		statement1_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientStatement1Spinner.setAdapter(statement1_adapter);

		/** 客户对账方式2 */
		ArrayAdapter<CharSequence> statement2_adapter = new ArrayAdapter<CharSequence>(
				mActivity, android.R.layout.simple_spinner_item,
				new CharSequence[] { "取消", "顺延" });
		/* 0=取消,1=顺延 */
		statement2_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mClientStatement2Spinner.setAdapter(statement2_adapter);

		/** 证件类型 */
		ArrayAdapter<CharSequence> idKindAdapter = new ArrayAdapter<CharSequence>(
				mActivity,
				android.R.layout.simple_spinner_item,
				new CharSequence[] { "身份证", "护照", "军官证", "士兵证", "回乡证", "户口本",
						"外国护照", "其他" });
		/* 0=身份证,1=护照,2=军官证,3=士兵证,4=回乡证,5=户口本,6=外国护照,7=其他 */
		idKindAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mIdTypeSpinner.setAdapter(idKindAdapter);
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.FUND_KAIHU) {
			// Adds the widget found under this class name only when the type is FUND_KAIHU.
			getWidgetByName(FundKaiHuWidget.class.getSimpleName()).addMySelf();
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "基金开户数据返回");
		// Anything other than a ResultDataStruct is ignored. Any exception while handling is
		// caught and printed, so a bad reply leaves the form as it was.
		if (msg.obj instanceof ResultDataStruct) {
			try {
				JDataSet ds;
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.m_error == 0) {
					// 数据处理，保存然后设置界面
					if (msg.what == 1) {
						// Only msg.what 1 is handled. A non-zero error number in the data set
						// shows its error info as a warning, and then no function case runs.
						ds = ret.ds;
						if (ds.getError_no() != 0) {
							WaringDialogMessage = ds.getErrorInfo();
						    showWarningDialog("警告", WaringDialogMessage);
						} else {
							String[] record;
							// Dispatches on the reply's function id. Any other id falls through
							// with no effect.
							switch (ds.m_funcId) {
							case 415:// 查询基本资料
								if ( ds.getError_no() == 0) {
										// The client record is stored and used only when the reply
										// has exactly one row. With zero or several rows the
										// fields stay as they were and mUserInfo is not updated.
										if (ds.m_rows == 1) {
										record = ds.m_records[0];
	
										mUserInfo = ds;
										
										// Each field is filled only if its column exists. The
										// phone field takes the phonecode column.
										int tdx = ds.getIndexByName("client_name");
										if (tdx != -1) {
											mClientNameET.setText(record[tdx]);
											mClientNameET.setEnabled(false);
											mClientNameET.setClickable(false);
										}
										tdx = ds.getIndexByName("id_no");
										if (tdx != -1) {
											mIdNumberET.setText(record[tdx]);
											mIdNumberET.setClickable(false);
											mIdNumberET.setEnabled(false);
	
										}
										tdx = ds.getIndexByName("zipcode");
										if (tdx != -1) {
											mPostCodeET.setText(record[tdx]);
										}
										tdx = ds.getIndexByName("mobiletelephone");
										if (tdx != -1) {
											mCellNumberET.setText(record[tdx]);
										}
										tdx = ds.getIndexByName("phonecode");
										if (tdx != -1) {
											mTelNumberET.setText(record[tdx]);
										}
	
									}
								} else {
									showToast(ds.getErrorInfo());								
								}
								break;
							case 7417://登录部门查询
								// Stored even when exchange_name is missing. In that case the
								// spinner gets no adapter, so openAccount reads position -1 and
								// warns.
								mFundCompanyInfo = ds;
								int dx_fcn = mFundCompanyInfo.getIndexByName("exchange_name");
								if(dx_fcn != -1){
									CharSequence[] arr = new CharSequence[mFundCompanyInfo.m_rows];
									int count = 0;
									// Labels are added in record order, so spinner positions match
									// the m_records indexes that openAccount reads.
									for (String[] r : mFundCompanyInfo.m_records) {
										arr[count++] = r[dx_fcn];
									}
									ArrayAdapter<CharSequence> department_adapter = new ArrayAdapter<CharSequence>(mActivity,android.R.layout.simple_spinner_item,arr);
									department_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
									mRegisterDepartmentSpinner.setAdapter(department_adapter);
								}
								break;
							case 7418://基金开户成功返回
								if(ds.getError_no() == 0){
									// On success, a dialog is shown whose button only closes it.
									// The form is not cleared.
									new AlertDialog.Builder(mActivity).setTitle(R.string.fundtrade_kaihu)
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}).setIcon(android.R.drawable.ic_menu_agenda).setMessage("基金开户成功").show();
								}else{
									WaringDialogMessage = ds.getErrorInfo();
								    showWarningDialog("警告", WaringDialogMessage);
								}
								
								break;
							}

						}
						
						
					}
				} else {
					// A failed request, where m_error is non-zero, shows its error message as a
					// warning.
					WaringDialogMessage = ret.m_errorMsg;
				    showWarningDialog("警告", WaringDialogMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
