/*
 * Drives the collateral submit and collateral return screen of the margin trading module: it
 * checks a six-character stock code, fills in the counterparty's stock account and seat number,
 * and sends the collateral request. Counterparty credentials come from the launching Intent and
 * are loaded only when the stored login switch is "on", so the constructor must read the
 * preferences before it reads the Intent. Typing the sixth character runs stockCodeListenerDo,
 * which derives mCurExchangeType and sends lookup queries. The OK button then either freezes the
 * collateral first and trades with the freeze reply's serial number, or trades at once. Every
 * server reply arrives in receiveData, which routes it by action number to a handler that shows a
 * dialog, stores results in fields or starts the next request.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 融资融券-担保物划转-提交 and 返还
 */
public class DanbaowutijiaoWidget extends AbsTradeWidget implements ReceiveDataListener {
	
	
	/** 本方股东账号 */
	private Spinner mSelfStockAccountSpinner; 
	/**
	 * Shows the quote name for the entered code and is blank when no quote info exists;
	 * hasStockPositionsHandlerReturnDo reads its text back into the no-position message.
	 */
	private TextView mStockName;
    private ScrollView mSv;
	private EditText mStockCodeET;
	private EditText mOtherSideFundAccountET;
	private EditText mOtherSideStockAccountET;
	private EditText mOtherSideSeatNoET;
	/**
	 * Quantity typed by the user. It is cleared each time a new six-character code is entered, and
	 * doTrade, freezeCollateralDo and unFreezeCollateralDo each read it at the moment they build
	 * their requests.
	 */
	private EditText mOccurAmount;
	private Button mEntrustOkBtn;
	private Button mEntrustCancelBtn;

	private Map<String, String> mUserInfo = null;
	/**
	 * Own client id, taken from the session in loadInitData. Only the submit branch of
	 * queryEnableCollateralStockInfo sends it; doTrade reads client_id from the session map
	 * directly.
	 */
	private String mClientId = "";
	
	/** 当前交易的有关于股票的一些属性变量 */
	private CodeInfo mCodeInfo;
	private boolean hasShow;
	/**
	 * Set to true only by queryOtherSideStockAccountAndSeatNo and never set back to false in this
	 * class, so after the first counterparty lookup every reply handled by
	 * queryStockAccountHandlerReturnDo is written into the counterparty fields.
	 */
	private boolean isOtherSide = false;
	private boolean isShangHai;
	protected boolean needenableset = false;
	/**
	 * Result of the last position check: true only when the first position record shows a current
	 * amount above zero.
	 */
	private boolean hasPositions = false; //是否有持仓的标志
	/**
	 * Set by hasStockQualifiedHandlerReturnDo: true for assure status 0, false for status 1 or an
	 * empty reply, and unchanged for any other status.
	 */
	private boolean hasQualified = false; //是否有担保资质的标志

	/**
	 * 从其他页面传过来的一些参数值
	 */
	private String mFrozenFlag = "on";
	/**
	 * Read from the stored m_isLoginSwitch preference. "on" locks the counterparty fields and
	 * loads the counterparty values from the Intent; "off" makes the fields editable; any other
	 * value does neither.
	 */
	private String mIsLoginSwitch;
	/**
	 * Exchange type that TzyjConfig derives from the code each time six characters are entered. It
	 * stays null before that or when the code is unknown, and while it is null the OK button shows
	 * an input error toast instead of sending anything.
	 */
	private String mCurExchangeType;
	/**
	 * This side's cell index, read from the Intent key mRzrqCellIndex and sent as cellIndex by
	 * doTrade.
	 */
	private String mTheSideCellIndex;
	/**
	 * Counterparty cell index from the Intent key mCellIndex; it is sent with the counterparty
	 * lookup, freeze and unfreeze requests.
	 */
	private String mOtherSideCellIndex;
	/**
	 * Counterparty values such as this one are assigned only in
	 * setGeneralCounterParameterFromIntent, so they stay null unless the login switch is "on".
	 * mJzOtherSideStockAccount is the exception and is filled from a query reply.
	 */
	private String mOtherSideFundAccount;
	private String mOtherSideBranchNo;
	private String mOtherSideOpBranchNo;
	/**
	 * Not taken from the Intent: setGeneralCounterParameterFromIntent copies the user's own
	 * session password here, and the counterparty requests send that value as the password.
	 */
	private String mOtherSidePassword;
	private String mOtherSideContentType;
	private String mOtherSideAccountContent;
	private String mOtherSideIdentityType;
	private String mOtherSideClientId;
	private String mOtherSideStockAccount;
	/**
	 * Bare counterparty stock account from the counter "3" lookup reply, with no exchange name in
	 * front of it.
	 */
	private String mJzOtherSideStockAccount;
	private String mOtherSideEntrustWay;
	private String mOtherSideOpEntrustWay;
	private String mOtherSideInputContent;
	private String mOtherSideCommPwd;
	private String mOtherSideEntrustSafety;
	private String mOtherSideDynPwd;
	/**
	 * Counterparty init date from the Intent; it is sent as valid_date when freezing and as
	 * occur_date when unfreezing.
	 */
	private String mOtherSideInitDate;
	private String mTheSideOpStation;
	//另外一笔的操作
	private String mOtherUserCode;
	/**
	 * Counterparty user code and session number from the Intent keys usercode and sessionno. The
	 * submit branch of queryEnableCollateralStockInfo replaces the own session values with these.
	 */
	private String mOtherSessionNo;
	
	/**
	 * Counter type from the session key m_counter. With "3" the counterparty account and seat are
	 * read-only and filled by a lookup; with "2" their editability follows the exchange type.
	 * loadInitData calls equals on it directly, so the session must hold a value.
	 */
	private String mCounter;
	/**
	 * Own seat number and stock account, stored by queryStockAccountHandlerReturnDo only while
	 * isOtherSide is still false.
	 */
	private String mSelfSeatNo;
	private String mSelfStockAccount;
	
	public DanbaowutijiaoWidget(AbsActivity context){
		// The preferences are read before getGeneralCounterParameter runs, because that method
		// loads the Intent values only when the switch is "on". If the reads came after the call,
		// every counterparty value would stay null.
		super(context);
		//获得融资融券账户在首选项上的属性值
		mFrozenFlag = DBUtils.getInstance(mContext).getContent("m_isFreezen");
		mIsLoginSwitch = DBUtils.getInstance(mContext).getContent("m_isLoginSwitch");
		mCounter = Session.getUserInfoMap().get("m_counter");		
		getGeneralCounterParameter(getAbsActivity().getIntent());
	}

	@Override
	protected View getView() {
		// Views are bound in loadView before loadInitData runs, because loadInitData attaches
		// listeners to them and may disable fields again for counter "3".
		View view = mInflater.inflate(R.layout.widget_rzrq_collater_transfer, null);
		loadView(view);
		loadInitData();
		return view;
	}
	
	/**
	 * 判断当前是否为担保物提交
	 */
	private boolean getBs(){
		// True only for the submit function type; every other type, including the return type,
		// takes the return branches in this class.
		return type == DataHelper.FunctionType.DANBAOWUTIJIAO;
	}
	
	/**
	 * 加载视图层控件方法
	 */
	private void loadView(View view){
		// Binds the form views and sets the counterparty fields' first editable state from the
		// login switch; loadInitData and stockCodeListenerDo may change that state later.
		mSelfStockAccountSpinner = (Spinner) view.findViewById(R.id.myStockAccountSp);
		mStockCodeET = (EditText) view.findViewById(R.id.code_et);
		mStockName = (TextView) view.findViewById(R.id.name_tv);
		mOtherSideFundAccountET = (EditText) view.findViewById(R.id.duiFangZiJinAccount);
		mOtherSideStockAccountET = (EditText) view.findViewById(R.id.duiFangGuDongAccount);
		mOtherSideSeatNoET = (EditText) view.findViewById(R.id.duiFangXiWei);
		mOccurAmount = (EditText) view.findViewById(R.id.shuLiang);
		mEntrustOkBtn = (Button) view.findViewById(R.id.rzrq_entrust_ok_btn);
		mEntrustCancelBtn = (Button) view.findViewById(R.id.rzrq_entrust_cancel_btn);
		
		/* 控件初始显示的根据参数来判定是否可以编辑 */
		if(mIsLoginSwitch != null && !"".equals(mIsLoginSwitch)){
			if(mIsLoginSwitch.equals("on")){//系统传值对方的资金、股东代码、营业部代码不可以进行编辑
				mOtherSideFundAccountET.setEnabled(false);
				mOtherSideStockAccountET.setEnabled(false);
				mOtherSideSeatNoET.setEnabled(false);
			}else if(mIsLoginSwitch.equals("off")){//单笔输入对方的资金等数据可以进行编辑
				mOtherSideFundAccountET.setEnabled(true);
				mOtherSideStockAccountET.setEnabled(true);
				mOtherSideSeatNoET.setEnabled(true);
			}
		}
		
		setEditTextNoFullScreen(new EditText[] {
				mStockCodeET, 					//股票代码
				mOtherSideFundAccountET,       //对方资金账号
				mOtherSideStockAccountET,      //对方股东账号
				mOtherSideSeatNoET,            //对方席位号
				mOccurAmount,                  //数量,金额
		});
	}
	
	/**
	 * 加载视图层数据给控件
	 */
	private void loadInitData(){
		// Fills the own stock account spinner, caches the client id, routes code edits through
		// codeSizeChangeListener to stockCodeListenerDo, and attaches the two button listeners.
		setStockAccount(mSelfStockAccountSpinner);
		mClientId = Session.getInstance().getUserInfo().get(
				"client_id");
		TextViewWatcher codeTVW = new TextViewWatcher(1, 6);
		codeTVW.setTextSizeListener(codeSizeChangeListener);
		mStockCodeET.addTextChangedListener(codeTVW);
		mStockCodeET.setSingleLine();
		mEntrustOkBtn.setOnClickListener(mOnClickListener);
		mEntrustCancelBtn.setOnClickListener(mOnClickListener);
		
		/* 金证通柜台下对方股东账号和席位号不可编辑 */
		if(mCounter.equals("3")){
			// Runs after loadView, so for counter "3" these two fields end up read-only even when
			// the login switch is "off"; their values come from jzCounterStockAccountAndSeatNo
			// instead.
			mOtherSideStockAccountET.setEnabled(false);
			mOtherSideSeatNoET.setEnabled(false);
		}
	}
	
	//金证通柜台下获取对方的股东账户和席位编号
	private void jzCounterStockAccountAndSeatNo(){
		// Sends the own session values plus the current exchange type. The reply reaches
		// receiveData as action 28035 and fills the counterparty account and seat.
		HashMap<String, String> pm = new HashMap<String, String>();
		pm.putAll(Session.getUserInfoMap());
		pm.put("exchange_type", mCurExchangeType);
		BusinessAPI.getjzCounterOtherSideStockAccountAndSeatNo(pm, getRegistHandler(), NetManager.ConnType.Trade);
	}
	
	/**
	 * 股票代码监听回调事件
	 */
	protected void stockCodeListenerDo(CharSequence s) {
		//校验code的正确性
		if(s.length() == 6){
			// Acts only when the field holds exactly six characters or becomes empty; any other
			// length is ignored. For six characters it picks the own account, derives the exchange
			// type, resets the amount, and sends whichever lookups the counter type and login
			// switch call for.
			if (isValidCode()) {
				//设置当前股票代码的所属账号和交易类型
				setCurrentAccount(null);
				String code = s.toString();
				//设置股票代码所对应的交易所类型
				selectStockAccount(code, mSelfStockAccountSpinner);
				// A null result means the code is unknown; mCurExchangeType keeps that null and so
				// blocks the OK button.
				mCurExchangeType = TzyjConfig.getCodeExchInstance(mContext).getExchangeType(code);
				
				// For counter "2", exchange type 1 locks the counterparty account and seat, and
				// type 2 unlocks them; any other type leaves them as they were.
				if(mCounter.equals("2")){
					if("1".equals(mCurExchangeType)){
						isShangHai = true;
						mOtherSideStockAccountET.setEnabled(false);
						mOtherSideSeatNoET.setEnabled(false);
					}else if("2".equals(mCurExchangeType)){
						isShangHai = false;
						mOtherSideStockAccountET.setEnabled(true);
						mOtherSideSeatNoET.setEnabled(true);
					}
				}
				
				//清空输入数量
				mOccurAmount.setText("");
				//创建行情单元
				mCodeInfo = QuoteConfig.getCodeInfo(mContext, code);
				
				// An unknown code only shows this dialog; no name, lookup or eligibility query
				// follows.
				if(mCurExchangeType == null){
					showDialog("股票代码在行情服务器中不存在,请确认!");
				}else {
					//创建行情单元
					if(mCodeInfo == null){
						// Without quote info, a bare CodeInfo holding only the code is kept and
						// the name field stays blank.
						mStockName.setText("");
						mCodeInfo = new CodeInfo();
						mCodeInfo.setCode(code);
					}else {
						mStockName.setText(mCodeInfo.getCodeName());
						// An index only gets a warning; the lookups below still run.
						if(mCodeInfo.isIndex()){
							showDialog("指数不能进行买卖,请重新输入!");
						}
					}
					
					/**
					 * 股票输入改变之后,查询一下金证通对方的 席位与股东账号信息 
					 */
					if(mCounter.equals("3")){
						// Counter "3" queries the counterparty account and seat again for every
						// new code, because the reply is matched to the code's exchange.
						jzCounterStockAccountAndSeatNo();
					}
					
					/**
					 * 判断首选项上的登录参数值
					 */
					if(mIsLoginSwitch != null && !"".equals(mIsLoginSwitch)){
						// With the switch "on", both the eligibility query and the counterparty
						// lookup are sent and focus moves to the amount. With "off", only counter
						// "2" reacts: exchange type 1 also locks the fund account field, and type
						// 2 unlocks all three fields and focuses the fund account.
						if(mIsLoginSwitch.equals("on")){
							queryEnableCollateralStockInfo();	
							queryOtherSideStockAccountAndSeatNo();
							mOccurAmount.requestFocus();
							mOccurAmount.requestFocusFromTouch();
						}else if(mIsLoginSwitch.equals("off")){
							if(mCounter != null && !"".equals(mCounter)){
								if(mCounter.equals("2")){//在计算机服务端模式下获取对方的股东账户和席位代码
									//根据返回的渠道参数值来判断上海还是深圳
									if(mCurExchangeType.equals("1")){//上海
										mOtherSideFundAccountET.setEnabled(false);
										mOtherSideStockAccountET.setEnabled(false);
										mOtherSideSeatNoET.setEnabled(false);
									}else if(mCurExchangeType.equals("2")){
										mOtherSideFundAccountET.requestFocus();
										mOtherSideFundAccountET.requestFocusFromTouch();
										mOtherSideFundAccountET.setEnabled(true);
										mOtherSideStockAccountET.setEnabled(true);
										mOtherSideSeatNoET.setEnabled(true);
									}
								}
							}
						}
					}
				}
			}
		}else if(s.length() == 0){
			// Emptying the code clears only the counterparty account and seat; the name, the
			// amount and mCurExchangeType keep their last values.
			mOtherSideStockAccountET.setText("");
			mOtherSideSeatNoET.setText("");
		}
	}	
	
	/**
	 * 获取对方的股东编号
	 */
	private void queryOtherSideStockAccountAndSeatNo(){
		// Marks later account replies as belonging to the counterparty. The request starts from
		// the own session map and then overrides the fund account, branch, password and cell index
		// with the counterparty values.
		isOtherSide = true;//判定这个是不是另外一方
		HashMap<String, String> pm = new HashMap<String, String>();
		pm.putAll(Session.getUserInfoMap());
		pm.put("exchange_type", mCurExchangeType);
		String tempStockCode = mStockCodeET.getText().toString();
		pm.put("stock_code", tempStockCode);
		pm.put("cellIndex", mOtherSideCellIndex);
		pm.put("fund_account", mOtherSideFundAccount);
		pm.put("password", mOtherSidePassword);
		pm.put("branch_no", mOtherSideBranchNo);
		BusinessAPI.getRzrqOtherSideStockAccountAndSeatNo(pm, getRegistHandler(), NetManager.ConnType.Trade);
		
	}
	
	/**
	 * 股票是否在标的券目录中进行查询的方法
	 */
	private void queryEnableCollateralStockInfo(){
		// Both branches share these fixed device and safety fields and the own session number and
		// user code. The submit branch then swaps in the counterparty session and credentials; the
		// return branch uses the margin connection and the own fund account.
		HashMap<String, String> pm = new HashMap<String, String>();
		String macAddress = Tools.getLocalMacAddress(mActivity);
		pm.put("mac_addr", macAddress);
		pm.put("version", "3.13.1.7");
		pm.put("client_ver", "3.13.1.7");
		pm.put("internal_ip", "000000000000");
		pm.put("entrust_safety", "1");
		pm.put("cpuid", null);
		pm.put("disk_serial_id", null);
		pm.put("safety_info", null);     
		pm.put("start_date", null);
		pm.put("end_date", null);
		pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
		pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));
		
		//担保物提交时使用股票交易网络请求
		String tempStockCode = mStockCodeET.getText().toString();
		// On submit the query is sent on the stock trading connection with the other side's
		// session and credentials from the intent. SessionNo and UserCode from the own session are
		// overwritten. Without a trade type named "股票" nothing is sent.
		if(getBs()){
			TradeType tradeType = getStockTradeType();
			if(tradeType == null) return;
			pm.put("SessionNo" ,mOtherSessionNo);
			pm.put("UserCode", mOtherUserCode);
			pm.put("fund_account", mOtherSideFundAccount);
			pm.put("password", mOtherSidePassword);
			pm.put("stock_code", tempStockCode);
			pm.put("stock_account", mOtherSideStockAccount);
			pm.put("branch_no", mOtherSideBranchNo);
			pm.put("op_station", mTheSideOpStation);
			pm.put("op_branch_no", mOtherSideOpBranchNo);
			pm.put("op_entrust_way", tradeType.getOpentrustway());	
			pm.put("entrust_safety", tradeType.getEntrustsafety());
			pm.put("cellIndex", String.valueOf(tradeType.getCellIndex()));
			pm.put("JrHeader",String.valueOf(tradeType.getCellIndex()));
			pm.put("client_id", mClientId);
			BusinessAPI.queryEnableCollateralStockInfo(pm, getRegistHandler(), NetManager.ConnType.Trade);
		}else{//融资融券联网请求
			// putAll runs after the fixed fields, so any session entry with the same key replaces
			// the value set above.
			pm.putAll(Session.getUserInfoMap());
			pm.put("exchange_type", mCurExchangeType);
			pm.put("stock_code", tempStockCode);
			pm.put("fund_account", Session.getUserInfoMap().get("fund_account"));
			BusinessAPI.queryEnableCollateralStockInfo(pm, getRegistHandler(), NetManager.ConnType.MarginTrade);
		}
	}
	
	/**
	 * 监听OnClick
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mOnClickListenerDo(v);
		}	
	};
	
	/**
	 * 点击事件的回调方法
	 */
	protected void mOnClickListenerDo(View v){
		// The OK button first needs a known exchange type. On submit, a freeze flag of "on" sends
		// the freeze request and the trade follows from its reply, while any other non-empty flag
		// trades at once with an empty serial number. On return, the trade is sent directly.
		// Cancel clears the form.
		switch (v.getId()) {
		case R.id.rzrq_entrust_ok_btn: //担保物划转-提交，返还	
			//添加是提交还是返还，根据不同的类型选择不同的功能号进行区分
			if(getBs()){
				if(mCurExchangeType == null){
					showToast("股票代码输入错误");
				}else{
					if(mFrozenFlag != null && !"".equals(mFrozenFlag)){
						if(mFrozenFlag.equals("on")){//先冻结担保物
							freezeCollateralDo();
						}else{
							doTrade("");
						}
					}
				}
			}else{
				if(mCurExchangeType == null){
					showToast("股票代码输入错误");
				}else{//还是调用原来的单个按键的交易流程
					doTrade("");
				}
			}
			break;
		case R.id.rzrq_entrust_cancel_btn:
			doClearData();
			break;
		default:
			break;
		}
	}
		
	/**
	 * 担保品交易处理的方法
	 */
	private void doTrade(String tempSerialNo){
		// Builds the function 712 collateral request. tempSerialNo is the freeze serial number on
		// the freeze path and empty otherwise, and it is dropped for return. The reply comes back
		// as action 712 and goes to collateralTradeHandlerReturnDo.
		Map<String, String> pm = new HashMap<String, String>();
		String code = mStockCodeET.getText().toString().trim();
		String otherSideFundAccount = mOtherSideFundAccountET.getText().toString();
		String otherSideStockAccount = null;
		
		//根据不同的柜台类型使用不同的全局变量
		if(mCounter.equals("3")){
			// Counter "3" sends the stored bare account rather than the field text, because the
			// field shows the exchange name and a hyphen before the account.
			otherSideStockAccount = mJzOtherSideStockAccount;
		}else{
			otherSideStockAccount = mOtherSideStockAccountET.getText().toString();
		}
		
		String otherSideSeatNo = mOtherSideSeatNoET.getText().toString();
		String occurAmount = mOccurAmount.getText().toString();
		
		//初始化客户端数据的检查方法
		boolean flag = clientDataCheck(code,otherSideFundAccount,otherSideStockAccount,otherSideSeatNo,occurAmount);
		
		String macAddress = Tools.getLocalMacAddress(mActivity);
		pm.put("mac_addr",macAddress);// 硬件地址
		pm.put("client_ver","3.13.1.7");// 版本号
		pm.put("internal_ip", "000000000000");// 内网地址
		pm.put("entrust_safety","1");// 委托安全类型
		pm.put("cpuid",null);// CPU编号
		pm.put("disk_serial_id", null);//硬盘序列号
		pm.put("safety_info", null);//密钥盘数据域
		pm.put("password_type", "2");//密码类型
		pm.put("asset_prop", "7");//资产属性
		pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
		pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));
		String sa = getAccount(mSelfStockAccountSpinner);
		
		// The validation above has already shown its dialog, if it failed. While the account
		// selection dialog is showing, nothing is sent; otherwise checkMoreAccount runs before a
		// failed validation returns.
		if (!isAccSelDialogShow()) {
			sa = checkMoreAccount(sa);	
			if (!flag) return;
			pm.put("version", Session.getUserInfoMap().get("version"));	
			pm.put("op_branch_no", Session.getUserInfoMap().get("op_branch_no"));
			pm.put("op_entrust_way", Session.getUserInfoMap().get("op_entrust_way"));
			pm.put("identity_type", Session.getUserInfoMap().get("identity_type"));
			pm.put("op_station", Session.getUserInfoMap().get("op_station"));
			pm.put("function_id", "712");
			pm.put("password", Session.getUserInfoMap().get("password"));
			pm.put("branch_no", Session.getUserInfoMap().get("branch_no"));
			pm.put("fund_account", Session.getUserInfoMap().get("fund_account"));
			pm.put("exchange_type", mCurExchangeType);
			pm.put("stock_code", code);
			pm.put("stock_account", sa);
			// The own seat number comes from the session entry for the code's exchange: sh_seat_no
			// for type 1 and sz_seat_no for type 2. Any other type sends no seat_no.
			if(mCurExchangeType.equals("1")){
				pm.put("seat_no", Session.getUserInfoMap().get("sh_seat_no"));
			}else if(mCurExchangeType.equals("2")){
				pm.put("seat_no", Session.getUserInfoMap().get("sz_seat_no"));
			} 
				
			pm.put("client_id", Session.getUserInfoMap().get("client_id"));
			// The counterparty values come from two sources: the fund account, stock account and
			// seat from the form, and the branch and client id from the Intent fields.
			pm.put("branch_no_df", mOtherSideBranchNo);
			pm.put("fund_account_df", otherSideFundAccount);
			pm.put("stock_account_df", otherSideStockAccount);
			pm.put("seat_no_df", otherSideSeatNo);
			pm.put("client_id_df",mOtherSideClientId);
			pm.put("occur_amount",mOccurAmount.getText().toString());
			pm.put("serial_no", tempSerialNo);
			// gh_type separates the two operations: 1 for submit and 2 for return, and return
			// requests carry no serial_no.
			if(getBs()){
				pm.put("gh_type", "1");
			}else{
				//区别于提交和返还的关键字段
				pm.put("gh_type", "2");
				if(pm.containsKey("serial_no")){
					pm.remove("serial_no");
				}
			}
				
			// Sent with this side's cell index; receiveData closes the loading dialog when the
			// reply arrives.
			pm.put("cellIndex",mTheSideCellIndex);
			showLoadingDialog();
			BusinessAPI.dbwtjfh(pm, getRegistHandler());
		}
			
	}
	
	/**
	 * 清除数据的时候将各个控件的值置为空
	 */
	private void doClearData(){
		// Clears the code, name, amount, counterparty account and seat; the counterparty fund
		// account field keeps its text.
		String EMPTY = "";
		mStockName.setText(EMPTY);
		mStockCodeET.setText(EMPTY);
		mOccurAmount.setText(EMPTY);
		mOtherSideStockAccountET.setText(EMPTY);
		mOtherSideSeatNoET.setText(EMPTY);
	}
	
	/**
	 * 担保物冻结的时候进行处理
	 */
	private void freezeCollateralDo(){
		// Checks the form the same way doTrade does, then sends the freeze request with the
		// counterparty credentials from the Intent and the typed amount. Its reply arrives as
		// action 711 in freezeCollateralHandlerReturnDo, which continues with doTrade using the
		// returned serial number.
		HashMap<String, String> pm = new HashMap<String, String>();
		String tempStockCode = mStockCodeET.getText().toString().trim();
		String tempAmount = mOccurAmount.getText().toString().trim();
		String valid_date = mOtherSideInitDate;
		String otherSideFundAccount = mOtherSideFundAccountET.getText().toString().trim();
		String otherSideStockAccount = mOtherSideStockAccountET.getText().toString().trim();
		String otherSideSeatNo = mOtherSideSeatNoET.getText().toString().trim();
		boolean flag = clientDataCheck(tempStockCode, otherSideFundAccount, otherSideStockAccount, otherSideSeatNo, tempAmount);
		
		if(flag){
			if(tempStockCode != null && !"".equals(tempStockCode)){
				if(tempAmount != null && !"".equals(tempAmount)){	
					String macAddress = Tools.getLocalMacAddress(mActivity);
					pm.put("mac_addr",macAddress);// 硬件地址
					pm.put("client_ver","3.13.1.7");// 版本号
					pm.put("internal_ip", "000000000000");// 内网地址
					pm.put("entrust_safety","1");// 委托安全类型
					pm.put("cpuid",null);// CPU编号
					pm.put("disk_serial_id", null);//硬盘序列号
					pm.put("safety_info", null);//密钥盘数据域
					pm.put("password_type", "2");//密码类型
					pm.put("asset_prop", "7");//资产属性
					pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
					pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));
					/*对方的一些属性值*/
					pm.put("exchange_type", mCurExchangeType);
					pm.put("stock_code", tempStockCode);
					pm.put("cellIndex",mOtherSideCellIndex);
					pm.put("fund_account",mOtherSideFundAccount);
					pm.put("password",mOtherSidePassword);
					pm.put("branch_no",mOtherSideBranchNo);
					pm.put("identity_type",mOtherSideIdentityType);
					pm.put("op_branch_no",mOtherSideOpBranchNo);
					pm.put("op_entrust_way",mOtherSideOpEntrustWay);
					pm.put("op_station",mTheSideOpStation);
					pm.put("client_id",mOtherSideClientId);
					pm.put("stock_account",mOtherSideStockAccountET.getText().toString());
					pm.put("entrust_amount", mOtherSideEntrustSafety);
					//本次发生的担保物数量
					pm.put("occur_amount",tempAmount);
					pm.put("valid_date",valid_date);
					pm.put("cellIndex",mOtherSideCellIndex);
					showLoadingDialog();		
					BusinessAPI.freezeDbwDo(pm,this.getRegistHandler());
				}else{
					showDialog("没有输入担保数量,请输入!");
				}				
			}else{
				showDialog("代码不能为空!");
			}
		}	
	}
	
	/**
	 * 辅助方法 判断股票代码是否是正确的
	 */
	protected boolean isValidCode(){
		// Checks only the length of the field text, not whether the characters are digits, so any
		// six characters pass.
		String tempCode = mStockCodeET.getText().toString();
		return tempCode != null &&  tempCode.length() == 6;
	}
	
	/**
	 * 判定客户输入的数据是否是正确的
	 */
	private boolean clientDataCheck(String code,String otherSideFundAccount,String otherSideStockAccount,String otherSideSeatNo,String amount){
		// Runs its checks in order and stops at the first failure, which shows its dialog and
		// returns false: empty code, code length, counterparty account, counterparty seat, then
		// the amount through Tools.checkAmount, which returns a message on error and null when
		// valid. The account and seat are required only for exchange type 2, so for type 1 both
		// may be empty. The fund account argument is not checked.
		boolean retFlag;
		if(TextUtils.isEmpty(code)){
			showDialog("股票代码不能为空!");
			retFlag = false;
		}else if(!isValidCode()){
			showDialog("股票代码错误!");
			retFlag = false;
		}else if(TextUtils.isEmpty(otherSideStockAccount) && !mCurExchangeType.equals("1")
				&& mCurExchangeType.equals("2")){//对对方股东账户为空是判定
			showDialog("对方股东账号不能为空!");
			retFlag = false;
		}else if(TextUtils.isEmpty(otherSideSeatNo) && !mCurExchangeType.equals("1")
				&& mCurExchangeType.equals("2")){//对对方席位号是否为空的判定
			showDialog("对方席位号不能为空!");
			retFlag = false;
		}else{
			String amountMsg = Tools.checkAmount(amount);
			if(amountMsg != null) {
				showDialog(amountMsg);
				retFlag = false;
			}else {
				retFlag = true;
			}
		}
		return retFlag;
	}
	
	/**
	 * 股票代码监听
	 */
	private TextSizeListener codeSizeChangeListener = new TextSizeListener() {
		@Override
		public void handler(CharSequence s) {
			stockCodeListenerDo(s);
		}
	};	
	
	/**
	 * 只有在系统传值的情况下才能进行以下的方法
	 */
	private void getGeneralCounterParameter(Intent intent){
		// Loads the Intent values only for the switch "on"; for any other value the counterparty
		// fields keep their null defaults.
		if(mIsLoginSwitch != null && !"".equals(mIsLoginSwitch)){
			if(mIsLoginSwitch.equals("on")){
				setGeneralCounterParameterFromIntent(intent);
			}
		}
	}
	
	/**
	 * Adds the widget to its container only for the submit and return function types.
	 */
	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.DANBAOWUTIJIAO || type == DataHelper.FunctionType.DANBAOWUFANHUAN) {
			getWidgetByName(getClass().getSimpleName()).addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {
	}

	/**
	 * 金证通柜台在执行了股票代码改变事件监听之后调用的方法
	 */
	private void getJzCounterStockAccountAndSeatNoHandlerReturnDo(JDataSet ds){
		// Walks every record and keeps the values of the last one whose exchange type matches the
		// code's exchange, which is derived again from the field text for each record. The field
		// then shows the exchange name, a hyphen and the account. With no matching record it shows
		// only a hyphen and an empty seat, and mJzOtherSideStockAccount keeps its earlier value.
		String tempStockAccount = "";
		String tempSeatNo = "";
		String curExchageName = "";
		int dx_accountNo = ds.getIndexByName("stock_account");
		int dx_seatNo = ds.getIndexByName("seat_no");
		int dx_exchange_type = ds.getIndexByName("exchange_type");
		int dx_exchange_name = ds.getIndexByName("exchange_name");
		
		if(ds.getError_no() == 0){
			//返回条目大于0
			if(ds.getRow() > 0){
				for(String[] record : ds.m_records){
					String type = record[dx_exchange_type];
					String mCurType = TzyjConfig.getCodeExchInstance(mActivity).getExchangeType(mStockCodeET.getText().toString().trim());
					
					if(mCurType.equals(type)){
						if(dx_accountNo != -1){
							tempStockAccount = record[dx_accountNo].toString().trim();
							mJzOtherSideStockAccount = tempStockAccount;
						}
						
						if(dx_seatNo != -1){
							tempSeatNo = record[dx_seatNo].toString().trim();
						}
						
						if(dx_exchange_name != -1){
							curExchageName = record[dx_exchange_name].toString();
						}
					}
				}
				setOtherSideStockAccountAndSeatNo(curExchageName + "-" + tempStockAccount,tempSeatNo);
			}
		}
	}
	
	/**
	 * Ignores any message whose obj is not a ResultDataStruct. For what 1 it hides the loading
	 * dialog and shows the error text when the error number is non-zero, then still picks a
	 * handler by action number; each handler checks the error number itself and does nothing more
	 * on error. For what -1 only the error dialog appears, and other what values are ignored.
	 */
	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "交易数据返回");	
		if (!(msg.obj instanceof ResultDataStruct)) {
			return;
		}
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		switch (msg.what) {
		case 1:
			hideLoadingDialog();
			JDataSet ds = ret.ds;
			if (ds.getError_no() != 0) {
				showDialog(ds.getErrorInfo());
			}
			// Action numbers map to handlers: 403 positions, 711 freeze, 714 eligibility, 712
			// collateral trade, 407 account lookup, 28035 counter "3" lookup and 718 unfreeze.
			// Actions not listed are ignored.
			switch (ds.getAction()) {
			case 403:
				hasStockPositionsHandlerReturnDo(ds);
				break;
			case 711:
				freezeCollateralHandlerReturnDo(ds);
				break;
			case 714:
				hasStockQualifiedHandlerReturnDo(ds);
				break;
			case 712:
				collateralTradeHandlerReturnDo(ds);
				break;
			case 407:
				queryStockAccountHandlerReturnDo(ds);
				break;
			case 28035:
				getJzCounterStockAccountAndSeatNoHandlerReturnDo(ds);
				break;
			case 718:
				unFreezeCollateralHandlerReturnDo(ds);
				break;
			}
			break;
		case -1:
			hideLoadingDialog();
			showDialog(ret.ds.getErrorInfo());
			break;	
		}
	}
	
	/**
	 * 担保物解冻处理返回处理
	 */
	private void unFreezeCollateralHandlerReturnDo(JDataSet ds){
		// Reads the serial number, current amount and enable amount from the first record, shows
		// an empty amount as 0, and reports failure when the reply has no rows. The dialog closes
		// only through its button.
		String tempSerialNo = "";
		String tempCurrentAmount = "";
		String tempEnableAmount = "";
		
		int dx_serial_no = ds.getIndexByName("serial_no");
		int dx_current_amount = ds.getIndexByName("current_amount");
		int dx_enable_amount = ds.getIndexByName("enable_amount");
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		if(ds.getError_no() == 0){
			String message = "";
			if(ds.getRow() > 0){
				if(dx_serial_no != -1){
					tempSerialNo = ds.m_records[0][dx_serial_no];
				}
				
				if(dx_current_amount != -1){
					tempCurrentAmount = ds.m_records[0][dx_current_amount];
				}
				
				if(dx_enable_amount != -1){
					tempEnableAmount = ds.m_records[0][dx_enable_amount];
				}
				
				message = "解冻成功!";
				if(tempSerialNo != null && !"".equals(tempSerialNo)){
					message += "\n解冻序列号:" + tempSerialNo;
				}
				
				if(tempCurrentAmount != null && !"".equals(tempCurrentAmount)){
					message += "\n当前数量:" + tempCurrentAmount;
				}else{
					message += "\n当前数量:"+0;
				}
				
				if(tempEnableAmount != null && !"".equals(tempEnableAmount)){
					message += "\n可用数量:" + tempEnableAmount;
				}else{
					message += "\n可用数量:"+0;
				}
				
			}else{
				message = "解冻失败!";
				message += "\n错误号:"+ds.getErrorInfo();
				message += "\n错误号原因:"+ds.getErrorInfo();
			}
			
			dialog.setTitle("温馨提示");
			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.setMessage(message);
			dialog.setNegativeButton("确定", null);
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	/**
	 *	是否具备担保资格 返回当前的担保状态和担保比率
	 */
	private void hasStockQualifiedHandlerReturnDo(JDataSet ds){
		// Only the first record counts. Status 0 sets hasQualified and returns without a dialog.
		// Status 1 lists the code, name and ratios and reports the suspended status. No rows
		// reports that the stock is not eligible. Any other status leaves the flag as it was and
		// shows a dialog with an empty message.
		String message = "";
		String tempStockCode = "";
		String tempStockName = "";
		String tempStockType = "";
		String tempExchageType = "";
		String tempAssureRatio = "";
		String tempAssureRatioStd = "";
		String tempAssureStatus = "";
		
		int dx_stock_code = ds.getIndexByName("stock_code");
		int dx_stock_name = ds.getIndexByName("stock_name");
		int dx_stock_type = ds.getIndexByName("stock_type");
		int dx_exchange_type = ds.getIndexByName("exchange_type");
		int dx_assure_ratio = ds.getIndexByName("assure_ratio");
		int dx_assure_ratio_std = ds.getIndexByName("assure_ratio_std");
		int dx_assure_status = ds.getIndexByName("assure_status");
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		
		if(ds.getError_no() == 0){
			if(ds.getRow() > 0){
				if(dx_stock_code != -1){
					tempStockCode = ds.m_records[0][dx_stock_code];
				}
				if(dx_stock_name != -1){
					tempStockName = ds.m_records[0][dx_stock_name];
				}
				if(dx_stock_type != -1){
					tempStockType = ds.m_records[0][dx_stock_type];
				}
				if(dx_exchange_type != -1){
					tempExchageType = ds.m_records[0][dx_exchange_type];
				}
				if(dx_assure_ratio != -1){
					tempAssureRatio = ds.m_records[0][dx_assure_ratio];
				}
				if(dx_assure_ratio_std != -1){
					tempAssureRatioStd = ds.m_records[0][dx_assure_ratio_std];
				}
				if(dx_assure_status != -1){
					tempAssureStatus = ds.m_records[0][dx_assure_status];
				}
				
				if(tempAssureStatus.equals("0")){//具备担保资格
					hasQualified = true;
					return;
				}else if(tempAssureStatus.equals("1")){//暂停担保
					hasQualified = false;
					message = "股票代码:" + tempStockCode;
					message += "\n股票名称:" + tempStockName;
					message += "\n担保比率:" + tempAssureRatio;
					message += "\n标准担保比率:" + tempAssureRatioStd;
					message += "\n当前状态为暂停担保";
				}
			}else{
				hasQualified = false;
				message = "该股票不具备担保资格!";
			}
			//进行弹出提示框
			dialog.setTitle("温馨提示");
			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.setMessage(message);
			dialog.setNegativeButton("确定", null);
			dialog.setCancelable(false);
			dialog.show();	
		}
	}
	
	/**
	 * 担保品交易返回之后的处理
	 */
	private void collateralTradeHandlerReturnDo(final JDataSet ds){
		// On success, shows the entrust number from the first record under a submit or return
		// message, then clears the form. ds is final because the unfreeze button reads it later.
		String message = "";
		//组装委托编号的字符串
		String entrustNoStr = "";
		int dx_entrust_no = ds.getIndexByName("entrust_no");
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		if(ds.getError_no() == 0){
			if(ds.getRow() > 0){
				if(dx_entrust_no != -1){
					entrustNoStr = ds.m_records[0][dx_entrust_no].toString(); 
				}
				if(getBs()){
					message = "担保品提交成功!";
					message += "\n委托编号:" + entrustNoStr;
				}else{
					message = "担保品返还成功!";
					message += "\n委托编号:" + entrustNoStr;
				}
			}else{
				// On a failed submit, the button either offers to unfreeze through the same reply
				// dataset or just closes. With the unfreeze offered, the fields are cleared once it
				// is sent, as it reads them.
				if(getBs()){
					// With a null or empty freeze flag, no dialog is shown and the form is cleared
					// at once. With "on", the return below leaves the form filled until the
					// unfreeze button is pressed.
					if(mFrozenFlag != null && !"".equals(mFrozenFlag)){
					if(mFrozenFlag.equals("on")){//已冻结担保物,提供解冻操作
						message = "担保品提交失败!";
						message += "\n可能原因:" + ds.getErrorInfo();
						dialog.setMessage(message);
						dialog.setNegativeButton("解冻担保物", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which){
								unFreezeCollateralDo(ds);
								doClearDataSuccessful();
							}
						});
						dialog.show();
						return;
					}else{
						message = "担保品提交失败!";
						message += "\n可能原因:" + ds.getErrorInfo();
						dialog.setMessage(message);
						dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {				
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.show();
						}
					}
					doClearDataSuccessful();
					return;
				}else{
					message = "担保品返还失败!";
					message += "\n可能原因:" + ds.getErrorInfo();	
				}
			}
			//进行弹出提示框
			dialog.setTitle("温馨提示");
	        dialog.setIcon(android.R.drawable.ic_dialog_info);
	        dialog.setMessage(message);
	        dialog.setNegativeButton("确定", null);
	        dialog.setCancelable(false);
	        dialog.show();
	        
	        //将当前的一系列数据重置为空
			doClearDataSuccessful();
		}
	}
	
	/**
	 * 执行担保物解冻的逻辑处理
	 */
	private void unFreezeCollateralDo(JDataSet ds){
		// Sends the unfreeze request for the amount still in the form, with the counterparty
		// credentials from the Intent. The serial number comes from the first record of ds when it
		// has rows and is empty otherwise. The reply arrives as action 718.
		HashMap<String, String> pm = new HashMap<String, String>();
		String tempSerialNo = "";
		
		int dx_serial_no = ds.getIndexByName("serial_no");
		if(ds.getRow() > 0){
			if(dx_serial_no != -1){
				tempSerialNo = ds.m_records[0][dx_serial_no];
			}
		}
		
		String tempStockCode = mStockCodeET.getText().toString();
		String tempAmount = mOccurAmount.getText().toString().trim();
		pm.put("exchange_type", mCurExchangeType);
		pm.put("stock_code", tempStockCode);
		pm.put("cellIndex",mOtherSideCellIndex);
		pm.put("fund_account",mOtherSideFundAccount);
		pm.put("password",mOtherSidePassword);
		pm.put("branch_no",mOtherSideBranchNo);
		pm.put("identity_type",mOtherSideIdentityType);
		pm.put("op_branch_no",mOtherSideOpBranchNo);
		pm.put("op_entrust_way",mOtherSideOpEntrustWay);
		pm.put("op_station",mTheSideOpStation);
		pm.put("client_id",mOtherSideClientId);
		pm.put("stock_account",mOtherSideStockAccountET.getText().toString());
		pm.put("entrust_amount",mOtherSideEntrustSafety);
		
		pm.put("cellIndex",mOtherSideCellIndex);
		pm.put("fund_account",mOtherSideFundAccount);
		pm.put("password",mOtherSidePassword);
		pm.put("client_id",mOtherSideClientId);
		pm.put("branch_no",mOtherSideBranchNo);
		pm.put("cancel_amount",tempAmount);
		pm.put("occur_date",mOtherSideInitDate);
		pm.put("serial_no",tempSerialNo);
		BusinessAPI.unFreezeDbwDo(pm, this.getRegistHandler());
	}
	
	/**
	 * 执行冻结担保物返回之后的逻辑处理
	 */
	private void freezeCollateralHandlerReturnDo(JDataSet ds){
		// A reply with rows and a non-empty serial number starts doTrade with that number as the
		// freeze serial. Rows without a serial number end the flow with no message, and no rows
		// shows the freeze failure.
		String message = "";
		String tempSerialNo = "";
		int dx_serial_no = ds.getIndexByName("serial_no");
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		
		if(ds.getError_no() == 0){
			if(ds.getRow() > 0){
				if(dx_serial_no != -1){
					tempSerialNo = ds.m_records[0][dx_serial_no];
				}
				if(tempSerialNo != null && !"".equals(tempSerialNo)){
					doTrade(tempSerialNo);//担保物冻结成功后调用交易的方法
				}
			}else{
				message = "担保物冻结失败!";
				message += "\n可能原因:" + ds.getErrorInfo();
				//进行弹出提示框
				dialog.setTitle("温馨提示");
		        dialog.setIcon(android.R.drawable.ic_dialog_info);
		        dialog.setMessage(message);
		        dialog.setNegativeButton("确定", null);
		        dialog.setCancelable(false);
		        dialog.show();	
			}
		}
	}
	
	/**
	 * Takes the account and seat from the first record. Once isOtherSide is set they fill the
	 * counterparty fields; before that they become the own account and seat, and the dataset is
	 * handed to the session as the current stock account.
	 */
	private void queryStockAccountHandlerReturnDo(JDataSet ds){
		String tempStockAccount = "";
		String tempSeatNo = "";
		if(ds.getError_no() == 0){
			if(ds.getRow() > 0){
				int dx_accountNo = ds.getIndexByName("stock_account");
				int dx_seatNo = ds.getIndexByName("seat_no");
				if(dx_accountNo != -1){
					tempStockAccount = ds.m_records[0][dx_accountNo].toString();
				}
				if(dx_seatNo != -1){
					tempSeatNo = ds.m_records[0][dx_seatNo].toString();
				}
				
				//如果是另外一方的股东账户和席位编号
				if(isOtherSide){
					setOtherSideStockAccountAndSeatNo(tempStockAccount,tempSeatNo);
				}else{
					mSelfStockAccount = tempStockAccount;
					mSelfSeatNo = tempSeatNo;
					//设置当前股东账号
					Session.getInstance().setCurStockAccount(ds);
				}
			}
		}
	}
	
	
	/**
	 * 设置对方的股东账户和席位
	 */
	private void setOtherSideStockAccountAndSeatNo(String tempStockAccount,String tempSeatNo){
		// Also refreshes the counterparty fund account field from the Intent value. A null
		// argument leaves the matching field unchanged.
		Session.getInstance();
		//初始化交易对方的数据
		if(mOtherSideFundAccount != null){
			mOtherSideFundAccountET.setText(mOtherSideFundAccount);
		}
		if(tempStockAccount != null){
			mOtherSideStockAccountET.setText(tempStockAccount);
		}
		if(tempSeatNo != null){
			mOtherSideSeatNoET.setText(tempSeatNo);
		}
	}
	
	private void hasStockPositionsHandlerReturnDo(JDataSet ds){
		// Reads the code and name from the form at reply time. The first record's current_amount
		// must be integer text, because Integer.parseInt throws on anything else. A positive
		// amount sends the eligibility query; zero, an empty value, a missing column or no rows
		// shows the no-position dialog.
		String stockCodeStr = mStockCodeET.getText().toString();
		String stockNameStr = mStockName.getText().toString();
		String currentAmountStr = "";
		int currentAmountInt = 0;
		int dx_current_amount = ds.getIndexByName("current_amount");
		ds.getIndexByName("enable_amount");
		
		if(ds.getError_no() == 0){
			if(ds.getRow() > 0){//存在持仓记录
				if(dx_current_amount != -1){
					currentAmountStr = ds.m_records[0][dx_current_amount].toString();
					if(currentAmountStr != null && !"".equals(currentAmountStr)){
						currentAmountInt = Integer.parseInt(currentAmountStr);
					}
				}else{
					currentAmountInt = 0;
				}
				//当前数量大于0
				if(currentAmountInt > 0){
					//判定是否有担保的资质
					hasPositions = true;
					hasStockQualified(stockCodeStr);
				}else{
					hasPositions = false;
					showUnEnableCollateralInfo(hasPositions,stockCodeStr,stockNameStr);
				}
			}else{
				hasPositions = false;
				showUnEnableCollateralInfo(hasPositions,stockCodeStr,stockNameStr);
			}
		}
	}
	
	/**
	 * 没有持仓时提示不能做担保提交或返还
	 */
	private void showUnEnableCollateralInfo(boolean hasPosition,String stockCodeStr,String stockNameStr){
		// Acts only when hasPosition is false. The message names submit or return by function
		// type, then the form is cleared and focus goes back to the code field.
		String message = "";
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		if(hasPosition == false ){
			if(getBs()){
				message = "代码为:"+stockCodeStr+"的股票 "+stockNameStr+" 当前没有持仓,不能做担保提交!";
			}else{
				message = "代码为:"+stockCodeStr+"的股票 "+stockNameStr+" 当前没有持仓,不能做担保返还!";
			}
			//进行弹出提示框
			dialog.setTitle("温馨提示");
	        dialog.setIcon(android.R.drawable.ic_dialog_info);
	        dialog.setMessage(message);
	        dialog.setNegativeButton("确定", null);
	        dialog.setCancelable(false);
	        if(hasPosition == false){
	        	dialog.show();
	        }
	        
	        doClearDataSuccessful();
	        mStockCodeET.requestFocus();
		    mStockCodeET.requestFocusFromTouch();
		}
	}
	
	/**
	 * 将当前的一系列数据重置为空
	 */
	private void doClearDataSuccessful(){
		// Clears the same fields as doClearData. It is called after trade replies, after the
		// unfreeze click and after the no-position dialog.
		String EMPTY = "";
		mStockName.setText(EMPTY);
		mStockCodeET.setText(EMPTY);
		mOccurAmount.setText(EMPTY);
		mOtherSideStockAccountET.setText(EMPTY);
		mOtherSideSeatNoET.setText(EMPTY);
	}
	
	/**
	 * 进行是否担保资质判定的方法
	 */
	private void hasStockQualified(String stockCode){
		// Sends the eligibility query for the code with the fixed device fields and the margin
		// cell index under the key mTheSideCellIndex; the reply arrives as action 714.
		HashMap<String, String> pm = new HashMap<String, String>();
		String macAddress = Tools.getLocalMacAddress(mActivity);
		pm.put("mac_addr",macAddress);// 硬件地址
		pm.put("client_ver","3.13.1.7");// 版本号
		pm.put("internal_ip", "000000000000");// 内网地址
		pm.put("entrust_safety","1");// 委托安全类型
		pm.put("cpuid",null);// CPU编号
		pm.put("disk_serial_id", null);//硬盘序列号
		pm.put("safety_info", null);//密钥盘数据域
		pm.put("password_type", "2");//密码类型
		pm.put("asset_prop", "7");//资产属性
		pm.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));
		pm.put("UserCode", Session.getUserInfoMap().get("UserCode"));
		pm.put("stock_code", stockCode);
		pm.put("exchange_type", mCurExchangeType);
		pm.put("mTheSideCellIndex", getRzrqCellIndex());
		showLoadingDialog();
		//进行查询的网络请求
		BusinessAPI.hasStockQualified(pm, this.getRegistHandler());	
	}
	
	/**
	 * 获取融资融券交易类型的单元标识
	 */
	private String getRzrqCellIndex(){
		// Scans every configured trade type and keeps the cell index of the last one named 融资融券.
		// It returns an empty string when none matches, and also shows a toast when no types are
		// configured.
		String rzrqCellIndex = "";
		final List<TradeType> types = TzyjConfig.getTradeTypes(mContext);//交易种类
		if (types.size() == 0) {
			showToast("未配置交易！");
		} else if (types.size() >= 1) {
			CharSequence[] typeNames = new CharSequence[types.size()];		
			for (int i = 0; i < types.size(); i++) {
				typeNames[i] = types.get(i).getTypeName();
				if(typeNames[i].equals("融资融券")){
					TradeType tradeType = types.get(i);
					String tempCellIndex = String.valueOf(tradeType.getCellIndex());
					if(tempCellIndex != null && !"".equals(tempCellIndex)){
						rzrqCellIndex = tempCellIndex;
					}
				}
			}
		}
		return rzrqCellIndex;
	}
	
	/**
	 * 获取股票交易类型
	 */
	public TradeType getStockTradeType(){
		// Returns the first configured trade type named 股票, or null. The toast appears only when
		// the list is empty, so a list without that name returns null with no message.
		TradeType tradeType;
		final List<TradeType> types = TzyjConfig.getTradeTypes(mContext);//交易种类
		if (types.size() == 0) {
			showToast("未配置交易！");
			tradeType = null;
		} else if (types.size() >= 1) {
			CharSequence[] typeNames = new CharSequence[types.size()];		
			for (int i = 0; i < types.size(); i++) {
				typeNames[i] = types.get(i).getTypeName();
				if(typeNames[i].equals("股票")){
					tradeType = types.get(i);
					return tradeType;
				}
			}
		}
		return null;
	}
	
	/**
	 * 从其他页面传入的一些操作数据
	 */
	private void setGeneralCounterParameterFromIntent(Intent intent){
		// Copies the counterparty values from the Intent extras. The entrust-way keys pair up
		// crosswise: op_entrust_way_df goes to mOtherSideEntrustWay, while entrust_way_df goes to
		// mOtherSideOpEntrustWay, which is the field the requests send as op_entrust_way.
		mOtherSideContentType = intent.getStringExtra("content_type_df");
		mOtherSideAccountContent = intent.getStringExtra("account_content_df");
		mOtherSideBranchNo = intent.getStringExtra("branch_no_df");
		mOtherSideOpBranchNo = intent.getStringExtra("op_branch_no_df");
		mOtherSideFundAccount = intent.getStringExtra("fund_account_df");
		mOtherSideClientId = intent.getStringExtra("client_id_df");
		mOtherSideStockAccount = intent.getStringExtra("stock_account_df");
		mOtherSideInitDate = intent.getStringExtra("init_date_df");
		mOtherSidePassword  = Session.getUserInfoMap().get("password");
		mOtherSideCellIndex = intent.getStringExtra("mCellIndex");
		mTheSideCellIndex = intent.getStringExtra("mRzrqCellIndex");
		mOtherSideEntrustWay = intent.getStringExtra("op_entrust_way_df");
		mOtherSideOpEntrustWay = intent.getStringExtra("entrust_way_df");
		mOtherSideInputContent = intent.getStringExtra("input_content_df");
		mOtherSideIdentityType = intent.getStringExtra("identity_type_df");
		mOtherSideCommPwd = intent.getStringExtra("comm_pwd_df");
		mOtherSideEntrustSafety = intent.getStringExtra("entrust_safety_df");
		mOtherSideDynPwd = intent.getStringExtra("dyn_pwd_df");
		mTheSideOpStation = intent.getStringExtra("op_station_df");
		
		//另外一笔的操作
		mOtherUserCode = intent.getStringExtra("usercode");
		mOtherSessionNo = intent.getStringExtra("sessionno");
	}
}
