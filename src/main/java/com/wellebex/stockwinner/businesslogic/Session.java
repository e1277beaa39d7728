/*
 * Holds the logged-in trading session as a process-wide current instance, plus a list of every
 * session added, together with the protocol field names used to read responses and build requests.
 * addStockTrade creates a session around a user-info map and makes it current. The account setters
 * then parse JDataSet responses, locating columns by name through getIndexByName. They fill
 * per-exchange account maps and a stock-account-to-seat map, and write seat numbers back into the
 * user-info map. getConnType picks the network connection from the current session's TradeType, so
 * a session must be current before it is called.
 */
package com.wellebex.stockwinner.businesslogic;

import android.content.Context;

import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话类，用于保存用户返回的数据和client端的一些参数
 */
public class Session {
	
	/**
	 * 确保每个会话只发送一次
	 */
	private static boolean NEEDREQ = false;
	
	/**
	 * 当前会话
	 */
	private static Session session = null;
	
	/**
	 * 保存所有已登录用户的会话
	 */
	private static List<Session> sessions = new ArrayList<Session>();
	private static final long serialVersionUID = -2502878379586893091L;
	
	/**
	 * 返回错误信息的key
	 */
	public static final String	KEY_ERRORNO			= "error_no";		
	public static final String	KEY_ERRORINFO		= "error_info";		
	public static final String	KEY_JRHEADER		= "JrHeader";		
	
	//单位和市值
	public static final String KEY_ACCOUNTCONTENT = "account_content";
	public static final String KEY_ASSET_TYPE = "asset_type";
	public static final String KEY_BALANCE = "balance";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_ENABLEAMOUNT = "enable_amount";
	public static final String KEY_OCCURAMOUNT = "occur_amount";
	public static final String KEY_OCCURBALANCE = "occur_balance";
	public static final String KEY_YINHUANAMOUNT = "shortsell_debit_amount";
	
	//程序安全信息
	public static final String	KEY_CPU_ID			= "cpuid";	
	public static final String	KEY_MAC_ADDR		= "mac_addr";
	public static final String	KEY_DISK_SERIAL_ID	= "disk_serial_id";
	public static final String	KEY_INTERNAL_IP		= "internal_ip";
	public static final String KEY_SAFETY_INFO = "safety_info";
	
	/**
	 * 安全协议ID
	 */
	public static final String KEY_CERT = "VC-CERT";
	
	/**
	 * trade menu注册成功的相关tag
	 */
	public static final String KEY_STOCKLANMU		= "stock_lan_mu";
	public static final String KEY_MOBILECODE		= "mobile_code";
	public static final String KEY_CLIENT_VER		= "client_ver";
	public static final String KEY_ENTRUSTSTATUS	= "entrust_status";
	public static final String KEY_BUSINESSTIME		= "business_time";
	public static final String KEY_ENTRUSTPRICE		= "entrust_price";
	public static final String KEY_CONTENTTYPE		= "content_type";

	public static final String	KEY_ASSET_PROP	= "asset_prop";
	
	/**
	 * 融资融券的委托时间
	 */
	public static final String KEY_ENTRUSTTIME = "entrust_time";
	/**
	 * 开仓标志
	 */
	public static final String KEY_ENABLEA_FLAG = "enable_flag";
	
	/**
	 *开仓标志，0不可开仓，1可开仓 
	 */
	public static final String KEY_ENABLE_FLAG_VALUE_0 = "0";
	
	public static final String KEY_ENABLE_FLAG_VALUE_1 = "1";
	
	public static final String KEY_EXCEEDFLAG = "exceedflag";
	/**
	 *委托数量 
	 */
	public static final String KEY_ENTRUSTAMOUNT = "entrust_amount";
	/**
	 * 委托方式
	 */
	public static final String KEY_ENTRUSTWAY = "entrust_way";
	/**
	 * 委托属性
	 */
	public static final String KEY_ENTRUSTPROP = "entrust_prop";
	
	//	--------------------------------------------------- 基金
	
	// 风险检查开关
	public static final String	KEY_FUND_RISK_CHECK	= "fund_risk_check_switch";
	
	// 业务状态标志
	public static final String	KEY_FUND_OP_STATUS	= "op_status";
	
	public static final String	KEY_FUND_RULES_STATUS	= "fund_rules_status";// 规则状态
	public static final String	KEY_FUND_RULES_STATUS_NEVER	= "0";// 不用查询协议
	public static final String	KEY_FUND_RULES_STATUS_OK	= "1";// 通过查询成功
	public static final String	KEY_FUND_RULES_STATUS_DEFAULT	= "2";// 默认
	public static final String	KEY_FUND_RULES_STATUS_OUTTIME	= "3";// 过期
																	
	// -----------------------------基金黑名单标志----------------
	public static final String	KEY_FUND_RISK_FLAG	= "risk_flag";			// 风险等级标志
	public static final String	KEY_FUND_REGFLAG	= "regflag";			// 注册标志
	public static final String	KEY_FUND_VALID_FLAG	= "valid_flag";			// 负面清单标志
	public static final String KEY_FUND_VALID_FLAG_VALUE_0 = "0";
	public static final String KEY_FUND_VALID_FLAG_VALUE_1 = "1";
	public static final String KEY_FUND_VALID_FLAG_VALUE_2 = "2";
	public static final String	KEY_FUND_BUSINESS_FLAG	= "business_flag";		// 业务标志
	public static final String KEY_FUND_BUSINESS_FLAG_VALUE_20 = "20";
	public static final String KEY_FUND_BUSINESS_FLAG_VALUE_22 = "22";
	// -----------------------------------------------------------
	public static final String	KEY_FUND_CLEINT_RISK_LEVEL	= "client_risklevel";
	public static final String KEY_FUND_CLEINT_RISK_LEVEL_00 = "0";
	public static final String KEY_FUND_CLEINT_RISK_LEVEL_01 = "1";
	public static final String KEY_FUND_CLEINT_RISK_LEVEL_02 = "2";
	public static final String KEY_FUND_CLEINT_RISK_LEVEL_03 = "3";
	public static final String KEY_FUND_CLEINT_RISK_LEVEL_04 = "4";
	// 标记是否已测评过
	public static final String	KEY_FUND_CLEINT_RISK_LEVEL_HASDONE	= "client_risklevel_hasdone";
	
	// 风险测评等级
	public static final String	KEY_FUND_RISK_LEVEL	= "risk_level";
	
	// 委托部分
	public static final String	KEY_ENTRUSTNO		= "entrust_no";
	public static final String	KEY_ENTRUSTSAFETY	= "entrust_safety";
	
	public static final String	KEY_ENTRUSTTYPE		= "entrust_type";
	
	// 融资融券 修改盈亏
	public static final String KEY_REVISE_PROFIT_LOSS = "revise_profit_loss";
	
	// 插入保函合约
	public static final String	KEY_COMPACT_TYPE	= "compact_type";
	public static final String	KEY_TRANSCODE		= "trans_code";
	
	// --------------------------新公共部分数据结构-------------------
	public static final String	KEY_STOCKACCOUNT	= "stock_account";
	public static final String	KEY_FUNDACCOUNT		= "fund_account";
	public static final String	KEY_IDENTITYTYPE	= "identity_type";
	public static final String	KEY_PASSWORD		= "password";
	public static final String	KEY_COMMPASSWORD	= "commpassword";
	public static final String	KEY_OPBRANCHNO		= "op_branch_no";
	public static final String	KEY_OPENTRUSTWAY	= "op_entrust_way";
	public static final String	KEY_OPSTATION		= "op_station";
	/**
	 * Mutable, unlike the key names around it. getOpStation may replace this default once from the
	 * local database, and the new value then stays for the rest of the process.
	 */
	public static String OPSTATION = "192168001002";
	
	public static final String	KEY_BRANCHNO		= "branch_no";
	public static final String	KEY_SESSIONNO		= "SessionNo";
	public static final String	KEY_SESSIONNO2		= "session_no";
	
	public static final String	KEY_NAV				= "nav";
	
	// --------------------------得到交易密码----------------
	public static final String	KEY_USERCODE		= "UserCode";
	public static final String KEY_CHECK_ASSET	= "check_asset";
	
	// ---------------------------------------------------------------
	
	/** 用户名 */
	public static final String	KEY_CLIENTNAME		= "client_name";

	
	/** 客户类型 */
	public static final String	KEY_CLEINTTYPE					= "client_type";

	
	public static final String KEY_PAY_TYPE = "pay_type";

	/**
	 * 程序用户的登陆用户名
	 */
	public static final String KEY_CLIENTID = "client_id";
	
	/**
	 * 锁帐开关,	0:锁定 1:	不锁定
	 */
	public static final String	KEY_ISFREEZEN		= "m_isFreezen";
	
	/**
	 * 证券列表
	 */
	public static final String	KEY_EXCHANGENAME	= "exchange_name";
	public static final String	KEY_EXCHTYPE		= "exchange_type";
	
	public static final String	KEY_ISLOGINSWITCH	= "m_isLoginSwitch";
	// ---------------------------------------------------------------
	public static final String	KEY_FUNDCODE		= "fund_code";		// 基金代码
	public static final String	KEY_FUNDNAME		= "fund_name";		// 基金名称
	
	/**
	 * 投资者帐号
	 */
	public static final String	KEY_STOCKACCOUNT_DF	= "stock_account_df";
	/**
	 * 基金帐号
	 */
	public static final String	KEY_FUNDACCOUNT_DF	= "fund_account_df";
	/**
	 * 交易返回的相关信息
	 */
	public static final String	KEY_INPUTCONTENT	= "input_content";
	public static final String KEY_USERDATA = "user_data";
	/**
	 * 查询类型
	 */
	public static final String KEY_QUERY_TYPE = "query_type";
	/**
	 * 修改交易密码的需要的
	 */
	public static final String KEY_PWDTYPE = "pwdtype";
	/**
	 * 短信通知密码修改成功
	 */
	public static final String KEY_ISREGIESTSMS = "isregiestsms";
	/**
	 * 注册返回的有关信息
	 */
	public static final String KEY_REG_CONFIG = "reg_config";
	/**
	 * 系统公告信息
	 */
	public static final String KEY_NOTICE_CONFIG = "noticeconfig";
	public static final String KEY_NOTICE_SERVICE = "noticeservice";
	public static final String KEY_NOTICE_HIS_NOTICE_ID = "noticeversion";
	/**
	 * 首页功能菜单
	 */
	public static final String KEY_HOMEFUNCTIONS = "homefunctions";
	/**
	 * 历史公告最后更新的时间
	 */
	public static final String KEY_LASTUPDATEDATE = "lastupdatedate";
	/**
	 * 首页中配置信息
	 */
	public static final String KEY_HOMECONFIG = "homeconfig";
	/**
	 * 首页logo下面的广告地址
	 */
	public static final String KEY_HOMELOGOACTION = "homelogoaction";
	/**
	 * 生成动态密码
	 */
	public static final String KEY_DYNPWD = "dyn_pwd";
	/**
	 * 手机进入后需要进行的操作
	 */
	public static final String KEY_SET_NEED_TIYAN = "set_need_tiyan";
	public static final String KEY_SET_CHOOSE_SITE = "set_choose_site";
	public static final String KEY_SET_NEED_JIHUO = "set_need_jihuo";
	public static final String KEY_JIHUO = "key_jihuo";
	public static final String KEY_SET_NEW_NOTICE = "set_new_notice";
	public static final String KEY_NOTICE_VERSION = "noticeversion";
	public static final String KEY_SHOW_NEW_GONGGAO = "shownewgonggao";
	/**
	 * 启动界面超时时间
	 */
	public static final String KEY_SPLASHOUTTIME = "splash_outtime";
	/**
	 * 上海和深圳的席位号
	 */
	public static final String KEY_SH_SEAT_NO = "sh_seat_no";
	public static final String KEY_SZ_SEAT_NO = "sz_seat_no";
	/**
	 * 币种标识
	 */
	public static final String KEY_MONEYTYPE = "money_type";
	//------------融资融券-------------------------------------------------------------
	// 融资融券 合约流水
	public static final String KEY_CONTRACTCODE	= "contract_code";
	
	/** 实时资产负债年利率 */
	public static final String KEY_REAL_COMPACT_FARE		 = "real_compact_fare";
	/** 实时负债逾期年利率 */
	public static final String KEY_REAL_COMPACT_INTEREST	 = "real_compact_interest";
	
	/** 资金余额 */
	public static final String KEY_REAL_COMPACT_BALANCE	     = "real_compact_balance";

	/** 数量 */
	public static final String KEY_REAL_COMPACT_AMOUNT		 = "real_compact_amount";
	/** 资金负债年利率 */
	public static final String KEY_FIN_COMPACT_FARE		 = "fin_compact_fare";
	/** 负债逾期年利率 */
	public static final String KEY_FIN_COMPACT_INTEREST	 = "fin_compact_interest";
	/** 融资负债 */
	public static final String KEY_FINANCE_DEBIT		 = "finance_debit";
	
	/** 融资融券相关类型 */
	public static final String KEY_ENTRUSTBS = "entrust_bs";
	public static final String key_BSNAME = "bs_name";
	/** 合约编号 */
	public static final String KEY_COMPACT_ID = "compact_id";

	/**
	 * 用来区分当前是菜单的第几级页面，startSubActivity时记录点击的cell的索引，用户主页两个区第几个cell，例如：(1, 2, 14)
	 * 表示是主页第2个区第14个cell，(1, 4)表示是主页第一个区第4个cell
	 */
	public static final String	KEY_CELLINDEX		= "cellIndex";
	
	// ------------------------------------------------------------
	// 系统配置信息
	public static final String	KEY_STOCKINFOROOT	= "stock_info_root";
	
	/**
	 * 查询的时候的服务端排序方向
	 */
	public static final String KEY_SORT_DIRECTION = "sort_direction";
	/**
	 * 查询的时候的服务端查询方向
	 */
	public static final String KEY_QUERYDIRECTION = "query_direction";
	
	/**
	 * 消息序号
	 */
	public static final String	KEY_MSGINDEX		= "msg_index";
		

	/**
	 * 交易主菜单结构(返回的后台的菜单结构)
	 */
	public static final String	KEY_STTRADEMENU			= "s_trademenu";
	
	/**
	 * m_counter
	 */
	public static final String	KEY_MARGINECOUNTER	= "m_counter";
	/**
	 * 融资融券菜单标志 ,包括首页 委托查询
	 */
	public static final String	KEY_MARGINEMENU		= "m_trademenu";
	public static final String KEY_STOCKCODE = "stock_code";
	public static final String KEY_FUNDCOMPANY = "fund_company";
	
	/**
	 * 是否支持开通新三板业务的开关,0表示不支持，1支持
	 */
	public static final String KEY_TRADE_THIRDMARKET = "trade_thirdmarket";
	/**
	 * 是否支持多银行业务的开关
	 */
	public static final String KEY_TRADE_MOREBANK = "trade_morebank";
	/**
	 * 是否支持正回购和逆回购功能的开关
	 */
	public static final String KEY_TRADE_REPURCHASE = "trade_repurchase";
	/**
	 * 新三板业务所需要的协议内容
	 */
	public static final String KEY_THD_MARKET_XIEYI = "third_market_xieyi";
	//-----------------------------------------------------------
	
	public static final String KEY_CLIENTINFO = "clientInfo";
	public static final String KEY_SEAT_NO = "seat_no";
	public static final String KEY_SEAT_NO_DF = "seat_no_df";
	public static final String KEY_PROP_SEAT_NO = "prop_seat_no";
	public static final String KEY_CODE_DECIMAL = "code_decimal";
	public static final String KEY_CHARGETYPE = "charge_type";
	
	/**
	 * Unlike most KEY_ names here, these hold short values rather than field names.
	 */
	public static final String KEY_COUNTER_1 = "1";
	public static final String KEY_COUNTER_2 = "2";
	public static final String KEY_COUNTER_3 = "3";
	public static final String KEY_COUNTER_4 = "4";
	public static final String KEY_COUNTER_5 = "5";
	
	public static final String KEY_ABOUTMSG = "aboutmessage";
	public static final String KEY_DIVIDEND_FLAG = "dividend_flag";
	public static final String KEY_DIVIDENDMETHOD = "dividendmethod";
	
	public static final String KEY_CLIENT_RISK_LEVEL_OK = "ok";
	public static final String KEY_CLIENT_RISK_LEVEL_NO = "no";
	
	public static final String KEY_SHARES = "shares";
	
	public static final String KEY_IMACCOUNT = "vc_im_account";
	public static final String KEY_PASSWORD_TYPE = "password_type";
	public static final String KEY_SERIALNO = "serial_no";
	public static final String KEY_STOCKNAME = "stock_name";
	public static final String KEY_TRANSAMOUNT = "trans_amount";
	public static final String KEY_VERSION = "version";
	
	/**
	 * 开关的取值
	 */
	public static final String KEY_SWITCH_ON = "on";
	public static final String KEY_SWITCH_OFF = "off";
	
	/**
	 * Mutable static flags shared by the whole process, not field names despite the prefix. The
	 * string starts as null and the boolean as true.
	 */
	public static String KEY_SHIFOUDENGLU = null;
	public static boolean KEY_FENGXIANWENJUAN = true;
	
	/**
	 * Stored by reference from addStockTrade or addStockTradeParam, so the caller's map is the one
	 * written to. setCurStockAccount adds seat numbers to it and setCustomFundRiskLevel merges
	 * entries into it.
	 */
	private Map<String, String> mUserInfo;
	/**
	 * 返回资金情况的ds
	 */
	private JDataSet funds = null;
	/**
	 * 返回的银行的datast
	 */
	private JDataSet mBankDataSet;
	
	/**
	 * 需要保存的用于交易的相关信息
	 */
	private Map<String, String> stockaccountMap;
	/**
	 * 固定账号的全局
	 */
	private Map<String, ArrayList<String[]>> stockfixedaccountMap;
	/**
	 * 查询的时候需要保存的席位信息
	 */
	private Map<String, String> allSeatNoMap = new HashMap<String, String>();
	
	/**
	 * 期货账户信息
	 */
	private HashMap<String, String> futuresAccountMap;
	
	/**
	 * 交易类型
	 */
	private TradeType mTradeType;
	/**
	 * 保存交易数据
	 */
	Map<String, TradeSavedData> saveData = new HashMap<String, Session.TradeSavedData>();
	
	/**
	 * 示例登录参数，构建后未被使用
	 */
	static {
		Map<String, String> tt = new HashMap<String, String>();
		tt.put(KEY_BRANCHNO, "1001");
		String s = "10011001";
		String pwd = "PASSWORD_PLACEHOLDER";
		tt.put(KEY_CLIENTID, s);
		tt.put(KEY_ENTRUSTSAFETY, "");
		tt.put(KEY_FUNDACCOUNT, s);
		tt.put(KEY_OPBRANCHNO, "1001");
		tt.put(KEY_OPENTRUSTWAY, "7");
		tt.put(KEY_OPSTATION, "192168001001");
		tt.put(KEY_PASSWORD, pwd);
	}
	
	
	/**
	 * One cached query result, kept in saveData under a caller-chosen key: a dataset, a free-form
	 * parameter map and two date strings. Fields are public and unchecked, so any of them may be
	 * null.
	 */
	public static class TradeSavedData {
		public JDataSet mDs;
		public Map<Object, Object> mInfoMap;
		
		public String mStartDate;
		
		public String mEndDate;
	}
	
	/**
	 * Each is*Type check is false while no TradeType is set. Because typeValue is a single int, at
	 * most one of the three can be true at a time.
	 */
	public boolean isStockType() {
		return mTradeType != null && TradeType.STOCK == this.mTradeType.getTypeValue();
	}
	
	public void setTradeType(TradeType value) {
		mTradeType = value;
	}
	
	public boolean isFuturesType() {
		return mTradeType != null && TradeType.FUTURES == this.mTradeType.getTypeValue();
	}
	
	public boolean isMarginType() {
		return mTradeType != null && TradeType.MARGIN == this.mTradeType.getTypeValue();
	}
	
	/**
	 * Private, so instances come only from addStockTrade.
	 */
	private Session() {
	}
	/**
	 * 获取站点信息，未设置时从数据库读取
	 * @param context
	 * @return
	 */
	public static String getOpStation(Context context) {
		// Only when OPSTATION holds exactly this literal is a stored value read from the database
		// under KEY_OPSTATION. A null read leaves the field unchanged; otherwise the read value
		// replaces it for later calls.
		if(OPSTATION.equals("192.168.1.1")) {
			String opStation = DBUtils.getInstance(context).getContent(KEY_OPSTATION);
			if (opStation != null) {
				OPSTATION = opStation;
			}
		}
		return OPSTATION;
	}
	
	/**
	 * 插入用户的信息
	 * @param info
	 */
	public static void addStockTrade(Map<String, String> info) {
		// Each call creates a fresh session, makes it current and appends it to sessions. Repeated
		// calls add further entries and never remove earlier ones.
		session = new Session();
		session.mUserInfo = info;
		sessions.add(session);
	}
	/**
	 * Only swaps the user-info map of the current session; with no current session the map is
	 * dropped. The replaced map, including any seat numbers stored in it, is no longer reachable
	 * from the session.
	 */
	public static void addStockTradeParam(Map<String, String> info) {
		if (session != null) {
			session.mUserInfo = info;
		}
	}
	public void setCurFuturesAccount(JDataSet ds) {
		int dxExchType = ds.getIndexByName("futu_exch_type");
		int dxFuturesAcc = ds.getIndexByName("futures_account");
		// If either column is missing, the previous futures map is kept as it was. Otherwise it is
		// rebuilt, and a repeated exchange type keeps the last row's account.
		if (dxExchType != -1 && dxFuturesAcc != -1) {
			futuresAccountMap = new HashMap<String, String>();
			for (String[] record : ds.m_records) {
				futuresAccountMap.put(record[dxExchType], record[dxFuturesAcc]);
			}
		}
	}
	
	public void setCurStockAccount(JDataSet ds) {
		// Reset before the column check, so a response without the needed columns leaves an empty
		// map rather than the old one.
		stockaccountMap = new HashMap<String, String>();
		
		//查询用的集合
		int dx_exchtype = ds.getIndexByName(Session.KEY_EXCHTYPE);
		int dx_stockacc = ds.getIndexByName(Session.KEY_STOCKACCOUNT);
		int dx_seatNo = ds.getIndexByName(Session.KEY_SEAT_NO);
		
		if(dx_exchtype != -1 && dx_stockacc !=-1){
			for(String[] record : ds.m_records){
				String value = record[dx_stockacc];
				// Later rows are prepended. For rows (1,A001), (1,A002), (2,B001) the map becomes
				// "1"→"A002,A001" and "2"→"B001"; getStockAccounts splits these strings again.
				if(stockaccountMap.containsKey(record[dx_exchtype])){
					value = value + "," + stockaccountMap.get(record[dx_exchtype]);
				}
				
				stockaccountMap.put(record[dx_exchtype], value);
				
				if(dx_seatNo != -1) {
					// allSeatNoMap is never cleared here, so seats from earlier calls and from
					// setFixedCurStockAccount stay available to getSeatNo.
					allSeatNoMap.put(record[dx_stockacc], record[dx_seatNo]);
				}
				
				// Exchange type "1" stores its seat under KEY_SH_SEAT_NO and "2" under
				// KEY_SZ_SEAT_NO, with the last matching row winning. This requires mUserInfo to
				// be non-null whenever the seat column is present.
				if(record[dx_exchtype].equals("1")) {
					if(dx_seatNo != -1) {
						mUserInfo.put(KEY_SH_SEAT_NO, record[dx_seatNo]);
					}
				} else if(record[dx_exchtype].equals("2")) {
					if(dx_seatNo != -1){
						mUserInfo.put(KEY_SZ_SEAT_NO, record[dx_seatNo]);
					}
				}
			}
		}
	}
	/**
	 * Groups rows by exchange type into lists of {stock account, main_flag} pairs, in row order,
	 * and records each account's seat. The map is rebuilt on every call.
	 */
	public void setFixedCurStockAccount(JDataSet ds) {
		stockfixedaccountMap = new HashMap<String, ArrayList<String[]>>();
		
		int dx_exchtype = ds.getIndexByName(Session.KEY_EXCHTYPE);
		int dx_stockacc = ds.getIndexByName(Session.KEY_STOCKACCOUNT);
		int dx_mainflag = ds.getIndexByName("main_flag");
		
		if(dx_exchtype != -1 && dx_stockacc !=-1){
			// The seat and main_flag indexes are used without a -1 check, so datasets passed here
			// must contain both columns whenever the exchange and account columns exist.
			int dx_seatNo = ds.getIndexByName(Session.KEY_SEAT_NO);
			for(String[] record : ds.m_records) {
				allSeatNoMap.put(record[dx_stockacc], record[dx_seatNo]);
				
				if(stockfixedaccountMap.get(record[dx_exchtype]) != null) {
					ArrayList<String[]> accounts = stockfixedaccountMap.get(record[dx_exchtype]);
					accounts.add(new String[]{record[dx_stockacc], record[dx_mainflag]});
					stockfixedaccountMap.put(record[dx_exchtype], accounts);
				} else {
					ArrayList<String[]> accounts = new ArrayList<String[]>();
					accounts.add(new String[]{record[dx_stockacc], record[dx_mainflag]});
					stockfixedaccountMap.put(record[dx_exchtype], accounts);
				}
			}
		}
	 }
	
	/**
	 * 转换股东帐号数据结构
	 */
	public CharSequence[][] getStockAccounts() {
		// Returns null until setCurStockAccount has stored at least one exchange type.
		if (stockaccountMap == null || stockaccountMap.size() == 0) {
			return null;
		}
		
		// Row 0 holds exchange types and row 1 holds accounts, one column per account. The array
		// starts with one column per exchange type and grows when an exchange holds several
		// accounts.
		CharSequence[][] ret = new CharSequence[2][stockaccountMap.size()];
		int curIndex = 0;
		for (Map.Entry<String, String> entry : stockaccountMap.entrySet()) {
			String actValue = entry.getValue();
			String[] ayValue = actValue.split(",");
			for (String value : ayValue) {
				// Grows by one column at a time. For "1"→"A002,A001" and "2"→"B001" the start size
				// is 2 and one growth gives 3 columns: [1,1,2] over [A002,A001,B001], in the map's
				// iteration order.
				if (curIndex >= ret[0].length) {
					CharSequence[][] temp = new CharSequence[2][curIndex + 1];
					System.arraycopy(ret[0], 0, temp[0], 0, ret[0].length);
					System.arraycopy(ret[1], 0, temp[1], 0, ret[1].length);
					ret = temp;
				}
				ret[0][curIndex] = entry.getKey();
				ret[1][curIndex] = value;
				++curIndex;
			}
		}
		return ret;
	}
	
	/**
	 * 获取连接类型
	 * @return
	 */
	public static NetManager.ConnType getConnType () {
		// Needs a current session, since getInstance() is dereferenced directly. A session with no
		// TradeType, or an unrecognised type value, uses Trade.
		NetManager.ConnType ret;
		
		if (Session.getInstance().isStockType()) {
			ret = NetManager.ConnType.Trade;
		} else if (Session.getInstance().isFuturesType()) {
			ret = NetManager.ConnType.FuturesTrade;
		} else if(Session.getInstance().isMarginType()) {
			ret = NetManager.ConnType.MarginTrade;
		} else {
			ret = NetManager.ConnType.Trade;
		}
		return ret;
	}
	/**
	 * 设置当前会话的状态
	 * @param value
	 */
	public static void setCurSession (Session value) {
		// May be any session or null. Passing null makes isStLogin false without touching the
		// sessions list.
		session = value;
	}

	public TradeType getTradeType() {
		return mTradeType;
	}

	public static List<Session> getUserInfoList() {
		return sessions;
	}

	/**
	 * Like offAllStockTrade, this clears the whole list as well as the current session.
	 */
	public static void offCurStockTrade() {
		sessions.clear();
		session = null;
	}
	public static void offAllStockTrade() {
		if (sessions != null) {
			sessions.clear();
			session = null;
		}
	}
	/**
	 * 获取当前的session值
	 * @return
	 */
	public static Session getInstance() {
		return session;
	}

	public static Map<String, String> getUserInfoMap() {
		// With no current session, a new empty map is returned, so anything written to it is lost.
		// Otherwise it is the session's live map, which may itself be null.
		return session == null ? new HashMap<String, String>() : session.getUserInfo();
	}
	
	/**
	 * 判断当前交易账户是否已经登录
	 * @return
	 */
	public static synchronized Boolean isStLogin() {
		// True only while a current session is set. addStockTrade sets one, and the off* methods
		// or setCurSession(null) clear it.
		return session == null ? false : true;
	}
	/**
	 * 是否需要重新发起请求，读取后标志复位
	 * @return
	 */
	public static boolean isNeedReq() {
		// One-shot flag: the first call after setNeedReq returns true and resets it, and later
		// calls return false until it is set again.
		boolean ret = false;
		if (NEEDREQ) {
			NEEDREQ = false;
			ret = true;
		}
		return ret;
	}
	/**
	 * 设置重新发起请求
	 */
	public static void setNeedReq() {
		NEEDREQ = true;
	}
	public Map<String, String> getUserInfo() {
		return mUserInfo;
	}

	public JDataSet getFunds() {
		return funds;
	}

	public void setFunds(JDataSet funds) {
		this.funds = funds;
	}
	
	public JDataSet getBankDataSet() {
		return mBankDataSet;
	}

	public void setBankDataSet(JDataSet mBankDataSet) {
		this.mBankDataSet = mBankDataSet;
	}
	
	public String getSeatNo(String stockaccount) {
		// Looks up the seat recorded by either account setter; returns null for an unknown
		// account.
		return allSeatNoMap.get(stockaccount);
	}
	
	public Map<String, String> getStockAccountMap() {
		// Returns the live map, or null before setCurStockAccount has run.
		return stockaccountMap != null ? stockaccountMap : null;
	}
	public Map<String, ArrayList<String[]>> getFixedStockAccountMap() {
		return stockfixedaccountMap != null ? stockfixedaccountMap : null;
	}
	
	/**
	 * 设置用户自定义风险等级
	 * @param riskMap
	 */
	public void setCustomFundRiskLevel(HashMap<String, String> riskMap) {
		// Entries whose keys already exist are overwritten. Nothing happens while the session has
		// no user-info map.
		if (mUserInfo != null) {
			mUserInfo.putAll(riskMap);
		}
	}
	
	public Map<String, String> getFuturesAccountMap() {
		return futuresAccountMap;
	}
	
	public TradeSavedData getTradeSavedData(String key) {
		return saveData.get(key);
	}
	
	public void saveTradeData(String key, TradeSavedData data) {
		// Overwrites any entry already saved under the same key; getClientInfo reads the one under
		// KEY_CLIENTINFO.
		saveData.put(key, data);
	}
	
	public TradeSavedData getClientInfo() {
		TradeSavedData ret = saveData.get(Session.KEY_CLIENTINFO);
		return ret;
	}
	
	/**
	 * 从clientInfo中获取
	 * @return
	 */
	public String getClientType() {
		String ret = null;
		TradeSavedData data = getClientInfo();
		
		// Returns null when no client info was saved. When the client_type column is absent it
		// returns "0"; otherwise it takes the value from the first record, so the saved dataset
		// must be non-null with at least one row.
		if (data != null) {
			JDataSet ds = data.mDs;
			int dxCt = ds.getIndexByName(KEY_CLEINTTYPE);
			ret = dxCt == -1 ? "0" : ds.m_records[0][dxCt];
		}
		return ret;
	}
}
