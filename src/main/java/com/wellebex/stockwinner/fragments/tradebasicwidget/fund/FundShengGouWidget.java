/*
 * Works the same way as the form next to it, with its own layout, function type and reply id: the
 * user's code and amount are checked, confirmed in a dialog and then sent through
 * BusinessAPI.shengouFund, unless the inherited risk-check switch routes the order to
 * checkClientFundRiskAtTrade first. Replies arrive in receiveData and are sorted by function id:
 * 405 sets the available-funds text, 7402 shows the order result and clears the form on success,
 * and 7413 fills the fund details via setFundInfo. The inherited form views and fund_company,
 * charge_type and risk fields are shared between building the request and handling its replies.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

import java.util.HashMap;
import java.util.Map;

/**
 * @see 基金申购
 */
public class FundShengGouWidget extends AbsFundBuySellBase {

	public FundShengGouWidget(AbsActivity mActivity) {
		super(mActivity);
		this.initPositon(this.gettTradeBuySellWidgetPostion());
	}

	@Override
	protected View getView() {
		// The inflated view is bound first and then wrapped, and the wrapper is returned as the
		// widget's view.
		View view = mInflater.inflate(
				R.layout.widget_fund_shenggou, null);
		loadView(view);
		LinearLayout layout = comBinaView(view);
		initJijinfengxian();
		return layout;
	}

	@Override
	public void updateWhenTypeChanged() {
		// Attaches only for FUND_SHENGGOU; other types leave the widget as it is.
		if (type == DataHelper.FunctionType.FUND_SHENGGOU) {
			getWidgetByName(FundShengGouWidget.class.getSimpleName())
					.addMySelf();
		}
	}

	/**
	 * Builds the request from the current field text without validating it; doEntrust does the
	 * checks before the dialog calls this.
	 */
	public void RequestFundShengGou() {
		// A fresh id from WidgetManager is stored on mHandler before every request.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("fund_code", fund_codeET.getText().toString());
		pm.put("fund_company", fund_company);
		// The amount comes from the inherited rengoubalanceET field.
		pm.put("balance", rengoubalanceET.getText().toString());
		pm.put("charge_type", charge_type);
		
		// risk_flag is sent only when a value has been set.
		if (mRiskFlagValue != null)
			pm.put("risk_flag", mRiskFlagValue);
		
		// dividend_flag is the spinner's zero-based index as text, for example "1" for the second
		// entry.
		if (mFundBonusTypeSp != null)
			pm.put("dividend_flag", String.valueOf(mFundBonusTypeSp.getSelectedItemPosition()));
		BusinessAPI.shengouFund(pm, mHandler);
	}

	@Override
	protected void submit()
	{
		this.RequestFundShengGou();
	}
	
	protected void onSelectItemClick(ListView l, View v, int position, long id) {

	}

	@Override
	public void receiveData(Message msg) {
		// The base class handles the message first; only what == 1 is read here.
		super.receiveData(msg);
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;

				switch (ds.m_funcId) {
				case 405:
					int dx_enable_balance = ds
							.getIndexByName("enable_balance");
					// Falls back to column 2 when the reply has no enable_balance column.
					if (dx_enable_balance == -1) {
						dx_enable_balance = 2;// 默认可用金额在第2列
					}
					// Only the first record is displayed, and only when there is at least one.
					if (ds.m_records.length > 0)
						fund_capitalTV.setText(ds.m_records[0][dx_enable_balance]);
					break;
				case 7402:
					String outStr;
					// On return code 0 the success text is shown and the form is cleared;
					// otherwise the error text from the dataset is shown.
					if(ret.ds.m_returnCode==0)
					{
						outStr = "基金申购已提交！";
						doReset();
					}
					else
					{
						outStr = ret.ds.getErrorInfo();
					}
					
					new AlertDialog.Builder(mActivity).setTitle(R.string.fundtrade_shengou)
							.setNegativeButton("确定", null)
							.setIcon(android.R.drawable.ic_menu_agenda)
							.setMessage(outStr).show();
					break;
				case 7413:
					this.setFundInfo(ret.ds);
					break;
				}
			} else {
				// Errors at the transport level (m_error not 0) end in a toast and skip the
				// function-id switch.
				showToast(ret.m_errorMsg);
			}
		}
	}

	/**
	 * Empty override: code-info changes need no work here.
	 */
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
		// The checks run in order, and each failure shows a toast and returns before any dialog
		// appears.
		case R.id.submit:
			String fundcode = fund_codeET.getText().toString();
			if (fundcode.length()==0) {
				showToast(R.string.codeisnull);
				return;
			}
			// A code containing a dot is refused.
			if (fundcode.contains(".")) {
				showToast("基金代码错误");
				return;
			}

			String fundname = fund_nameTV.getText().toString();
			String fundnav = fund_navTV.getText().toString();
			String balance = rengoubalanceET.getText().toString();
			if (balance.length()==0) {
				showToast(R.string.balanceisnull);
				return;
			}
			// The parse is only a check; "12.5" passes and is sent as the original text.
			try {
				Double.parseDouble(balance);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				showToast("申购金额输入错误!");
				return;
			} 

			String WaringDialogMessage = "基金代码：" + fundcode + "\n基金名称：" + fundname
					+ "\n基金净值：" + fundnav + "\n申购金额：" + balance;
			if (mFundRiskLevelTV != null) {
				String fxdj = mFundRiskLevelTV.getText().toString();
				if (!TextUtils.isEmpty(fxdj))
					WaringDialogMessage += "\n风险等级:" + fxdj;
			}
			// Set before the dialog, so the risk-check path finds the summary already stored.
			mErrorInfoValue = WaringDialogMessage;
			new AlertDialog.Builder(mActivity)
					.setTitle(R.string.tradeconfirm_dialog_title)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the exact string "on" routes through the risk check;
									// anything else, including null, sends the order at once.
									if (!TextUtils.isEmpty(mFundRiskCheckSwitch) 
											&& mFundRiskCheckSwitch.equals("on"))					
										checkClientFundRiskAtTrade();							
									else
										RequestFundShengGou();
								}
							}).setNegativeButton("取消", null)
					.setIcon(android.R.drawable.ic_menu_agenda)
					.setMessage(WaringDialogMessage).show();
			break;
		default:
			break;
		}
	}

}
