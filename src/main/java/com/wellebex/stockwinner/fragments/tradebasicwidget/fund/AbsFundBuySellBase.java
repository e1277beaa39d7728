/*
 * Base screen logic for fund subscription and redemption widgets: it binds the shared views, looks
 * up fund details when six characters are typed, and runs the client risk-rating checks that
 * decide whether the submit button stays enabled or a trade goes ahead. Risk state lives in the
 * Session user-info map under keys such as fund_rules_status, so it survives between screens until
 * it is cleared. Replies arrive in receiveData, are routed by function id, and are then handed to
 * a handler chosen by mCounter. Subclasses supply submit and doEntrust. loadView must run before
 * any risk dialog, because the dialogs toggle fund_okBT.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.FunctionSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装基金申购赎回的通用功能
 */
public class AbsFundBuySellBase extends AbsTradeWidget implements TextSizeListener,
		ReceiveDataListener {

	/**
	 * View references, all assigned in loadView; they stay null until that method runs.
	 */
	public EditText fund_codeET, rengoubalanceET;
	public TextView fund_nameTV, fund_navTV, fund_capitalTV,mFundRiskLevelTV;
	public Button fund_okBT, fund_cancelBT;
	public FundInfoListWidget fundInfoList;
	/**
	 * Read from DBUtils in initJijinfengxian; its value "1" to "4" picks the per-counter reply
	 * handler, and any other value, including null, makes both dispatchers do nothing.
	 */
	protected String mCounter;  //柜台编号
	/**
	 * Only the trimmed value "on" starts the risk check; null skips it entirely.
	 */
	protected String mFundRiskCheckSwitch; //基金风险等级检测开关（on/off）
	protected String mCustomFundRiskLevel;// 投资人对应的风险等级
	/**
	 * Loaded from session key valid_flag in jzCounterOnResumeDo, where "0" shows the expired
	 * dialog and "1" shows nothing.
	 */
	protected String mValigFlag = ""; //用户风险等级是否过期
	/**
	 * Title shared by the per-counter dialogs; the escaped text is kept as it stands.
	 */
	private static final String WXTS = "\u6e29\u99a8\u63d0\u793a";//温馨提示
	/**
	 * fund_company and charge_type are filled by setFundInfo from the record matching the typed
	 * code, and fund_company is sent by checkClientFundRiskAtTrade, so it is null if no lookup has
	 * matched yet.
	 */
	protected String fund_company, charge_type, dividend_flag;  //基金公司代码字符串，费用类型，分红类型
	/**
	 * mErrorInfoValue holds a pending second message that the counter "2" confirm dialog shows
	 * before submitting; mRiskFlagValue keeps the risk_flag of the first reply row.
	 */
	protected String mErrorInfoValue, mRiskFlagValue;
	public AbsFundBuySellBase(AbsActivity mActivity) {
		super(mActivity);
		// fundInfoList is created only when the trimmed quanshang_name resource is not "pazq";
		// otherwise it stays null and comBinaView gives the form the full height.
		if (!mActivity.getResources().getString(R.string.quanshang_name).trim().equals("pazq")) {
			initFundInfoList();
		}

	}
	
	/**
	 * 得到柜台编号和基金风险等级配置的开关
	 */
	protected void initJijinfengxian(){
		//获取柜台编号，检测开关
		mCounter = DBUtils.getInstance(mContext).getContent("m_counter");
		// When this returns null the whole risk check is skipped, which is also what keeps
		// ensureQueryFundCustomerRiskRating from being called with a null switch.
		mFundRiskCheckSwitch = DBUtils.getInstance(mContext).getContent("fund_risk_check_switch");

		if (mFundRiskCheckSwitch != null){
			mFundRiskCheckSwitch = mFundRiskCheckSwitch.trim();
			//如果开关打开（基金规则需要监测）
			ensureQueryFundCustomerRiskRating();
		}

	
	}
	private void queryFundCustomerRiskRating(){
		// With checkEnables off nothing is sent, so no reply comes back and checkFundRiskLevel is
		// never reached through this path.
		if(FunctionSet.FundRules.checkEnables){
			//获取客户风险等级
			showLoadingDialog();
			// The reply returns on the registered handler into receiveData, which hides the
			// loading dialog shown just above.
			BusinessAPI.queryFundCustomRiskRating(getRegistHandler(), NetManager.ConnType.Trade);
		}
	}
	
	/** 保证查询过用户风险等级，判断是否需要弹框*/
	protected void ensureQueryFundCustomerRiskRating(){
		//设置了风险规则，就检测
		//如果开关打开（基金规则需要监测）
		if(mFundRiskCheckSwitch.toString().trim().equals("on")){
			// A null status means nothing has been saved by saveFundRiskLevel yet, so the server
			// is asked; once a status is stored, later calls go straight to the dialog logic,
			// until clearFundRiskLevel removes it again.
			String status = Session.getInstance().getUserInfo().get("fund_rules_status");
			if(status == null){
				queryFundCustomerRiskRating();
			}else{
				checkFundRiskLevel();
			}
		}
		
	}
	
	/* 保存基金风险测评状态、登记标志和客户风险等级 */ 
	private void saveFundRiskLevel(String status, String regFlag, String level){
		// Stores the three values that checkFundRiskLevel and later calls read; status is the
		// value compared against "0" to "3".
		Map<String, String> map = Session.getUserInfoMap();
		map.put("fund_rules_status", status);
		map.put("regflag", regFlag);
		map.put("client_risklevel", level);
	}
	
	private void clearFundRiskLevel(){
		// Run when the server rejects a locally set rating, so the optimistic values written by
		// setFundRisk no longer count and the next check queries again.
		Map<String, String> map = Session.getUserInfoMap();
		map.remove("fund_rules_status");
		map.remove("regflag");
		map.remove("client_risklevel");
	}
	
	private void checkFundRiskLevel(){
		// The button is re-enabled first, so only status "1" leaves it enabled with no dialog;
		// every other path shows a dialog whose buttons decide the final state.
		fund_okBT.setEnabled(true);
		if(FunctionSet.FundRules.checkEnables){
			String status = Session.getInstance().getUserInfo().get("fund_rules_status");
			// A missing status becomes "", which matches none of the specific branches and ends in
			// the generic error dialog.
			if(status == null) status = "";
			if(!status.equals("1")){
				final AlertDialog.Builder dialog = new AlertDialog.Builder(getAbsActivity());
				dialog.setTitle(getAbsActivity().getResources().getString(R.string.dialog_title_clew));
				int stringid ;
				// Each specific branch also needs its FunctionSet flag; for example status "3"
				// with checkOutTime false falls through to the generic error branch.
				if(FunctionSet.FundRules.checkDefault && status.equals("2")){//没有风险等级
					stringid = R.string.fund_rules_error_default;
					// Only in this branch does the OK button leave submit enabled; Cancel disables
					// it.
					dialog.setPositiveButton(R.string.dialog_ok_btn_text, null);
					dialog.setNegativeButton(R.string.dialog_cancel_btn_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fund_okBT.setEnabled(false);
						}
					});
				}else if(FunctionSet.FundRules.checkOutTime && status.equals("3")){//已过期
					stringid = R.string.fund_rules_error_outtime;
					dialog.setPositiveButton(R.string.dialog_ok_btn_text,  new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								 int which) {
							//判断是否服务器保存，或是本地保存
							if(FunctionSet.FundRules.localSetLevel){
								// With localSetLevel on, OK records the rating as "1" through
								// setFundRisk, so the next check finds status "1" and shows no
								// dialog; submit is still disabled for the current attempt.
								setFundRisk("1");
							}
							fund_okBT.setEnabled(false);
						}
					});
					dialog.setNegativeButton(R.string.dialog_cancel_btn_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								 int which) {
							fund_okBT.setEnabled(false);
						}
					});
				}else if(FunctionSet.FundRules.checkHasDone && status.equals("0")){//未参加
					stringid = R.string.fund_rules_error_never;
					dialog.setPositiveButton(R.string.dialog_ok_btn_text,  new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								 int which) {
							if(FunctionSet.FundRules.localSetLevel){
								// The never-assessed case records op_status "2" instead, which the
								// next check treats as the no-rating case when checkDefault is on.
								setFundRisk("2");
							}
							fund_okBT.setEnabled(false);
						}
					});
					dialog.setNegativeButton(R.string.dialog_cancel_btn_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								 int which) {
							fund_okBT.setEnabled(false);
						}
					});
				}else{//检测出错
					stringid = R.string.fund_rules_error;
					dialog.setPositiveButton(R.string.dialog_ok_btn_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								 int which) {
							fund_okBT.setEnabled(false);
						}
					});
				}
				// The dialog cannot be dismissed without a button, so the button state is always
				// set by one of the listeners.
				dialog.setCancelable(false);
				dialog.setMessage(stringid);
				dialog.show();
			}
		}
	}
	
	/**
	 * 填写风险等级
	 */
	private void setFundRisk(String status){
		//risk_level	风险承受程度，无记录时默认为1
		String level = Session.getUserInfoMap().get("risk_level");
		// A missing or empty risk_level is sent and saved as "1".
		if(TextUtils.isEmpty(level)){
			level = "1";
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("op_status", status);
		map.put("entrust_amount", null);
		map.put("client_risklevel", level);
		// The reply comes back with function id 7425 in receiveData; on failure the values saved
		// below are removed again.
		BusinessAPI.fundRiskReviewsSet(map, mHandler, NetManager.ConnType.Trade);
		
		// Saved right away, before the reply, with regflag "1", so checkFundRiskLevel sees the new
		// status even while the request is still pending.
		saveFundRiskLevel(status,"1",level);
	}

	/**
	 * 重新加载界面时，根据已保存的客户风险等级提示或重新查询
	 */
	private void jzCounterOnResumeDo() {
		// The value "ok" is written by the jzCounterQuery helper methods through
		// setCustomFundRiskLevel; any other value, null included, counts as not yet queried.
		String hasDone = Session.getInstance().getUserInfo().get("client_risklevel_hasdone");
		if (hasDone == null) {
			hasDone = "no";
		}
		mCustomFundRiskLevel = Session.getInstance().getUserInfo().get("client_risklevel");
		mValigFlag = (String) Session.getInstance().getUserInfo()
				.get("valid_flag");
		// With no stored level, the code either warns and disables submit when a query has already
		// been done, or starts a new query; with a stored level, only valid_flag "0" produces a
		// warning.
		if(TextUtils.isEmpty(mCustomFundRiskLevel))
		{
			if(hasDone.equals("ok"))
			{
				String message = mActivity.getString(R.string.fund_rg_chfxpcwwcclew_jz);
				final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
				dialog.setTitle(WXTS);
				dialog.setPositiveButton(R.string.dialog_ok_btn_text, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setSubmitEnable(false);
						
					}
				});
				dialog.setCancelable(false);
				dialog.setMessage(message);
				dialog.show();
			}
			else
			{
				queryFundCustomerRiskRating();
			}
			
		}
		else
		{
			if(mValigFlag != null)
			{
				if(mValigFlag.equals("0"))
				{
					//过期
					String message = mActivity.getResources().getString(R.string.fund_rg_chfxpcygqclew_jz);
					final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
					dialog.setTitle(WXTS);
					dialog.setPositiveButton(R.string.dialog_ok_btn_text, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setSubmitEnable(false);
							
						}
					});
					dialog.setCancelable(false);
					dialog.setMessage(message);
					dialog.show();
				}
				else if(mValigFlag.equals("1"))
				{
					//不过期
				}
			}
			
		}
	}
	
	public void initFundInfoList(){
		// An existing widget registered under the class simple name is reused, so a widget map
		// holds only one fund list.
		AbsWidget absWid = getWidgetByName(FundInfoListWidget.class.getSimpleName());
		if (absWid == null) {
			fundInfoList = new FundInfoListWidget(mActivity);
			registToWidgetMap(fundInfoList);
		} else {
			fundInfoList = (FundInfoListWidget) absWid;
		}
	}

	@Override
	public void updateWhenTypeChanged() {
	}

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {
	}
	
	@Override
	public void receiveData(Message msg) {
		
		// Only messages with what 1 are handled; the loading dialog is hidden before the error
		// check, so a reply with m_error set still hides it and then is dropped silently.
		if (msg.what == 1) {
			hideLoadingDialog();
			if (msg.obj instanceof ResultDataStruct) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.m_error != 0)
					return;
				JDataSet ds = ret.ds;

				// 7423 and 7424 go to per-counter handlers; 7425 is the reply to setFundRisk.
				switch (ds.m_funcId) {
				case 7423:
					checkClientFundRiskAtTradeHandlerBackDo(ds);
					break;
				case 7424:
					queryFundCustomRiskRatingHandlerBackDo(ds);
					break;
				case 7425:{
					if(ds.getError_no() == 0){
						showToast("设置成功.");
					}else{
						AlertDialog.Builder dialog = new AlertDialog.Builder(getAbsActivity());
						dialog.setTitle(R.string.delete_mystock_warning_title);
						dialog.setMessage(ds.getErrorInfo());
						dialog.setCancelable(false);
						dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									 int which) {
								// A rejected rating set undoes the optimistic save and blocks
								// submit.
								clearFundRiskLevel();
								fund_okBT.setEnabled(false);
							}
						}).show();
					}
				}break;
				default:
					break;
				}
			}

		}
	}

	private void checkClientFundRiskAtTradeHandlerBackDo(JDataSet ds) {
		// An empty or unknown counter means no dialog and no submit for this reply.
		if (!TextUtils.isEmpty(mCounter)) {
			// 按柜台类型分别处理
			if (mCounter.equals("1")) {
				wellebexCounterCheckClientFundRiskAtTradeHandlerBackDo(ds);
			} else if (mCounter.equals("2")) {
				jsdCounterCheckClientFundRiskAtTradeHandlerBackDo(ds);
			} else if (mCounter.equals("3")) {
				jzCounterCheckClientFundRiskAtTradeHandlerBackDo(ds);
			} else if (mCounter.equals("4")) {
				ddCounterCheckClientFundRiskAtTradeHandlerBackDo(ds);
			}

		}
	}
	
	private void ddCounterCheckClientFundRiskAtTradeHandlerBackDo(JDataSet ds) {
	}

	/**
	 * If error_no is 0 and there is a first row, enable_flag "1" submits at once and "0" asks for
	 * confirmation; any other enable_flag, or a missing column, does nothing. With no rows a
	 * notice is shown, and with an error the server text is shown.
	 */
	private void jzCounterCheckClientFundRiskAtTradeHandlerBackDo(JDataSet ds){
		int dx_enable_flag = ds.getIndexByName("enable_flag");
		int dx_risk_flag = ds.getIndexByName("risk_flag");
		String message = ""; 
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setTitle(WXTS);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setCancelable(false);
		if (ds.getError_no() == 0) { 
			if(ds.getRow()>0)
			{
				if (dx_risk_flag != -1) {
					// Only row 0 is read; the risk_flag value is kept in mRiskFlagValue.
					String riskFlag = ds.m_records[0][dx_risk_flag].toString().trim();
					mRiskFlagValue = riskFlag;
				}
				if (dx_enable_flag != -1) {
					String enableFlag = ds.m_records[0][dx_enable_flag].toString().trim();
					if (!TextUtils.isEmpty(enableFlag)) {
						if(enableFlag.equals("1")){
							//允许购买
							submit();
						}
						else if(enableFlag.equals("0"))
						{
//							enable_flag-是否可进行业务办理:0-不可进行业务申请
//							1-可进行业务申请 
//							error_info- 提示信息 
							if(ds.getErrorInfo().toString().trim().length() == 0){
								message = message + "\n";
								message = message + getFundIsGoonInPassRisk();
							}else{
								message = message + ds.getErrorInfo().toString().trim();
								message = message + "\n";
								message = message + getFundComfirm();
							}
							dialog.setMessage(message);
							dialog.setPositiveButton(mActivity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									submit();
								}
								
							});
							dialog.setNegativeButton(mActivity.getString(android.R.string.cancel), null);
							dialog.show();
						}
					}
				}
			}
			else//没有查询到客户风险等级
			{
				if(ds.getErrorInfo().toString().trim().length()==0){
					
					message = message + mActivity.getString(R.string.fund_rg_isnot_query_risk_level);
				}else{
					message = message + ds.getErrorInfo().toString().trim();
				}
				dialog.setNegativeButton(mActivity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.setMessage(message);
				dialog.show();
			}
		} else {
			dialog.setMessage(ds.getErrorInfo());
			dialog.setPositiveButton(mActivity.getString(android.R.string.ok), null);
			dialog.show();
		}
	}

	protected String getFundIsGoonInPassRisk() {
		// The prompt text depends on whether this instance is a FundRenGouWidget; all other
		// subclasses get the fund_sg text.
		return (this instanceof FundRenGouWidget) ? mActivity.getString(R.string.fund_rg_is_goon_in_pass_risk)
				: mActivity.getString(R.string.fund_sg_is_goon_in_pass_risk);
	}
	
	protected String getFundComfirm() {
		return (this instanceof FundRenGouWidget) ? mActivity.getString(R.string.fund_rg_is_goon)
				:mActivity.getString(R.string.fund_sg_clew_confirm); 
	}
	
	/**
	 * error_no is not checked here; the decision rests on row count, error_info and enable_flag.
	 */
	private void jsdCounterCheckClientFundRiskAtTradeHandlerBackDo(JDataSet ds) {
		int dx_error_info = ds.getIndexByName("error_info");
		int dx_enable_flag = ds.getIndexByName("enable_flag");
		int dx_risk_flag = ds.getIndexByName("risk_flag");
		
		String errorInfoStr = null;
		String enableFlagStr = null;
		String message = ""; 
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setTitle(WXTS);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setCancelable(false);

		// With no rows the client is told no rating was found, and nothing is submitted.
		if (ds.getRow() == 0) {
			dialog.setMessage(mActivity.getString(R.string.fund_rg_isnot_query_risk_level));
			dialog.setNegativeButton(mActivity.getString(android.R.string.ok), null);
			dialog.show();
			return;
		}
		// A missing error_info column counts the same as empty text, which leads straight to
		// submit.
		errorInfoStr = dx_error_info == -1 ? null : ds.m_records[0][dx_error_info].toString().trim();
		
		// If the enable_flag column is missing, no dialog is shown and nothing is submitted.
		if (dx_enable_flag != -1) {
			
			if(dx_risk_flag != -1) {
				mRiskFlagValue = ds.m_records[0][dx_risk_flag];
			}
			// Empty error text means the trade is allowed, whatever enable_flag holds.
			if(TextUtils.isEmpty(errorInfoStr)){
				submit();
			}else{
				if (dx_enable_flag != -1) {
					enableFlagStr = ds.m_records[0][dx_enable_flag].toString().trim();
					if(enableFlagStr != null && !"".equals(enableFlagStr)){
						message = mErrorInfoValue;
						// With enable_flag "0" and checkEnables on, the server text is held back
						// for a second dialog shown after OK; in every other case it is appended
						// to the first message and nothing is pending.
						if(enableFlagStr.equals("0")){
							if(FunctionSet.FundRules.checkEnables){//需要测评
								mErrorInfoValue = errorInfoStr;
							}else{
								message = message + "\n" + errorInfoStr;
								mErrorInfoValue = null;
							}
						}else{
							message = message + "\n" + errorInfoStr;
							mErrorInfoValue = null;
						}
						
						dialog.setPositiveButton(mActivity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// When text is pending, the trade only goes through after the
								// second non-cancelable dialog is confirmed, which also clears
								// mErrorInfoValue.
								if(mErrorInfoValue != null){
									AlertDialog.Builder errorDialog = new AlertDialog.Builder(getAbsActivity());
									errorDialog.setTitle(getAbsActivity().getResources().getString(R.string.dialog_title_clew));
									errorDialog.setPositiveButton(R.string.dialog_ok_btn_text, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mErrorInfoValue = null;
											submit();
										}

									}).setCancelable(false).setMessage(mErrorInfoValue).show();
								}else{
									submit();
								}
							}
						});
						dialog.setNegativeButton(mActivity.getString(android.R.string.cancel), null);
						message = message + "\n";
						message = message + getFundComfirm();
						dialog.setMessage(message);
						dialog.show();
					}else{
						message = message + "\n";
						message = message + getFundComfirm();
						message = message + "\n";
						dialog.setPositiveButton(mActivity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showDialog(mActivity.getString(R.string.fund_rg_clew_unnomal));
							}
						});
						dialog.setNegativeButton(mActivity.getString(android.R.string.cancel), null);
						dialog.setMessage(message);
						dialog.show();
					}
				}
			}
			
		}
	}

	/**
	 * Submits directly when enable_flag is "1"; any other non-empty value asks the user whether to
	 * go on past the risk and submits on OK.
	 */
	private void wellebexCounterCheckClientFundRiskAtTradeHandlerBackDo(JDataSet ds) {
		ds.getIndexByName("error_info");
		int dx_enable_flag = ds.getIndexByName("enable_flag");
		int dx_risk_flag = ds.getIndexByName("risk_flag");
		String enableFlagStr = null;
		String message = ""; 
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setTitle(WXTS);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setCancelable(false);
		if (ds.getError_no() == 0) {
			if (ds.getRow() > 0) {
				if (dx_risk_flag != -1) {
					mRiskFlagValue = ds.m_records[0][dx_risk_flag].toString().trim();
				}
				
				if (dx_enable_flag != -1) {
					enableFlagStr = ds.m_records[0][dx_enable_flag].toString().trim();
					if(enableFlagStr != null && !"".equals(enableFlagStr)){

						if("1".equals(enableFlagStr)){
							submit();
						}else{
							dialog.setPositiveButton(mActivity.getString(android.R.string.ok), 
									new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									submit();
								}
							});
							dialog.setNegativeButton(mActivity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							message = message + "\n";
							message = message + getFundIsGoonInPassRisk();
							dialog.setMessage(message);
							dialog.show();
						}
					}
				}
			} else {
				// No rows means no rating was found; the only button closes the dialog without
				// submitting.
				message = message + mActivity.getString(R.string.fund_rg_isnot_query_risk_level);
				dialog.setNegativeButton(mActivity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.setMessage(message);
				dialog.show();
			}
		} else {
			dialog.setMessage(ds.getErrorInfo());
			dialog.setPositiveButton(mActivity.getString(android.R.string.ok), null);
			dialog.show();
		}
	}
	
	/**
	 * Hook that subclasses override to send the actual order; the per-counter handlers call it
	 * once the risk check passes or the user confirms.
	 */
	protected void submit() {}

	/**
	 * 交易前检查客户风险等级与基金是否匹配
	 */
	protected void checkClientFundRiskAtTrade() {
		// The loading dialog is hidden in receiveData when the reply comes back on mHandler.
		showLoadingDialog();
		Map<String, String> pm = new HashMap<String, String>();
		// The code is taken from the edit text as it is now, while fund_company comes from the
		// last matching setFundInfo and may belong to an earlier lookup if the text has changed
		// since.
		pm.put("fund_code", fund_codeET.getText().toString());
		pm.put("fund_company", fund_company);
		pm.put("business_flag", "20");
		BusinessAPI.checkClientFundRiskAtTrade(pm, mHandler);
	}
	
	private void queryFundCustomRiskRatingHandlerBackDo(JDataSet ds) {
		// 按柜台类型分别处理
		if ("1".equals(mCounter)) {
			hsCounterQueryFundCustomRiskRating7424HandlerBackDo(ds);
		} else if ("2".equals(mCounter)) {
			jsdCounterQueryFundCustomRiskRating7424HandlerBackDo(ds);
		} else if ("3".equals(mCounter)) {
			jzCounterQueryFundCustomRiskRating7424HandlerBackDo(ds);
		} else if ("4".equals(mCounter)) {
			ddCounterQueryFundCustomRiskRating7424HandlerBackDo(ds);
		}
		// This runs after every counter branch, including unknown counters, so a reply that saved
		// nothing leaves the status null and leads to the generic error dialog.
		checkFundRiskLevel();
	}
	
	private void ddCounterQueryFundCustomRiskRating7424HandlerBackDo(JDataSet ds) {
	}

	private void jzCounterQueryClientRiskLevelErrorDo(String errorInfo)
	{
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		HashMap<String, String> riskMap = new HashMap<String, String>();                         					
		// Marking the query done with a null level makes jzCounterOnResumeDo show the
		// unfinished-assessment warning instead of querying again.
		riskMap.put("client_risklevel_hasdone", "ok");
		riskMap.put("client_risklevel", null);
		riskMap.put("valid_flag", null);
		Session.getInstance().setCustomFundRiskLevel(riskMap);
		mCustomFundRiskLevel = null;
		String message = errorInfo;
		dialog.setTitle(WXTS);
		dialog.setPositiveButton(R.string.dialog_ok_btn_text, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.show();
	}
	
	private void jzCounterQueryClientRiskLevelUnFinishOrOutTimeDo(String clientLevel, String validFlag, String message)
	{
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		HashMap<String, String> riskMap = new HashMap<String, String>();                         					
		riskMap.put("client_risklevel_hasdone", "ok");
		riskMap.put("client_risklevel", clientLevel);
		riskMap.put("valid_flag", validFlag);
		// The level and flag are stored together with the done marker; the dialog's OK disables
		// submit.
		Session.getInstance().setCustomFundRiskLevel(riskMap);
		mCustomFundRiskLevel = clientLevel;
		dialog.setTitle(WXTS);
		dialog.setPositiveButton(R.string.dialog_ok_btn_text, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setSubmitEnable(false);
			}
		});
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.show();
	}
	
	private void jzCounterQueryClientRiskLevelFinish(String clientRiskLevel, String validFlag)
	{
		HashMap<String, String> riskMap =  new HashMap<String, String>();
		// An existing session level takes precedence; the reply values are written only when none
		// is stored yet.
		mCustomFundRiskLevel = Session.getInstance().getUserInfo().get("client_risklevel"); 
		if(TextUtils.isEmpty(mCustomFundRiskLevel))
		{
			riskMap.put("client_risklevel_hasdone", "ok");
			riskMap.put("client_risklevel", clientRiskLevel);
			riskMap.put("valid_flag", validFlag);
			Session.getInstance().setCustomFundRiskLevel(riskMap);
			mCustomFundRiskLevel = clientRiskLevel;
		}
		
	}
	
	private void jzCounterQueryFundCustomRiskRating7424HandlerBackDo(JDataSet ds)
	{
		// On error nothing is saved, so the checkFundRiskLevel call that follows finds a null
		// status and can show its own error dialog after this one.
		if (ds.getError_no() != 0) {
			//查询错误
			showError(ds.getErrorInfo());
		} else {
			int dx_valid_flag = ds.getIndexByName("valid_flag"); 
			int dx_client_risklevel = ds.getIndexByName("client_risklevel");
			if (ds.getRow() > 0) {
				if (dx_valid_flag != -1 && dx_client_risklevel != -1) {
					final String regFlag = ds.getRecord(0)[dx_valid_flag];
					String clientRiskLevel = ds.getRecord(0)[dx_client_risklevel];
					// Status is valid_flag itself except when valid_flag is "0" and a level
					// exists, which becomes "3" (expired). Example: valid_flag "0" with level "2"
					// saves status "3" and regflag "0"; valid_flag "0" with an empty level saves
					// status "0", the never-assessed case in checkFundRiskLevel.
					String status = regFlag;
					// A missing level in the reply makes isEmpty true, so status stays equal to
					// valid_flag.
					if(regFlag.equals("0") && !TextUtils.isEmpty(clientRiskLevel)){
						status = "3"; //已过期
					}
					saveFundRiskLevel(status,regFlag,clientRiskLevel);
				}
			}
		}
	}
	
	private void jsdCounterQueryFundCustomRiskRating7424HandlerBackDo(JDataSet ds) {

		int dx_op_status = ds.getIndexByName("op_status");
		int dx_client_risklevel = ds
		.getIndexByName("client_risklevel");
		if (ds.getError_no() != 0) {
			//查询错误
			showError(ds.getErrorInfo());
		} else {
			if (ds.getRow() > 0) {
				if (dx_op_status != -1 && dx_client_risklevel != -1) {
					final String regFlag = ds.getRecord(0)[dx_op_status];
					String clientRiskLevel = ds.getRecord(0)[dx_client_risklevel];
					// op_status is stored both as the status checked by checkFundRiskLevel and as
					// regflag.
					saveFundRiskLevel(regFlag,regFlag,clientRiskLevel);
				}
			} 
		}
	}
	
	private void showError(String errorInfo) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getAbsActivity());
		dialog.setTitle(getAbsActivity().getResources().getString(R.string.dialog_title_clew));
		dialog.setPositiveButton(R.string.dialog_ok_btn_text,  new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,
					 int which) {
				// Submit is disabled only when risk checking is enabled; otherwise the dialog is
				// just a notice.
				if(FunctionSet.FundRules.checkEnables){
					fund_okBT.setEnabled(false);
				}
			}
		});
		dialog.setCancelable(false);
		dialog.setMessage(errorInfo);
		dialog.show();
	}
	private void hsCounterQueryFundCustomRiskRating7424HandlerBackDo(JDataSet ds) {
		// A successful reply stores nothing here, so checkFundRiskLevel afterwards works with
		// whatever status the session already held.
		if (ds.getError_no() == 0) {
			int dx_valid_flag = ds.getIndexByName("valid_flag"); 
			int dx_client_risklevel = ds.getIndexByName("client_risklevel");
			if (ds.getRow() > 0) {
				if (dx_valid_flag != -1 && dx_client_risklevel != -1) {
					final String validFlag = ds.getRecord(0)[dx_valid_flag];
					final String clientRiskLevel = ds.getRecord(0)[dx_client_risklevel];
					if (validFlag.equals("0")) {
						if(!TextUtils.isEmpty(clientRiskLevel)){
						}
					}
				} 
			}
		} else {
			showError(ds.getErrorInfo());
		}
	}
	
	private void setSubmitEnable(boolean bool){
		fund_okBT.setEnabled(bool);
	}

	@Override
	public void handler(CharSequence s) {
		// Fires only at exactly six characters; shorter or longer codes start no query.
		if (s.length() == 6) {
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("fund_code", s.toString());
			fund_nameTV.setText("");
			fund_navTV.setText("");
			// The send id is set on mHandler before the requests, so the replies are tied to this
			// widget.
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			BusinessAPI.queryFundInfo(pm, mHandler);
			// Redemption screens ask for fund lots held with the same code map; all other types
			// ask for available money instead.
			if (type != DataHelper.FunctionType.FUND_SHUHUI) {
				BusinessAPI.queryMoney(mHandler, NetManager.ConnType.Trade);
			}else{
				BusinessAPI.queryfundLot(pm, mHandler);
			}
		}
	}
	protected void doEntrust(View v){
		
	}
	
	protected void doReset() {
		// These three views are null-checked because the layout may not contain them, while
		// fund_nameTV and fund_codeET are assumed to be present.
		if (rengoubalanceET != null) {
			rengoubalanceET.setText("");
		}
		if (fund_capitalTV != null) {
			fund_capitalTV.setText("");
		}
		if (fund_navTV != null) {
			fund_navTV.setText("");
		}
		fund_nameTV.setText("");
		fund_codeET.setText("");
		// Focus goes back to the code field so the next code can be typed right away.
		fund_codeET.requestFocus();
	}
	
	/**
	 * Must run before any risk check, because checkFundRiskLevel and the dialog buttons use
	 * fund_okBT.
	 */
	public void loadView(View view){
		fund_codeET = (EditText) view.findViewById(R.id.fund_code);
		fund_nameTV = (TextView) view.findViewById(R.id.fund_name);
		fund_navTV = (TextView) view.findViewById(R.id.fund_nav);
		fund_capitalTV = (TextView) view.findViewById(R.id.fund_capital);
		mFundRiskLevelTV = (TextView) view.findViewById(R.id.fengxiandengji);
		rengoubalanceET = (EditText) view.findViewById(R.id.rengoubalance);
		// The watcher reports text changes back to handler through the TextSizeListener set below.
		TextViewWatcher watcher = new TextViewWatcher(10, 6);
		watcher.setTextSizeListener(this);
		fund_codeET.addTextChangedListener(watcher);
		fund_okBT = (Button) view.findViewById(R.id.submit);
		fund_cancelBT = (Button) view.findViewById(R.id.cancel);
		fund_okBT.setOnClickListener(clicklistener);
		fund_cancelBT.setOnClickListener(clicklistener);
		// findViewById returns null when the layout has no such spinner, so users of this field
		// must allow for null.
		mFundBonusTypeSp = (Spinner) view.findViewById(R.id.fenghongfangshi);

		setEditTextNoFullScreen(new EditText[]{fund_codeET, rengoubalanceET});
	}
	
	/**
	 * Created with the instance and attached to both buttons in loadView; cancel resets the form
	 * and submit hands over to doEntrust.
	 */
	protected View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				doReset();
				break;
			case R.id.submit:
				doEntrust(v);
				break;
			}
		}
	};
	protected Spinner mFundBonusTypeSp;
	
	public LinearLayout comBinaView(View view) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams LP = null;
		ViewGroup.LayoutParams LPView;
		// With a fund list, the form wraps its content and the list fills the rest of the space;
		// without one, the form fills the whole layout.
		if (fundInfoList != null) {
			LPView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		} else {
			LPView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

		}
		layout.addView(view, LPView);
		if (LP != null) {
			layout.addView(fundInfoList.onCreateView(), LP);
		}
		return layout;
	}
	
	protected void setFundInfo(JDataSet ds){
		// A nonzero return code shows the server error text, zero rows shows the no-such-fund
		// toast, and a missing fund_code column returns silently.
		if (ds.m_returnCode == 0) {
			if (ds.m_rows == 0) {
				showToast(R.string.nullsuchfund);
				return;
			} else {
				int dx_fc = ds.getIndexByName("fund_code");
				if (dx_fc == -1)
					return;
				// Every record whose fund_code equals the typed text updates the views and fields,
				// so with duplicate rows the last one wins.
				for (String[] record : ds.m_records) {
					if (record[dx_fc].equals(fund_codeET.getText().toString())) {
						int dx_fn = ds.getIndexByName("fund_name");
						
						// 基金风险等级名称
						int dx_fundRiskLevelName = ds.getIndexByName("fund_risklevel_name");
						// Falls back to the ofund_risklevel_name column when fund_risklevel_name
						// is absent.
						if(dx_fundRiskLevelName == - 1){
							dx_fundRiskLevelName = ds.getIndexByName("ofund_risklevel_name");
						}
						if(dx_fundRiskLevelName != - 1 && mFundRiskLevelTV != null ){
							mFundRiskLevelTV.setText(record[dx_fundRiskLevelName]);
						}
						
						if (dx_fn != -1) {
							fund_nameTV.setText(record[dx_fn]);
						}
						int dx_nav = ds.getIndexByName("nav");
						if (dx_nav != -1) {
							fund_navTV.setText(record[dx_nav]);
						}
						int dx_c = ds.getIndexByName("fund_company");
						if (dx_c != -1) {
							fund_company = record[dx_c];
						}
						int dx_ch = ds.getIndexByName("charge_type");
						if (dx_ch != -1) {
							charge_type = record[dx_ch];
						}
							
					}
				}
			}

		} else {
			showToast(ds.getErrorInfo());
		}
	}
	/**
	 * setText notifies the text watcher added in loadView, so a six-character code reaches handler
	 * in the same way as typed input.
	 */
	public void setFundCode(String code){
		fund_codeET.setText(code);
	}

}
