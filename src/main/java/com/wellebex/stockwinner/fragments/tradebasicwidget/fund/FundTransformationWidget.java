/*
 * Fund conversion form: the user enters a source fund code, a target fund code and a share amount,
 * then submits a conversion order. Typing a six-character source code sends a holdings lookup. Its
 * reply (function 7411) fills the convertible-shares label and stores fund_company, charge_type
 * and dividend_flag, which the later conversion request sends back, so that lookup should finish
 * before submitting. Submission checks the fields, asks for confirmation, then sends the request.
 * The reply (function 7405) becomes a dialog whose contract-number column depends on the session's
 * m_counter value.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.util.TextViewWatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 基金转换 page
 */
public class FundTransformationWidget extends AbsFundBuySellBase {

	public FundTransformationWidget(AbsActivity mActivity) {
		super(mActivity);
	
		initPositon(gettTradeBuySellWidgetPostion());

	}

	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_fund_transformation,
				null);
		loadView(view);
		initJijinfengxian();
		return view;
	}
	/**
	 * Counter type read from session user info in loadView; "1" and "2" pick which column holds
	 * the contract number in a conversion reply, and any other value shows no reply dialog.
	 */
	String mCounter = "";
	public EditText fund_outport_codeET, fund_inport_codeET,
			fund_transformation_amountET;// 转换份额
	public TextView fund_cantransformation_amountTV;// 可转换份额
	@Override
	public void loadView(View v) {
		mCounter = Session.getInstance().getUserInfo().get("m_counter");
		fund_inport_codeET = (EditText) v.findViewById(R.id.fund_inport_code);
		fund_outport_codeET = (EditText) v.findViewById(R.id.fund_outport_code);
		fund_cantransformation_amountTV = (TextView) v
				.findViewById(R.id.fund_cantransformation_amount);
		fund_transformation_amountET = (EditText) v
				.findViewById(R.id.fund_transformation_amount);
		// This widget is registered as the watcher's listener, and its handler override acts once
		// the source code reaches six characters; only the source-code field is watched.
		TextViewWatcher watcher = new TextViewWatcher(10, 6);
		watcher.setTextSizeListener(this);
		fund_outport_codeET.addTextChangedListener(watcher);
		View resetBtb = v.findViewById(R.id.cancel);
		if (resetBtb != null) {
			resetBtb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doReset();
				}
			});
		}
		View submitBtb = v.findViewById(R.id.submit);
		if (submitBtb != null) {
			submitBtb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doEntrust(v);
				}
			});
		}
		setEditTextNoFullScreen(new EditText[]{fund_outport_codeET, fund_inport_codeET,
				fund_transformation_amountET
				});
		
	}
	@Override
	public void doReset(){
		fund_inport_codeET.setText("");
		fund_outport_codeET.setText("");
		fund_cantransformation_amountTV.setText("");
		fund_transformation_amountET.setText("");
	}

	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.FUND_TRANSFORMATION) {
			getWidgetByName(
					FundTransformationWidget.class.getSimpleName()).addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {
	}

	/**
	 * Builds the conversion request from the current field texts plus the fund_company,
	 * charge_type and dividend_flag values kept from the last holdings reply; if no lookup has
	 * answered, those carry whatever the inherited fields already hold.
	 */
	public void RequestFundTransformation() {
		// Registers this widget for a send id on the handler before sending, as each request in
		// this file does.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("trans_code", fund_inport_codeET.getText()
				.toString());
		pm.put("fund_company", fund_company);
		pm.put("fund_code", fund_outport_codeET.getText().toString());
		pm.put("charge_type", charge_type);
		pm.put("charge_type", charge_type);
		pm.put("dividend_flag", dividend_flag);
		pm.put("trans_amount", fund_transformation_amountET.getText()
				.toString());
		BusinessAPI.FundTransformation(pm, mHandler);
	}

	/**
	 * Goes straight to the request, without the empty-field checks and confirmation dialog of
	 * doEntrust.
	 */
	@Override
	protected void submit() {
		RequestFundTransformation();
	}

	protected void onSelectItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	public void receiveData(Message msg) {
		// Only messages with what == 1 are handled and others are ignored; a nonzero m_error shows
		// its message as a toast.
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;
				switch (ds.m_funcId) {
				case 7405:
					//基金转换
					fundTransformHandlerReturnDo(ds);
					break;
				case 7411:
					int dx_enable_shares = ds.getIndexByName("enable_shares");
					// An empty holdings reply clears the label and skips the copies below, leaving
					// earlier fund_company, charge_type and dividend_flag in place.
					if (ds.m_rows==0) {
						fund_cantransformation_amountTV.setText("");
						break;
					} else {
						fund_cantransformation_amountTV.setText(ds.m_records[0][dx_enable_shares]);//可转出份额 获得
					}
					// Each optional column is copied from the first row only when present (index
					// not -1), so a reply lacking one keeps the previous value.
					int dx_c = ds.getIndexByName("fund_company");// 基金公司
					if (dx_c!=-1) {
						fund_company=ds.m_records[0][dx_c];
					}
					int dx_ch = ds.getIndexByName("charge_type");
					if (dx_ch!=-1) {
						charge_type=ds.m_records[0][dx_ch];
					}
					int dx_chf = ds.getIndexByName("dividend_flag");
					if (dx_chf!=-1) {
						dividend_flag=ds.m_records[0][dx_chf];
					}
					break;
				default:
					break;
				}
			} else {
				showToast(ret.m_errorMsg);
			}
		}
	}
	
	/**
	 * Success needs error number 0, at least one row and the contract-number column; failure needs
	 * at least one row and error_info. When these are missing, no dialog is shown and the form is
	 * not reset. Example: counter "2", error 0, one row with entrust_no present shows 委托成功
	 * followed by a contract line with that entrust number.
	 */
	private void fundTransformHandlerReturnDo(JDataSet ds){
		if (ds !=null) {
			int dx_serial_no = ds.getIndexByName("serial_no");
			int dx_entrust_no = ds.getIndexByName("entrust_no");
			int dx_error_info = ds.getIndexByName("error_info");
			//成功返回：
			String retMessage = "委托成功";
			if("1".equals(mCounter)){
				if(ds.getError_no()==0){ // 0 表示提交未出错
					if (ds.getRow()>0) {
						if(dx_serial_no!=-1){
							retMessage += "\n合同编号：" + ds.m_records[0][dx_serial_no];
							showDialog(retMessage);
							doReset();
						}
					}
				}else{
					if (ds.getRow()>0) {
						retMessage = "委托失败";
						if(dx_error_info!=-1){
							showDialog(retMessage + ds.m_records[0][dx_error_info]);
							doReset();
						}
					}
				}
			}else if("2".equals(mCounter)){
				if(ds.getError_no()==0){ // 0 表示提交未出错
					if (ds.getRow()>0) {
						if(dx_entrust_no!=-1){
							retMessage += "\n合同编号：" + ds.m_records[0][dx_entrust_no];
							showDialog(retMessage);
							doReset();
						}
					}
				}else{
					if (ds.getRow()>0) {
						retMessage = "委托失败";
						if(dx_error_info!=-1){
							showDialog(retMessage + ds.m_records[0][dx_error_info]);
							doReset();
						}
					}
				}
			}
			
			
		}
	}

	/**
	 * Both the cancel and submit buttons call this from loadView; the clicked view's id chooses
	 * between resetting and the submit path.
	 */
	@Override
	protected void doEntrust(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			doReset();
			break;
		case R.id.submit:
			//非空判断
			String outCode = fund_outport_codeET.getText().toString();
			if (TextUtils.isEmpty(outCode)) {
				showToast("转出代码不能为空！");
				break;
			}
			String inCode=fund_inport_codeET.getText().toString();
			if (TextUtils.isEmpty(inCode)) {
				showToast("转入代码不能为空！");
				break;
			}
			String balance = fund_transformation_amountET.getText().toString();
			// Tools.checkAmount returns a message when the amount is rejected and null when
			// accepted; the first failing check shows a toast and stops.
			String balanceMsg = Tools.checkAmount(balance, "份额");
			if (balanceMsg != null) {
				showToast(balanceMsg);
				break;
			}
			
			String WaringDialogMessage = "转出代码：" + outCode + "\n转入代码：" + inCode + "\n转换份额：" + balance; //拼串
			// The request is sent only when the user confirms; 取消 just closes the dialog.
			new AlertDialog.Builder(mActivity)
					.setTitle(R.string.fundtrade_transformation)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RequestFundTransformation();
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
	 * Runs on source-code changes but acts only at exactly six characters. It clears the target
	 * code, amount and convertible label so values from the previous fund are not kept, then
	 * queries holdings for the new code.
	 */
	@Override
	public void handler(CharSequence s) {
		// 输入6位转出代码后查询可转换份额
		if (s.length() == 6) {
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("fund_code", s.toString());
			fund_inport_codeET.setText("");
			fund_transformation_amountET.setText("");
			fund_cantransformation_amountTV.setText("");
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			BusinessAPI.queryfundLot(pm, mHandler);
		}
	}
}
