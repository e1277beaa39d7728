/*
 * Shows a non-cancelable registration dialog that collects a mobile number, can request an SMS
 * verification code, and then sends an activation request. The constructor reads
 * FunctionSet.REG_CONFIG to decide which optional controls appear, and it sets hasVerify, which
 * activeMobile later reads to choose between the two BusinessAPI.activeMobile overloads. Both
 * requests hand mHandler to the network layer, so every reply comes back through handleMessage. A
 * successful activation reply stores the IM account, the mobile number and the certificate through
 * DBUtils, sets SplashActivity.isVerifySuccess to 1 and dismisses the dialog.
 */
package com.wellebex.stockwinner.allview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.SplashActivity;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.FunctionSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.info.InfoRequest;
import com.wellebex.stockwinner.sendandreceive.info.InfoSendData;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterDialog extends Dialog
{
	/**
	 * Set in activeMobile from the field's getText result and read again by the handler when it
	 * writes key_jihuo and op_station, so activation must start before a reply can use it.
	 */
	private CharSequence 	mMobileNo;
	/**
	 * True only when the first REG_CONFIG field is "1"; activeMobile then requires a typed code
	 * and sends it with function id -14332.
	 */
	private boolean hasVerify = false;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the dialog. Only messages with what == 2 are handled; obj must be a
	 * ResultDataStruct whose ds holds the server reply.
	 */
	private Handler 		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				try
				{
					ResultDataStruct ret = new ResultDataStruct();
					ret = (ResultDataStruct)msg.obj;
					switch (msg.what)
					{
					case 2:
						{
							JDataSet ds = ret.ds;
							// -14333 is the id that requestCode sends; 20213 is handled the same
							// way. Both only report in an alert whether the SMS code was sent.
							if (ds.m_funcId == -14333||ds.m_funcId == 20213)	
							{
								if (ds.getError_no() == 0)
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
										builder.setTitle("提示");
										builder.setMessage("发送成功，稍后您的手机将会接收到验证码短信。");						
										builder.setPositiveButton("确定", null);
										builder.create().show();
								}
								else
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
									builder.setTitle("警告");
									builder.setMessage("注册失败," + ds.getErrorInfo());						
									builder.setPositiveButton("确定", null);
									builder.create().show();
								}
							}
                            // -14332 is the id that activeMobile sends when a code is used; 20276
                            // and 20215 are handled the same way. A successful reply with zero
                            // rows does nothing, so the dialog stays open.
                            if(ds.m_funcId == 20276 || ds.m_funcId == 20215 || ds.m_funcId ==-14332){
                            	if (ds.getError_no() == 0)
								{
                            		if (ds.getRow()!=0)
									{
                            			int dxIMAcc = ds.getIndexByName("vc_im_account");
                            			if (dxIMAcc != -1)
                            			{
                            				String imacc = ds.getValue(0, dxIMAcc);
                            				try
                            				{
                            					// Tries an insert first and falls back to an update
                            					// if the insert throws. The IM account is stored
                            					// whether or not the row-level error_no check below
                            					// passes.
                            					DBUtils.getInstance(getContext()).insertData("vc_im_account",imacc,null);
                            				}
                            				catch(Exception e)
                            				{
                            				    try
                    							{
                            				    	DBUtils.getInstance(getContext()).updateData("vc_im_account",imacc,null);
                    							}
                    							catch(Exception ex)
                    							{
                    							  ex.printStackTrace();	
                    							}

                            				}
                            			}
                            			String en = "";
                                    	try
                                    	{
                                			// The row can carry its own error_no column. A value
                                			// that is neither empty nor "0" shows the error text,
                                			// and the break leaves the switch, so the success
                                			// toast and dismiss are skipped. An empty value or "0"
                                			// continues.
                                			int dxErrorNo = ds.getIndexByName("error_no");
                                    		if (dxErrorNo != -1)
                                    		{
                                    			en = ds.getValue(0, dxErrorNo);
                                    			if (!TextUtils.isEmpty(en) && !"0".equals(en))
                                    			{
                                    				Toast.makeText(getContext(), ds.getErrorInfo(), Toast.LENGTH_LONG).show();
                                    				break;
                                    			}
                                    		}
                            				int dx = ds.getIndexByName("vc_certificate");
                                			DBUtils dbUtils = DBUtils.getInstance(getContext());
                                			// For each key, an existing row is updated and a
                                			// missing one is inserted; key_jihuo and op_station
                                			// both receive the mobile number.
                                			Cursor c = dbUtils.fetchData("key_jihuo");
                                            if (c.moveToFirst())
                                                dbUtils.updateData("key_jihuo", mMobileNo.toString(), null);
                                            else
                                            	dbUtils.insertData("key_jihuo", mMobileNo.toString(), null);
                                            c.close();
                                            
                                            c = dbUtils.fetchData("op_station");
                                            if (c.moveToFirst())
                                            	dbUtils.updateData("op_station", mMobileNo.toString(), null);
                                            else
                                            	dbUtils.insertData("op_station", mMobileNo.toString(), null);
                                            c.close();
                                            
                                             // The cursor is fetched and closed every time, but
                                             // VC-CERT is written only when the reply has a
                                             // vc_certificate column.
                                             c = dbUtils.fetchData("VC-CERT");
                                            if (dx != -1)
                                            {
                                    			if (c.moveToFirst())
                                    				dbUtils.updateData("VC-CERT", ds.getValue(0, dx), null);
                                    			else
                                    				dbUtils.insertData("VC-CERT", ds.getValue(0, dx), null);
                                            }
                                            c.close();
                                    	}
                                    	catch(Exception e)
                                    	{
                                    		// A storage failure is only logged. The code still
                                    		// falls through to the success toast, the flag and
                                    		// dismiss, so activation counts as done even if local
                                    		// data was not saved.
                                    		e.printStackTrace();
                                    	}
                            			Toast.makeText(getContext(), "激活成功！", Toast.LENGTH_SHORT).show();
                            			SplashActivity.isVerifySuccess = 1;
                            			dismiss();
									}
								}
								else
								{
									Toast.makeText(getContext(), ds.getErrorInfo(), Toast.LENGTH_LONG).show();
								}
                            }
						}
						break;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		
	private TextView mRegHelpTV;
	private EditText mMobileET;
	private EditText mRecommendET;
	private CheckBox mMySecCB;
	private TextView mSmsContentTV;
	private Button mActiveBtn;
	
	private LinearLayout mVerifyLL;
	private Button mVerifyBtn;
	private EditText mCodeET;
	private TextView mRecommendTV;
	
	/**
	 * One listener serves both buttons and routes by view id: the active button starts activation
	 * and the verify button requests a code.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (v.getId() == R.id.reg_do_active)
					activeMobile();
				else if (v.getId() == R.id.reg_do_verify)
					requestCode();
			}
		};
	
	public RegisterDialog(Context context)
	{
		super(context, R.style.FullScreenDialog);
		// The back key cannot close the dialog; in this class it is dismissed only by a successful
		// activation reply.
		setCancelable(false);
		View view = getLayoutInflater().inflate(R.layout.register_layout, null);
		// The width is fixed at 400 pixels and the height wraps the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(view, params);
		
		mRegHelpTV = (TextView)view.findViewById(R.id.reg_help);
		mRegHelpTV.setText("欢迎使用" + getContext().getResources().getString(R.string.reg_app_name) + "手机炒股软件,您只需注册激活即可使用本软件.");
		mMobileET = (EditText)view.findViewById(R.id.reg_mobile);
		mRecommendTV = (TextView)view.findViewById(R.id.reg_recommend_label);
		mRecommendET = (EditText)view.findViewById(R.id.reg_recommend);
		mMySecCB = (CheckBox)view.findViewById(R.id.reg_mysec);
		mSmsContentTV = (TextView)view.findViewById(R.id.reg_sms_content);
		mActiveBtn = (Button)view.findViewById(R.id.reg_do_active);
		mActiveBtn.setOnClickListener(mClickListener);
		
		mVerifyLL = (LinearLayout)view.findViewById(R.id.reg_verify_layout);
		mVerifyBtn = (Button)mVerifyLL.findViewById(R.id.reg_do_verify);
		mVerifyBtn.setOnClickListener(mClickListener);
		mCodeET = (EditText)mVerifyLL.findViewById(R.id.reg_code);
		// 验证接口配置REG_CONFIG，用逗号分割为三层：
		// 第一层：是否有验证码验证 1为有 0为没有 
		// 第二层：是否有推荐人输入 1为有  0 为没有
		// 第三层：是否有我的股票 1为有 0为没有
		String regConfig = FunctionSet.REG_CONFIG;
		// The config is applied only if it splits into exactly three fields; otherwise the verify
		// row keeps its layout default, hasVerify stays false, and the recommender field and
		// checkbox stay shown. For example, "1,0,1" shows the verify row, hides the recommender
		// label and field, and keeps the checkbox.
		if (regConfig != null && regConfig.length() > 0) {
			String[] ayConfig = regConfig.split(",");
			if (ayConfig != null && ayConfig.length == 3) 
			{
				if (ayConfig[0].equals("1")) {
					mVerifyLL.setVisibility(View.VISIBLE);
					hasVerify = true;
				}
				if (ayConfig[1].equals("0")) {
					mRecommendTV.setVisibility(View.GONE);
					mRecommendET.setVisibility(View.GONE);
				}
				if (ayConfig[2].equals("0")) {
					mMySecCB.setVisibility(View.GONE);
				}
			}
		}
		
		String smsContent = DBUtils.getInstance(getContext()).getContent("sms_content");
		mSmsContentTV.setText(smsContent);
		
		TzyjConfig.getSmsNumber(getContext());
	}
	
	private void activeMobile()
	{
		mMobileNo = mMobileET.getText();
		// Entries shorter than 11 characters are rejected, so a 10-character entry shows the error
		// toast. Longer entries pass, and the characters themselves are not checked.
		if (TextUtils.isEmpty(mMobileNo) || mMobileNo.length() < 11)
		{
			Toast toast = Toast.makeText(getContext(), "手机号码输入不正确！", Toast.LENGTH_SHORT);
			toast.show();
		}
		else
		{
			TelephonyManager telephonyManager = ((TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE));
			// The device id and subscriber id are read from TelephonyManager and sent with the
			// activation request; these calls need the phone-state permission.
			String imei = telephonyManager.getDeviceId(); 
			String imsi = telephonyManager.getSubscriberId();
			// ut is "1" when the checkbox is ticked and "0" otherwise.
			String ut = "0";
			if (mMySecCB.isChecked())
				ut = "1";
			if (hasVerify) {
				// 短信验证
				String code = mCodeET.getText().toString();
				if(code == null || code.length() == 0){
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle("提示");
					builder.setMessage("请输入验证码");						
					builder.setPositiveButton("确定", null);
					builder.create().show();
				}else{
					short gongnenghao = -14332;
					BusinessAPI.activeMobile(mMobileNo, imei, imsi, ut, code, mHandler, gongnenghao);
				}
			} else {
				// 无需短信验证
				BusinessAPI.activeMobile(mMobileNo, imei, imsi, ut, mHandler);
			}
		}
	}
	
	// 向服务端请求验证码
	private void requestCode() {
		// 获取我的手机号码
		String myPhone = mMobileET.getText().toString();
		// 获取推荐人手机号码
		String tjrPhone = mRecommendET.getText().toString();
		
		// Only an empty number is rejected here; the 11-character check exists only in
		// activeMobile.
		if (myPhone == null || myPhone.equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("提示");
			builder.setMessage("请输入手机号码");						
			builder.setPositiveButton("确定", null);
			builder.create().show();
		} else {
			// 发送验证码到注册的手机
			Map<String,String> parmMap = new HashMap<String,String>();
			parmMap.put("vc_mobile_tel", myPhone);
			parmMap.put("c_device_type", "1");
			parmMap.put("l_action_in", "1");
			// The recommender number is added as vc_content only when it is not empty.
			if (tjrPhone != null && tjrPhone.length() > 0) {
				parmMap.put("vc_content", tjrPhone);
			}
			// The handler's first branch matches this id, so the reply shows the sent or failed
			// alert.
			short gongnenghao = -14333;
			InfoSendData sendData = new InfoSendData(gongnenghao, parmMap);
			InfoRequest infoRequest = new InfoRequest(sendData,mHandler);
			NetManager.GetIns(NetManager.ConnType.Customer, infoRequest);
		}
	}
	
}
