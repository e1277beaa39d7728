/*
 * Builds a change-password form and handles the server's reply. When the view is created, init
 * reads which password kinds are allowed into pwdTypeArr before loadViews builds the spinner from
 * it. The submit handler checks the three fields against each other and against the session's
 * stored password, then maps the chosen kind to a type code. It records the kind and new password,
 * registers this widget for the reply and calls BusinessAPI.changePassword. receiveData later
 * shows the server's error, or clears the fields and shows a toast, depending on the reply's
 * function id, and relies on the values recorded at submit.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.yinzheng;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.wellebex.stockwinner.util.DBUtils;

import java.util.ArrayList;

public class PasswordWidget extends AbsTradeWidget implements ReceiveDataListener{

	public PasswordWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
	}

	@Override
	protected View getView() {
		// init must run before the view is returned, because loadViews needs pwdTypeArr filled to
		// build the spinner adapter.
		View view = mInflater.inflate(R.layout.widget_change_password, null);
		init(view);
		return view;
	}

	/**
	 * Labels offered in the spinner, in trade, fund, communication order; set by init and read
	 * only when the adapter is built.
	 */
	CharSequence[] pwdTypeArr = null;

	public void init(View view) {
		// "pwdtype" holds three flags: trade, fund and communication password
		String pwdType = DBUtils.getInstance(mActivity).getContent("pwdtype");
		// Example: "101" yields trade and communication, and "000" yields an empty array. An empty
		// value or any length other than three falls through to the fallback below.
		if (!TextUtils.isEmpty(pwdType) && pwdType.length() == 3) {
			ArrayList<CharSequence> list = new ArrayList<CharSequence>();
			if (pwdType.charAt(0) == '1') {
				list.add("交易密码");
			}
			if (pwdType.charAt(1) == '1') {
				list.add("资金密码");
			}
			if (pwdType.charAt(2) == '1') {
				list.add("通信密码");
			}

			pwdTypeArr = new CharSequence[list.size()];
			pwdTypeArr = list.toArray(pwdTypeArr);
		} else {
			// In the fallback, an "m_counter" value of "3" offers only the trade password; any
			// other value offers trade and fund.
			if (DBUtils.getInstance(mContext).getContent("m_counter").equals("3")) {
				pwdTypeArr = new CharSequence[] { "交易密码" };
			} else {
				pwdTypeArr = new CharSequence[] { "交易密码", "资金密码" };
			}
		}
		loadViews(view);


	}
	private EditText mOldPwdET,mNewPwdET,mCheckPwdET;
	private Spinner mPwdTypeSpinner;
	private Button mBtnSubmit,mBtnCancel;
	private void loadViews(View view) {
		
		mOldPwdET = (EditText) view.findViewById(R.id.oldpwd);
		mNewPwdET = (EditText) view.findViewById(R.id.newpwd);
		mCheckPwdET = (EditText) view.findViewById(R.id.checkpwd);
		mBtnCancel = (Button) view.findViewById(R.id.cancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mOldPwdET.setText("");
				mNewPwdET.setText("");
				mCheckPwdET.setText("");
				// Cancel resets the spinner to its first entry as well as clearing all three
				// fields.
				mPwdTypeSpinner.setSelection(0);
			}
		});
		setEditTextNoFullScreen(new EditText[] { mOldPwdET, mNewPwdET, mCheckPwdET });
		mPwdTypeSpinner = (Spinner) view.findViewById(R.id.pwdTypeSpinner);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				mActivity, android.R.layout.simple_spinner_item, pwdTypeArr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mPwdTypeSpinner.setAdapter(adapter);
		
		mBtnSubmit = (Button) view.findViewById(R.id.submit_ok_button);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			protectView(v);
			String oldpwd =mOldPwdET.getText().toString();
			String newpwd = mNewPwdET.getText().toString();
			String checkpwd = mCheckPwdET.getText().toString();
			if (TextUtils.isEmpty(oldpwd)) {
				showWarningDialog("警告", "请输入旧密码!");
			} else {
				String nowpwd = (String) Session.getInstance().getUserInfo()
						.get("password");
				// The local old-password check only runs when the session holds a password; if it
				// is null, the old password goes to the server unchecked.
				if (nowpwd != null && !nowpwd.equals(oldpwd)) {
					showWarningDialog("警告", "旧密码错误!");
				} else if (TextUtils.isEmpty(newpwd)) {
					showWarningDialog("警告", "请输入新密码!");
				} else if (TextUtils.isEmpty(checkpwd)) {
					showWarningDialog("警告", "请输入确认密码!");
				} else if (!newpwd.equals(checkpwd)) {
					showWarningDialog("警告", "密码输入不一样,请重试!");
					// On a mismatch only the new and confirm fields are cleared, so the old
					// password stays entered.
					mNewPwdET.setText("");
					mCheckPwdET.setText("");
				} else if (newpwd.equals(oldpwd)) {
					showWarningDialog("警告", "新旧密码不能相同,请重试!");
					mNewPwdET.setText("");
					mCheckPwdET.setText("");
				} else {
					// Reads the text of the selected spinner row, so the mapping depends on the
					// labels set in init; any label other than communication or trade, such as
					// fund, becomes "1".
					CharSequence typename = ((TextView)mPwdTypeSpinner.getSelectedView())
							.getText().toString();
					// password type codes: 3 communication, 2 trade, 1 fund
					String type;
					if (typename.equals("通信密码")) {
						type = "3";
					} else if (typename.equals("交易密码")) {
						type = "2";
					} else {
						type = "1";
					}
					// Saved so receiveData can decide, after the reply arrives, whether to update
					// the session password.
					mSubmitPwdType = typename;
					mSubmitNewPwd = newpwd;
					// The id returned by WidgetManager is stored on mHandler before the request is
					// sent, so the reply can be routed back to this widget.
					mHandler.sendId = WidgetManager.getInstance()
							.registToSendId(PasswordWidget.this);
					BusinessAPI.changePassword(oldpwd, newpwd, type, mHandler,
							getConnType());
				}
			}
		}
	});

	}
	private CharSequence mSubmitPwdType = null;
	private String mSubmitNewPwd = null;

	@Override
	public void updateWhenTypeChanged() {
		// The widget only adds itself when the function type is YZ_CHANGE_PASSWORD; other types
		// leave it as it is.
		if(type == DataHelper.FunctionType.YZ_CHANGE_PASSWORD){
			getWidgetByName(PasswordWidget.class.getSimpleName()).addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {
		
	}

	@Override
	public void update() {
		
	}
	/**
	 * Holds the text of the last error dialog, taken from either the data set or the result
	 * struct.
	 */
	public String WaringDialogMessage;
	@Override
	public void receiveData(Message msg) {
		// Messages whose obj is not a ResultDataStruct are ignored.
		if (msg.obj instanceof ResultDataStruct) {

			try {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;

				if (ret.m_error == 0) {
					// With no transport error, only what == 1 is handled; other message codes do
					// nothing.
					if (msg.what == 1) {
						JDataSet ds = ret.ds;
						if (ds.getError_no() != 0) {
							WaringDialogMessage = ds.getErrorInfo();
							showWarningDialog("警告", WaringDialogMessage);
						} else {
							String message = null;
							// -533 confirms a communication-password change and never touches the
							// session. 201 and 28018 are handled identically. Any other function
							// id shows nothing and leaves the fields filled.
							switch (ds.m_funcId) {
							case -533:
								message = "修改通信密码成功！";
								mOldPwdET.setText("");
								mNewPwdET.setText("");
								mCheckPwdET.setText("");
								showToast(message);
								break;
							case 201:
								message = "修改密码成功！";
								// Non-blank text from the server replaces the default success
								// message.
								if (ds.getErrorInfo() != null
										&& ds.getErrorInfo().trim().length() != 0) {
									message = ds.getErrorInfo().trim();
								}
								// Uses the new password recorded at submit time. Only a
								// trade-password change updates the session copy that the
								// old-password check compares against.
								if(mSubmitPwdType.equals("交易密码")){
									Session.getInstance().getUserInfo().put("password", mSubmitNewPwd);
								}
								mOldPwdET.setText("");
								mNewPwdET.setText("");
								mCheckPwdET.setText("");
								showToast(message);
								break;
							case 28018:
								message = "修改密码成功！";
								if (ds.getErrorInfo() != null
										&& ds.getErrorInfo().trim().length() != 0) {
									message = ds.getErrorInfo().trim();
								}
								if(mSubmitPwdType.equals("交易密码")){
									Session.getInstance().getUserInfo().put("password", mSubmitNewPwd);
								}
								mOldPwdET.setText("");
								mNewPwdET.setText("");
								mCheckPwdET.setText("");
								showToast(message);
								break;
							}

						}
					}
				} else {
					WaringDialogMessage = ret.m_errorMsg;
					showWarningDialog("警告", WaringDialogMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
