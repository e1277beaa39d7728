/*
 * Holds the shared codes and helpers for the realtime quote protocol: request and sender ids,
 * market and kind bit fields, column ids, colors, and number formats. A 16-bit code type packs the
 * market into the top nibble (0xF000), the exchange into bits 0x0F00 and the sub-kind into the low
 * nibble, and the Make* helpers pull these apart to choose decimal places and classify codes.
 * parseStockData walks a binary reply: it reads a count, then for each entry an 8-byte code, a
 * shared section and a fixed-size block for that kind. One of getStockData, getIndexStockData,
 * getQHRealTimeData or getHKStockData parses that block into display strings and colors on a
 * CodeInfo. Prices arrive as integers scaled by 1000; getPrice turns them into text and
 * getPriceColor compares them with a reference price. State shared by all callers is the static
 * DecimalFormat instances, the non-final Market_* fields and deciMap, which setCodeDecimal fills
 * and which overrides the per-code decimal count.
 */
package com.wellebex.stockwinner.publiclib;

import android.content.Context;

import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsConfigReal;
import com.wellebex.stockwinner.protocol.quote.realtime.HSQueryData;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only holder; nothing here keeps per-instance state, and every method is called as
 * Public.xxx.
 */
public class Public {

	// 公共窗口通讯的返回类
	public static final byte SENDER_ID_REAL = 90;// 行情
	/**
	 * Sender ids tag which screen a reply belongs to; the values 50 to 56 are the ones
	 * getTypeBySenderId and getSenderIdByType translate to and from DataHelper.FunctionType.
	 */
	public static final byte SENDER_ID_DETAIL = 91; // 分时
	public static final byte SENDER_ID_FINANCE = 92; // 资料页
	public static final byte SENDER_ID_MYSTOCK = 50; // 自选
	public static final byte SENDER_ID_INDEXS = 51; // 大盘指数
	public static final byte SENDER_ID_REPORT = 52; // 排行榜
	public static final byte SENDER_ID_FUTURES = 53; // 期货
	public static final byte SENDER_ID_HK = 54; // 港股
	public static final byte SENDER_ID_AH = 55; // AH股
	public static final byte SENDER_ID_BLOCK = 56; // 板块索引

	/**
	 * The 70-series ids are separate from the 50-series screen ids above and are not mapped by
	 * getTypeBySenderId, which returns NOT_DEFINED for them.
	 */
	public static final byte SENDER_ID_TREND = 70; // 分时新协议
	public static final byte SENDER_ID_KLINE = 71; // K线新协议
	public static final byte SENDER_ID_F10 = 72; // F10 协议

	/**
	 * SENDER_ID_CUSTOM_BEGIN below holds 50, the same value as SENDER_ID_MYSTOCK, so a sender id
	 * alone cannot tell the two apart.
	 */
	public static final byte SENDER_ID_TOP = 110;

	// 自定义行情界面类型请从以上定义值后递增
	public static final byte SENDER_ID_CUSTOM_BEGIN = 50;

	// 返回数据命令号

	public static final byte QUOTE = 0; // 行情
	/**
	 * Reply command numbers 0 to 4, one per data kind that a reply can carry.
	 */
	public static final byte JR = 1; // 讯
	public static final byte TZYJ = 2; // 专业赛马
	public static final byte STR = 3; // K线走势
	public static final byte REGION = 4; // 指定区域

	public static String Information;// 公共信息信息标识

	// 无效命令号
	public static final int ERRORNo = -1; // ERROR返回

	/**
	 * Request numbers; several repeat (21 is both ReportTimeReqNo and FundReqNo, 22 is both
	 * SelfStockReqNoHK and FutureReqNo), so a handler that switches on the number sees one case
	 * for each repeated pair.
	 */
	public static final byte InitDataNo = 9; // 初始化操作
	public static final byte LoginReqNo = 10; // 登录操作
	public static final byte SelfStockReqNo = 11; // 自选股操作
	public static final byte ReportReqNo = 12; // 排行榜操作
	public static final byte SelfStockReqNoHK = 22; // 港股自选股
	public static final byte TrendReqNo = 13; // 当日分时
	public static final byte StockRealtimeReqNo = 14; // 实时行情
	public static final byte BigStockRealtimeReqNo = 15; // 成交指标

	public static final byte StockTickReqNo = 16; // 分笔成交数据
	public static final byte KlineReqNo = 17; // K线数据
	public static final byte AutoPushNo = 18; // 自动推送
	public static final byte ReportTimeReqNo = 21; // 排行榜操作

	public static final byte F10ReqNo = 19; // F10
	public static final byte FinanceReqNo = 20; // 大盘资料
	public static final byte FundReqNo = 21; // 基金数据
	public static final byte FutureReqNo = 22; // 期货

	public static final byte DealDetailNo = 23; // 成交明细

	public static final byte zhibiaoNo = 24; // 技术指标

	// 期指分类
	public static final int BOURSE_FUTURES_SH = 256 * 2;// 上海期货
	public static final int BOURSE_FUTURES_ZHZHOU = 256 * 3;// 郑州期货
	public static final int BOURSE_FUTURES_ZHJIN = 256 * 5;// 中金期货
	public static final short BOURSE_FUTURES_DALIAN = 256;// 大连商品

	/** 市场分类 */
	public static final short STOCK_MARKET = 0x1000;// 股票市场
	/**
	 * Market ids occupy only the top nibble, which is what MakeMarket keeps; FOREIGN_MARKET needs
	 * the cast because 0x8000 is above Short.MAX_VALUE and becomes -32768 as a short.
	 */
	public static final short HK_MARKET = 0x2000; // 港股市场
	public static final short FUTURES_MARKET = 0x4000; // 期货市场
	public static final short WP_MARKET = 0x5000; // 外盘
	public static final short FOREIGN_MARKET = (short) 0x8000; // 外汇市场
	/**
	 * Unlike the finals above, these Market_* fields can be reassigned at run time;
	 * GetStockPriceDecimal, GetNowLenByMarket and isHKStock compare against them, so changing one
	 * changes how codes are classified.
	 */
	public static short Market_STOCK_MARKET = STOCK_MARKET;// 股票市场
	public static short Market_HK_MARKET = HK_MARKET;// 港股市场
	public static short Market_WP_MARKET = 0x4000;
	public static short Market_FUTURES_MARKET = 0x4000;
	public static short Market_FOREIGN_MARKET = 0x10;
	/**
	 * Hong Kong kind numbers 1 to 5 go in the low nibble; KIND_GG below is built as HK_KIND_WRNT +
	 * 4 = 9.
	 */
	public static final short HK_KIND_BOND = (short) 1;// B债
	public static final short HK_KIND_BWRT = (short) 2;// 槓桿基金
	public static final short HK_KIND_EQTY = (short) 3;// B股
	public static final short HK_KIND_TRST = (short) 4;// A股
	public static final short HK_KIND_WRNT = (short) 5;// H股

	/*************************** 以下所有市场下层分类的定义来自于其各自市场的分类 *************************/

	/** 上证分类 */
	public static final short SH_BOURSE = 256; // 上海证券市场
	/** 深圳分类 */
	public static final short SZ_BOURSE = 256 * 2; // 深圳证券市场
	/**
	 * GE_BOURSE has the same exchange value as SZ_BOURSE (0x200).
	 */
	public static final short GE_BOURSE = 256 * 2;
	/** 指数分类 */
	public static final short INDEX_BOURSE = 768;
	/** 系统版块分类 */
	public static final short SYSBK_BOURSE = 256 * 4; // 系统板块分类
	/** 用户自定义在分类 */
	public static final short USERDEF_BOURSE = 256 * 8; // 用户自定义在分类
	/**
	 * HK_BOURSE reuses 0x100, the same exchange bits as SH_BOURSE; the market nibble is what tells
	 * the two apart.
	 */
	public static final short HK_BOURSE = 256;
	/** 期货分类 */
	public static final short FUTURES_DL = FUTURES_MARKET + BOURSE_FUTURES_DALIAN;// 大连期货
	public static final short FUTURES_SH = FUTURES_MARKET + BOURSE_FUTURES_SH;// 上海期货
	public static final short FUTURES_ZZ = FUTURES_MARKET + BOURSE_FUTURES_ZHZHOU;// 郑州期货
	public static final short FUTURES_ZHJIN = FUTURES_MARKET + BOURSE_FUTURES_ZHJIN;// 中金期货
	/** 港股分类 */
	public static final short HK_Bourse = HK_MARKET + HK_BOURSE; // 港股分类
	/**
	 * SH_Bourse is 0x1000 + 0x100 = 0x1100 and SZ_Bourse is 0x1200. GE_Bourse and INDEX_Bourse are
	 * built on HK_MARKET, giving 0x2200 and 0x2300.
	 */
	public static final short SH_Bourse = STOCK_MARKET + SH_BOURSE;
	public static final short SZ_Bourse = STOCK_MARKET + SZ_BOURSE;
	public static final short GE_Bourse = HK_MARKET + GE_BOURSE;
	public static final short INDEX_Bourse = HK_MARKET + INDEX_BOURSE;

	/**
	 * 所有类型的分类
	 */
	public static final short KIND_FUEL = 3;
	/**
	 * KIND_BOND and KIND_FUEL share the value 3, which is the sub-kind that MakeZqMarket tests for
	 * inside the stock market.
	 */
	public static final short KIND_BOND = 3;
	/** 股票 */
	public static final short KIND_STOCKA = 1;
	/**
	 * Kind values are read from the low nibble by MakeSubMarket, so each must stay in the range 0
	 * to 15; KIND_VENTURE (13) and KIND_OtherIndex (14) are the largest here.
	 */
	public static final short KIND_STOCKB = 2;
	public static final short KIND_FUND = 4;
	public static final short KIND_THREEBOAD = 5;
	public static final short KIND_SMALLSTOCK = 6;
	public static final short KIND_PLACE = 7;
	public static final short KIND_VENTURE = 13;

	public static final short KIND_OPENFUND = 11;// 开放基金

	public static final short KIND_GG = HK_KIND_WRNT + 4;// H股
	/** 指数 */
	public static final short KIND_INDEX = 0;

	public static final short KIND_OtherIndex = 14;// 其他指数

	/**
	 * These commodity kinds reuse small numbers across exchanges (0x01, 0x02 and others appear
	 * several times), so a kind is only meaningful together with the exchange bits of the same
	 * code type.
	 */
	public static final short KIND_BEAN = (short) 0x01;
	public static final short KIND_RUBBER = (short) 0x02;
	public static final short KIND_XIAOM = (short) 0x01;
	public static final short KIND_YUMI = (short) 0x02;
	public static final short KIND_SHIT = (short) 0x03;
	public static final short KIND_PTA = (short) 0x04;
	public static final short KIND_GOLD = (short) 0x05;
	public static final short KIND_LY = (short) 0x07;
	public static final short KIND_ZLY = (short) 0x07;
	public static final short KIND_QuanZhen = (short) 0x0A;
	public static final short KIND_QT = (short) 0x0A;
	public static final short KIND_DC = (short) 0x06;
	public static final short KIND_BAITANG = (short) 0x03;
	public static final short KIND_GY = (short) 0x08;
	public static final short KIND_DOUYOU = (short) 0x06;
	public static final short KIND_CZY = (short) 0x05;
	public static final short KIND_JYX = (short) 0x08;
	public static final short KIND_LOF = (short) 0x08;
	public static final short KIND_DZGY = (short) 0x04; // 大宗股权
	public static final short KIND_DZGY2 = (short) 0x05; // 股权招商协议
	public static final short KIND_ETF = (short) 0x09; // ETF
	public static final short KIND_METAL = (short) 0x01;
	public static final short KIND_MIANH = (short) 0x02;
	public static final short KIND_ZH = (short) 0x05;
	public static final short KIND_GUZHI = (short) 0x01;
	public static final short KIND_GUZHIJIACHA = (short) 0x02;
	public static final short KIND_GUZHIJICHA = (short) 0x03;
	public static final short KIND_GUOZHAIQIHUO = (short) 0x04; // 国债期货

	/**
	 * UpDowndecimal formats percentage changes. d0 to d4 are the shared formats that
	 * getCodeDecimalFormat hands out by decimal count, so every caller shares these instances.
	 */
	public static DecimalFormat UpDowndecimal = new DecimalFormat("0.00");
	public static DecimalFormat d0 = new DecimalFormat("0");
	public static DecimalFormat d1 = new DecimalFormat("0.0");
	public static DecimalFormat d2 = new DecimalFormat("0.00");
	public static DecimalFormat d3 = new DecimalFormat("0.000");
	public static DecimalFormat d4 = new DecimalFormat("0.0000");
	public static String F10Stock;
	public static String F10Fund;
	public static String F10Claims;

	/**
	 * Flag bits that are ORed into request types; RT_JAVA_MARK (0x10) is a short, while the other
	 * flags are ints.
	 */
	public static final int RT_NOTZIP = 0x0040; // 不压缩标志
	public static final int RT_WINCE_MARK = 0x0020; // wince用户标识
	public static final short RT_JAVA_MARK = 0x0010; // Java用户标识
	public static final int RT_INFODATA_TRANSMIT = 0xC0A; // 一码通行情下发数据类型

	/**
	 * The RT_* values are protocol request types; the hex in the trailing comments gives the same
	 * numbers in the form the protocol lists them.
	 */
	public static final short RT_INITIALINFO = (short) 257; // 0X0101 初始化信息
	public static final short RT_REALTIME = (short) 513; // 0x0201
															// 实时行情请求
	public static final short RT_SPECIFIEDFIELD_QUERY = (short) 531; // 0x0213个股查询
	public static final short RT_GENERALSORT_EX = (short) 517;
	public static final short RT_TREND = (short) 769; // 0x0301 分时数据请求
	public static final short RT_HISTREND = (short) 772; // 0x0304 历史分时图
	public static final short RT_SERVERTIME = (short) 2306; // 0x0902 服务器时间

	/**
	 * RT_SEVER_CALCULATE is derived from RT_REALTIME: 513 + 6 = 519 (0x0207).
	 */
	public static final short RT_SEVER_CALCULATE = (short) (RT_REALTIME + 6); // 盘面选股

	public static final short RT_TECHDATA_EX = (short) 1026; // 0x0402 数据分析
	public static final short RT_DEAL_DETAIL = (short) 1548;
	/**
	 * 32769 does not fit in a short, so the cast stores -32767; a received short type must be
	 * compared against this cast value, not against 32769.
	 */
	public static final short RT_ZIPDATA = (short) 32769; // 0x8001压缩数据
	public static final short RT_LOGIN = (short) 258; 
	public static final short RT_LOGIN_HK = (short) 263;
	public static final short RT_LOGIN_FUTURES = (short) 264;

	public static final short RT_LIMITTICK = (short) 1539; // 0x0603
															// 个股涨跌停查询
	public static final int COLUMN_HQ_BASE_BEGIN = 10000;
	/**
	 * Column ids fall into ranges: base quote 10000 to 10100, extended 10101 to 10151 and futures
	 * 10152 to 10202. All of them lie inside COLUMN_BEGIN to COLUMN_END (10000 to 10999).
	 */
	public static final int COLUMN_HQ_BASE_END = 10100; // 基本行情
	public static final int COLUMN_HQ_BASE_NEW_PRICE = 10049;// 最新
	public static final int COLUMN_HQ_BASE_RISE_VALUE = 10050;// 涨跌
	public static final int COLUMN_HQ_BASE_HAND = 10052; //现手

	public static final int COLUMN_HQ_BASE_RISE_RATIO = 10057; // 涨幅
	public static final int COLUMN_HQ_BASE_PRECLOSE = 10059;
	public static final int COLUMN_HQ_BASE_VOLUME_RATIO = 10060; // 量比

	public static final int COLUMN_HQ_BASE_AVERAGE_PRICE = 10069; // 均价
	public static final int COLUMN_HQ_BASE_RISE_SPEED = 10068; // 涨速
	public static final int COLUMN_HQ_BASE_MONEY = 10067; // 成额
	public static final int COLUMN_HQ_BASE_OUT_HANDS = 10066;//外盘
	public static final int COLUMN_HQ_BASE_IN_HANDS = 10065;//内盘
	public static final int COLUMN_HQ_BASE_ORDER_DIFF = 10072;// 委差
	public static final int COLUMN_HQ_BASE_ORDER_RATIO = 10071; // 委比
	public static final int COLUMN_HQ_BASE_RANGE = 10070;// 振幅
	
	/**
	 * The named extended columns (10122 to 10125) fall inside the 10101 to 10151 extended range.
	 */
	public static final int COLUMN_HQ_EX_BEGIN = 10101; // 扩展行情，即专家及技术分析
	public static final int COLUMN_HQ_EX_END = 10151;// 扩展行情，即专家及技术分析
	public static final int COLUMN_HQ_EX_PE_RATIO = 10124; // 市盈率
	public static final int COLUMN_HQ_EX_EXHAND_RATIO = 10122; // 换手率
	public static final int COLUMN_HQ_EX_5DAY_AVGVOLUME = 10123; //5日均量
	public static final int COLUMN_HQ_EX_DIRECTION = 10125; // 方向

	/**
	 * The named futures columns (10155 to 10178) fall inside the 10152 to 10202 futures range.
	 */
	public static final int COLUMN_FUTURES_BEGIN = 10152;
	public static final int COLUMN_FUTURES_END = 10202;
	public static final int COLUMN_FUTURES_NEW_VOL = 10171; // 现
	public static final int COLUMN_FUTURES_PRECLOSE = 10155; // 昨收
	public static final int COLUMN_FUTURES_RISE_VALUE = 10177; // 涨跌
	public static final int COLUMN_FUTURES_ORDER_RATIO = 10178; // 委比

	public static final int COLUMN_BEGIN = 10000; // 查询项起始
	public  static final int COLUMN_END = 10999; // 查询项结束
	
	
	/**
	 * Default query field list for ordinary requests. It contains 2, 130, 131 and 132, the field
	 * ids that parseGGStockData reads as previous close, high, low and latest price.
	 */
	public static final short[] s = { // 普通请求查询项
			0, 1, 129, 130, 131, 132, 133, 134,
			135, 136, 137, 138, 139, 140, 141,
			142, 143, 144, 145, 146, 147, 148,
			149, 2 };

	/**
	 * Key strings for saved configuration and for values passed between screens.
	 */
	public final static String INITCRC_CONFIG = "initCrcConfig";
	public final static String INITDATA_CONFIG = "initDataConfig";
	public final static String KEY_DATASET = "ke_ds";
	public final static String KEY_TITLERESID = "tid";
	public final static String KEY_FUNCRESID = "key_funcresid";
	public final static String KEY_WITHDRAWABLE = "withdrawable";
	public final static String KEY_BANK = "key_bank";
	public final static String KEY_PWD = "key_pwd";

	public final static int TYPE_BUT_SELL_REDEEM = 1001;

	/**
	 * More request types in the same RT_ family; RT_COMPASKDATA (0x8FFE) also needs a short cast
	 * because it exceeds Short.MAX_VALUE.
	 */
	public final static short RT_REPORTSORT = (short) 515; // 0X0203 排行榜
	public final static short RT_LEAD = (short) 1794;
	public final static short RT_SIMPLE_INITINFO = 1034;
	public final static short RT_SIMPLE_STOCKINFO = 1035;
	public final static short RT_SIMPLE_FINANCE = 1036;
	public final static short RT_SIMPLE_XR = 1037;
	public final static short RT_SIMPLE_BLOCK = 1038;

	public final static short RT_SPECIFIEDFIELD_UPDATE = 2580; // 0x0a14个股更新
	public final static short RT_COMPASKDATA = (short) 0x8FFE; // 买卖1，2推送的简洁数据
	public final static short RT_BUYSELLPOWER = 771; // 买卖力度
	public final static short RT_FILEREQUEST = 1285; // 文件请求包

	public final static short RT_AUTOPUSH = (short) 2561; // 自动推送
	public final static short RT_AUTOPUSHSIMP = (short) 2562; // 自动推送

	public final static short RT_CURRENTFINANCEDATA = 2049; // 0x0801 当前最新财经数据信息包
	public final static short RT_MAJORINDEXTREND = 1795; // 0x0703 主要指数走势数据包
	public final static short RT_PARTINITIALINFO_Simple = 3330; // 0x0D02 部分初始化信息请求包
	public final static short RT_RETURN_EMPTY = 3331; // 返回空数据包

	// 保存在INIT数据中的市场信息
	public static short Market_LOGIN_INFO = (short) 0x400; // 用户信息标识,表示初始化包返回有权限内容
	/**
	 * Flag bits carried in the market field of the init data; both are non-final.
	 */
	public static short Market_STOCK_LEVEL = (short) 0x800; // 等级标志
	
	/**
	 * K-line period selectors numbered 0 to 7, from one-minute up to monthly.
	 */
	public static final short AnalisysFor1 = (short)0;
	public static final short AnalisysFor5 = (short)1;
	public static final short AnalisysFor15 = (short)2;
	public static final short AnalisysFor30 = (short)3;
	public static final short AnalisysFor60 = (short)4;
	public static final short AnalisysForDay = (short)5;	
	public static final short AnalisysForWeek = (short)6;	
	public static final short AnalisysForMonth = (short)7;	
		
	public final static byte CHANGETOBUYSELL = (byte) 101;

	public final static short SC_Others = (short) 15;
	/**
	 * Login type is the stock market nibble ORed with 0x20: 0x1000 | 0x20 = 0x1020. The field is
	 * mutable.
	 */
	public static short m_nLoginType = (short) (STOCK_MARKET | 0x20);


	/** 期货k线常量
     */
    public static final short PERIOD_TYPE_MINUTE1 = 0xc0; 
    /**
     * Futures K-line period codes are not in numeric order: one minute is 0xc0, while day is 0x10
     * and week is 0x80.
     */
    public static final short PERIOD_TYPE_MINUTE5 = 0x30; 
    public static final short PERIOD_TYPE_MINUTE15 = 0x40; 
    public static final short PERIOD_TYPE_MINUTE30 = 0x50; 
    public static final short PERIOD_TYPE_MINUTE60 = 0x60; 
    public static final short PERIOD_TYPE_MINUTE120 = 0x70; 
    public static final short PERIOD_TYPE_DAY = 0x10; 
    public static final short PERIOD_TYPE_WEEK = 0x80; 
    public static final short PERIOD_TYPE_MONTH = 0x90;  
    
    /**
     * Shown in place of a price of exactly zero (see getPrice) and as the name of an entry whose
     * name is missing (see parseStockData).
     */
    public static final String NOPRICESIGN = "--"; // 无行情时候显示的符号

	/** 得到市场名 */
	public static short MakeMarket(short x) {
		// Keeps only the top nibble, so 0x1203 gives 0x1000. For a negative short such as 0x8001,
		// sign extension still leaves bit 0x8000, and the cast back gives -32768, which equals
		// FOREIGN_MARKET.
		short temp = (short) (x & 0xF000);
		return (short) temp;
	}

	/** 得到子市场类型 */
	public static int MakeSubMarket(short x) {
		// Keeps the low nibble, so 0x1203 gives 3; the exchange bits are dropped.
		short temp = (short) (x & 0x0F);
		return (int) temp;
	}

	/** 得到上海或深圳市场子市场类型 */
	public static int MakeShangOrShenMarket(short x) {
		// Keeps the exchange bits, so 0x1203 gives 0x200 and 0x1101 gives 0x100.
		short temp = (short) (x & 0x0F00);
		return (int) temp;
	}

	/** 是否为指数市场 */
	public static boolean MakeIndexMarket(short x) {
		// True only for the stock market with sub-kind 0, whatever the exchange. For example,
		// 0x1100 and 0x1200 are both true, while 0x1101 is false and 0x2000 is false.
		short lMark = MakeMarket(x);
		int lSubMark = MakeSubMarket(x);
		if (lMark == STOCK_MARKET && lSubMark == 0) {
			return true;
		} else {
			return false;
		}

	}

	// 是否为债券市场
	public static boolean MakeZqMarket(short x) {
		// True for the stock market with sub-kind 3, on any exchange; for example, 0x1103 is true
		// and 0x4103 is false.
		short lMark = MakeMarket(x);
		int lSubMark = MakeSubMarket(x);
		if (lMark == STOCK_MARKET && lSubMark == 3) {
			return true;
		} else {
			return false;
		}
	}

	/** 深交所的债券市场 */
	public static boolean isStock_SZ_ZHAIQUAN(short stockType) {
		// 4611 is 0x1203: stock market 0x1000, exchange 0x200 (SZ_BOURSE) and sub-kind 3
		// (KIND_BOND). Only that exact value matches.
		if (stockType == 4611) {
			return true;
		}
		return false;
	}

	/** 得到当前代码长度匹配的类型 */
	public static short GetNowLenByMarket(short x) {

		// 0x70 is what any market outside the listed ones returns.
		short nowLen = 0x70;
		short stockType = x;

		short lMark = MakeMarket(stockType);

		// Stock market codes split on index or not: 0x1100 gives 0x00 and 0x1101 gives 0x100. Hong
		// Kong gives 0x2000. Both the futures nibble (Market_FUTURES_MARKET) and WP_MARKET
		// (0x5000) give Market_FUTURES_MARKET. Foreign codes give FOREIGN_MARKET.
		if (lMark == STOCK_MARKET) {
			if (MakeIndexMarket(x))
				nowLen = 0x00;
			else
				nowLen = 0x100;
		} else if (lMark == HK_MARKET)
			nowLen = 0x2000;// 港股
		else if (lMark == Market_FUTURES_MARKET || lMark == Public.WP_MARKET) {
			nowLen = Market_FUTURES_MARKET;//期货
		} else if (lMark == Public.FOREIGN_MARKET) {
			nowLen = Public.FOREIGN_MARKET;
		}

		else
			nowLen = 0x70;
		return nowLen;
	}

	/**
	 * Android framework animation style ids, kept as constants for window animations.
	 */
	public static final int ANI_DIALOG = android.R.style.Animation_Dialog;
	public static final int ANI_TOAST = android.R.style.Animation_Toast;
	public static final int ANI_ACTIVITY = android.R.style.Animation_Activity;
	public static final int ANI_TRANSLUCENT = android.R.style.Animation_Translucent;
	public static final int ANI_InputMethod = android.R.style.Animation_InputMethod;

	/**
	 * ARGB colors. Red marks a value above its reference, green below and white equal or unknown;
	 * yellow is used for volumes and counts. The MY_* block repeats the same colors.
	 */
	public static final int COLOR_GREEN = 0xFF00FF00;
	public static final int COLOR_WHITE = 0xFFFFFFFF;
	public static final int COLOR_YELLOW = 0xFFFFD800;
	public static final int COLOR_RED = 0xFFCF2B2C;
	public static final int COLOR_CHOOSEN_ITEM_BG = 0xFF071820;

	public static final int MY_GREEN = 0xFF00FF00;
	public static final int MY_WHITE = 0xFFFFFFFF;
	public static final int MY_YELLOW = 0xFFFFD800;
	public static final int MY_RED = 0xFFCF2B2C;
	public static final int FONT_COLOR = 0xFF000000;


	/**
	 * 得到代码价格的小数位数
	 */
	public static short GetStockPriceDecimal(CodeInfo codeInfo) throws NullPointerException {
		// A null codeInfo throws NullPointerException here, before any lookup.
		short stockType = codeInfo.getCodeType();
		
		// A per-code entry in deciMap overrides all market rules; for example, a code configured
		// as "0.000" returns 3 whatever its type.
		Short temp = Public.getDecimalByCode(codeInfo.getCode());
		
		if(null != temp) {
			return temp;
		}
		
		// In this condition && binds tighter than ||, so each exchange and sub-kind pair is its
		// own alternative. Sub-kinds 8 and 9 give 3 on any exchange; for example, 0x1204 gives 3,
		// 0x1108 gives 3 and 0x1101 falls through to the final 2.
		if (STOCK_MARKET == MakeMarket(stockType)) {// 上海、深圳行情
			if (0x02 == MakeSubMarket(stockType)
					&& 0x100 == MakeShangOrShenMarket(stockType)
					|| 0x04 == MakeSubMarket(stockType)
					&& 0x100 == MakeShangOrShenMarket(stockType)
					|| 0x04 == MakeSubMarket(stockType)
					&& 0x200 == MakeShangOrShenMarket(stockType)
					|| 0x03 == MakeSubMarket(stockType)
					&& 0x200 == MakeShangOrShenMarket(stockType)
					|| 0x0A == MakeSubMarket(stockType)
					&& 0x100 == MakeShangOrShenMarket(stockType) ||

					0x09 == MakeSubMarket(stockType) || 0x08 == MakeSubMarket(stockType)) {
				return 3;
			} 
		} else if (MakeMarket(stockType) == Market_FUTURES_MARKET) { // 中金所、大连、郑州期货
			// Futures with exchange 0x500 and sub-kind 1 to 3 give 1, exchange 0x200 with sub-kind
			// 5 gives 2, and exchange 0x500 with sub-kind 4 gives 3. Any other futures code gives
			// 0 rather than the default 2.
			if ((MakeSubMarket(stockType) == 0x01 || MakeSubMarket(stockType) == 0x02 || MakeSubMarket(stockType) == 0x03)
					&& MakeShangOrShenMarket(stockType) == 0x500) {
				return 1;
			} else if (MakeSubMarket(stockType) == 0x05
					&& MakeShangOrShenMarket(stockType) == 0x200) {
				return 2;
			}else if(MakeShangOrShenMarket(stockType)==0x500 && MakeSubMarket(stockType) ==0x04 ){
				return 3;
			}
			return 0;
		} else if (MakeMarket(stockType) == Public.WP_MARKET) {
			return 2;
		} else if(MakeMarket(stockType) == Public.FOREIGN_MARKET) {
			return 4;
		} else if(MakeMarket(stockType) == HK_MARKET) {
			return 3;
		}
		return 2;
	}

	/**
	 * 得到保留的小数位数的格式
	 */
	public static DecimalFormat getCodeDecimalFormat(CodeInfo codeInfo) {
		// The count can come from deciMap and so can exceed 4; any value outside 0 to 4 falls back
		// to the shared two-decimal format d2.
		int decimal = Public.GetStockPriceDecimal(codeInfo);
		DecimalFormat value = Public.d2;
		switch (decimal) {
		case 0:
			value = d0;
			break;
		case 1:
			value = d1;
			break;
		case 2:
			value = d2;
			break;
		case 3:
			value = d3;
			break;
		case 4:
			value = d4;
			break;
		default:
			value = d2;
			break;
		}
		return value;
	}

	/**
	 * 从字节数组的指定的位置取浮点数（低位在前）
	 */
	public static float BytesToFloat(byte[] pData, int nBegin)
			throws NullPointerException {
		// Reads 4 bytes as a little-endian IEEE float. The loop starts at the highest offset, so
		// pData[nBegin+3] ends in the top byte; for example, bytes 00 00 80 3F give 0x3F800000,
		// which is 1.0f. It needs 4 bytes from nBegin, or the array index throws.
		int nTemp = 0;
		for (int nIndex = 3; nIndex >= 0; nIndex--) {
			// 移位的过程中为了防止负数，和即将出现大于0x80000000的数，所以当该字节位是负数的时候
			// 自动转成加上256的正数。
			int nValue = 0;
			// Turns a signed byte into 0 to 255; for example, 0x80 read as -128 becomes 128, so
			// the shift-and-add builds the raw bit pattern without sign-extension spilling into
			// higher bytes.
			if (pData[nBegin + nIndex] >= 0) {
				nValue = pData[nBegin + nIndex];
			} else {
				nValue = 256 + pData[nBegin + nIndex];
			}
			nTemp = (nTemp << 8) + nValue;
		}

		return Float.intBitsToFloat(nTemp);
	}

	/**
	 * 将数组中的字节转成字符串
	 * 
	 * @param pData
	 *            字节数组
	 * @param nBegin
	 *            转成字符的开始位置
	 * @param nEnd
	 *            转成字符的长度
	 * @return 字符串
	 */
	public static String BytesToString(byte[] pData, int nBegin, int nEnd) {

		// nEnd is a length, not an end index. When the range runs past the array, the method
		// returns null instead of throwing, and the bytes are decoded with the platform default
		// charset.
		if (nBegin + nEnd <= pData.length)
			return new String(pData, nBegin, nEnd);
		else
			return null;
	}

	/**
	 * 将字符串截取
	 * 
	 * @param String字符串
	 * @return 截取字符串 查找子字符后的字符串函数
	 */

	public static String FineOfString(String str, char cFind)
			throws NullPointerException {
		// Returns the text after a found character; for a number string with one '.', such as
		// "12.345", it returns "345". When cFind is absent the input comes back unchanged, and a
		// null str throws.
		String pRef = str;
		for (int j = 0; j < pRef.length(); j++) {
			char ch = pRef.charAt(j);

			if (ch == cFind) {
				pRef = pRef.substring(j + 1, pRef.length());
				j = 0;

			}
		}
		return pRef;
	}

	/**
	 * 获取字符串的值
	 * 
	 * @param lData
	 *            原来的数值
	 * @param lUnit
	 *            数据的位数，如：1000
	 * @param nDecimal
	 *            小数位数
	 * @return 转换后的字符串，去掉了前置的零
	 */
	public static String LongToString(int lData, int lUnit, int nDecimal)
			throws NullPointerException {

		// The result starts as "0", and the leading-zero strip at the end turns it into an empty
		// string, so a zero lData or a non-positive lUnit returns "" rather than "0".
		String strText = "0";
		float temp;// 转出来的浮点值
		int index;

		if (lData != 0 && lUnit > 0) {
			// The sign is dropped; -500 and 500 format the same way.
			if (lData < 0) {
				lData = -lData;
			}
			// With no decimals the result is integer division behind a "0" prefix that is later
			// removed; for example, lData 12345 with lUnit 100 gives "0123", which becomes "123".
			if (nDecimal < 0) {
				strText = "0" + new String(new Long(lData / lUnit).toString()); // 整型
			} else if (nDecimal == 0)// 不是浮点型
			{
				strText = "0" + new String(new Long(lData / lUnit).toString()); // 整型
			} else {
				// Float path example: 12345 / 1000 gives 12.345f, whose text is "12.345", so
				// strFind is "345".
				temp = ((float) lData / lUnit); // 转成小数点

				String floatText = Float.toString(temp);

				String strFind;
				boolean bAddZero; // 是否需要增加后置零
				String addZeroText = "0"; // 后置零
				strFind = FineOfString(floatText, '.');
				if (strFind.length() < nDecimal) // 当前小数位数＜指定小数位数，需要补零
				{
					bAddZero = true;
				} else {
					bAddZero = false;
				}
				// With nDecimal 2 the fraction is cut to "34", giving "12.34"; extra digits are
				// truncated, not rounded.
				if (bAddZero == false) // 不需要补零，则需要在当前位数基础上截断
				{
					strFind = strFind.substring(0, nDecimal); // 转小数位数，超出的

					index = floatText.indexOf('.');
					if (index == -1) {
						strText = floatText;
					} else {
						String str = floatText.substring(0, index);
						strText = str + "." + strFind;
					}
				} else // 需要补零的时候
				{
					// Padding example: with nDecimal 5 and strFind "345", two zeros are needed.
					// The loop adds one to the starting "0", giving "00" and then "12.34500".
					int nNeedAddZero = nDecimal - strFind.length(); // 需要补零的长度
					for (int i = 0; i < nNeedAddZero - 1; i++) {
						addZeroText = addZeroText + "0";
					}

					strText = floatText + addZeroText;
				}
			}
		}

		// 去掉前置的零
		if (strText.startsWith("0")) {
			// Only the first character is removed, so a value below one loses its integer zero;
			// "0.50" comes back as ".50".
			strText = strText.replaceFirst("0", "");
		}
		return strText;

	}

	/** 根据数值与昨收的比较得到颜色 */
	public static int GetColor(int lData, int lClose, int lUnit) {
		// A zero value or a non-positive unit gives white without comparing; otherwise the value
		// above lClose gives red, equal gives white and below gives green.
		int lColor = COLOR_WHITE;
		if (lData == 0 || lUnit <= 0) {
			return lColor;
		}
		if (lData > lClose) {
			lColor = COLOR_RED;
		} else if (lData == lClose) {
			lColor = COLOR_WHITE;
		} else {
			lColor = COLOR_GREEN;
		}
		return lColor;
	}

	/**
	 * 解析实时行情数据包
	 */
	public static List<CodeInfo> parseStockData(Context context, byte[] pData,
			CodeInfo[] codeinfos) {

		// Records start at byte 20: the entry count is a short at offset 16, and the index then
		// moves past 4 bytes.
		int nIndex = 16;
		short nStocks = Tool.byteToShort(pData, nIndex);
		nIndex += 4;
		// lUnit stays 1000 for every entry; lClose is not reset per entry and changes only when a
		// matching codeinfo or a QuoteConfig lookup supplies a value.
		int nDecimal = 2;// 小数位数
		int lUnit = 1000;// 数据的最小单位
		int lClose = 0;// 昨日收盘

		CodeInfo StockDetail = null;
		int m_lCurrent = 0;

		List<CodeInfo> mStocks = new ArrayList<CodeInfo>(nStocks);
		for (int i = 0; i < nStocks; i++) {
			// Each entry begins with an 8-byte code record, parsed here before the code type
			// decides the decimals.
			StockDetail = new CodeInfo(pData, nIndex);
			nIndex+=8;
			// Decimals come from the code type in the packet, before the entry is swapped for a
			// configured CodeInfo below.
			nDecimal = GetStockPriceDecimal(StockDetail);

			// When the caller passes its own list, each entry whose code matches is replaced by a
			// fuller record. Stocks, futures and indexes come from QuoteConfig; Hong Kong codes
			// come from CodeDBUtils and keep the caller's 5-day volume. An entry with no match
			// keeps the parsed record.
			if (codeinfos != null && codeinfos.length >= 1) {
				for(CodeInfo mCodeInfo : codeinfos){
					if(mCodeInfo.getCode()!=null && mCodeInfo.getCode().equals(StockDetail.getCode())){
						if (mCodeInfo.isStock() || mCodeInfo.isFutures() || mCodeInfo.isIndex()) {
							StockDetail = QuoteConfig.getCodeInfo(context, StockDetail.getCode());
						} else {
							if(mCodeInfo.isHKStock()) {
								StockDetail = CodeDBUtils.getInstance(context).fetchDataByCodeType(StockDetail.getCode());
								StockDetail.setM5DayVol(mCodeInfo.getFiveDayVol());
							}
						}
						// A previous close of zero in the caller's entry leaves the replacement's
						// own last close and base data untouched.
						lClose = mCodeInfo.getPrevClosePirce();
						if (lClose != 0) {
							StockDetail.setLastClosePrice(lClose);
						}
						if(mCodeInfo.getPrevClosePirce()!=0){
							StockDetail.setBaseDataByCodeInfo(mCodeInfo);
						}
					}
				}
			} else {
				// Without a caller list every entry is looked up. If the lookup throws, the index
				// skips a fixed 28 bytes plus the kind's block (112, 80, 96 or 88 bytes, 0 for
				// other kinds), and the entry is left out of the result.
				CodeInfo parsedInfo = StockDetail;
				try {
					StockDetail = QuoteConfig.getCodeInfo(context,StockDetail.getCode());
					lClose = StockDetail.getPrevClosePirce();
				} catch(Exception e) {
					nIndex += 28 + (parsedInfo.isStock() ? 112 : parsedInfo.isIndex() ? 80
							: parsedInfo.isFutures() ? 96 : parsedInfo.isHKStock() ? 88 : 0);
					continue;
				}
			}
			
			// A missing name is shown as "--" so later display code has a non-null value.
			if (StockDetail.getCodeName() == null) {
				StockDetail.setCodeName(Public.NOPRICESIGN);
			}

			// 时间
			StockDetail.m_nTime = Tool.byteToShort(pData, nIndex);
			nIndex += 2;
			StockDetail.m_nSecond = Tool.byteToShort(pData, nIndex);
			nIndex += 2;

			// The current value is kept as its plain integer text and always colored yellow.
			m_lCurrent = Tool.byteToInt(pData, nIndex,true);
			StockDetail.m_lCurrentColor = COLOR_YELLOW;
			StockDetail.m_lCurrent = m_lCurrent+"";
			nIndex += 4;

			// Outer and inner volume are divided by 100 for display; for example, 12345 gives
			// "123", and zero gives "" (see LongToString). The futures branch later replaces both
			// with the raw numbers.
			int m_lOutside = Tool.byteToInt(pData, nIndex,true);// 外盘
			StockDetail.m_lOutsideColor = GetColor(m_lOutside, lClose, lUnit);
			StockDetail.m_lOutside = LongToString(m_lOutside, 100, 0);
			nIndex += 4;

			int m_lInside = Tool.byteToInt(pData, nIndex,true);// 內盘
			StockDetail.m_lInsideColor = GetColor(m_lInside, lClose, lUnit);
			StockDetail.m_lInside = LongToString(m_lInside, 100, 0);
			nIndex += 4;
				// The format is built fresh for each entry from nDecimal: 0 to 3 map to the
				// matching pattern, and anything else, such as 4 for foreign codes, falls back to
				// three places.
				DecimalFormat decimalFormat = null;
				
			/*
			 * 获得保留小数位数的类.
			 */
			int pointNum=1000;
			if (nDecimal==2) {
					decimalFormat = new DecimalFormat("0.00");
			} else if(nDecimal ==3) {
				decimalFormat = new DecimalFormat("0.000");
			}else if(nDecimal ==0){
				decimalFormat = new DecimalFormat("0");
			}
			if (nDecimal == 1) {
				decimalFormat = new DecimalFormat("0.0");
				}
				
			
			if(decimalFormat == null) {
					decimalFormat = new DecimalFormat("0.000");
				}

			
			
			// The shown previous close comes from lClose, not from the 4 bytes at nIndex, which
			// the next line skips without reading.
			StockDetail.m_lPreClose = getPrice(decimalFormat, lClose,pointNum);
			StockDetail.m_lPreCloseColor = COLOR_WHITE;
			nIndex += 4;
			
			nIndex += 4;

			// The block parsers receive nIndex by value and cannot move the caller's index, so
			// each branch adds its fixed block size itself. Stock blocks are 112 bytes, index 80,
			// futures 96 and Hong Kong 88; other kinds add nothing.
			if (StockDetail.isStock()) {
				StockDetail = getStockData(pData, StockDetail, lClose, lUnit,nDecimal, decimalFormat, pointNum, nIndex);
				nIndex+=112;
			} else if (StockDetail.isIndex()) {
				StockDetail = getIndexStockData(pData, StockDetail, lClose,
						lUnit, nDecimal, decimalFormat, pointNum, nIndex);
				nIndex += 80;
			} else if (StockDetail.isFutures()) {
				//期货的内外盘直接显示
				StockDetail.m_lInside = ""+m_lInside;
				StockDetail.m_lOutside	 = ""+m_lOutside;
				StockDetail = getQHRealTimeData(pData, StockDetail, lClose,
						lUnit, nDecimal, decimalFormat, pointNum, nIndex);
				nIndex += 96;
			} else if(StockDetail.isHKStock()){
				StockDetail = getHKStockData(pData, StockDetail, lClose,
						lUnit, nDecimal, decimalFormat, pointNum, nIndex);
				nIndex += 88;
			}

			// Marks the record as filled from a reply, after all fields for its kind are set.
			StockDetail.m_initData = true;

			mStocks.add(StockDetail);

		}

		return mStocks;
	}

	/**
	 * 解析盘面选股简洁包
	 * @param ans
	 * @param codeinfos
	 * @param queryFields
	 * @return
	 */
	public static List<CodeInfo> parseGGStockData(AnsConfigReal ans,
			CodeInfo[] codeinfos, short[] queryFields) {
		
		// A null list returns null, not an empty list; otherwise one result is built per list
		// entry that has data and a name.
		if(codeinfos==null) return null;
		short nStocks =(short)codeinfos.length;
		int lClose = 0;// 昨日收盘

		List<CodeInfo> mStocks = new ArrayList<CodeInfo>(nStocks );
		HSQueryData tQD;
		for (int i = 0; i < nStocks; i++) {
			// Each pass uses its own three-decimal format for the price change.
			DecimalFormat decimalFormat = null;
			decimalFormat = new DecimalFormat("0.000");
			
			CodeInfo CI = new CodeInfo();
			String code = codeinfos[i].getCode();
			tQD = ans.getQueryData(code);
			// Codes with no query data, or with no name in it, are skipped, so the result can be
			// shorter than codeinfos.
			if (tQD == null) {
				continue;
			}
			String chineseName = tQD.getCodeName(queryFields);
			if (chineseName != null) {
				codeinfos[i].setmCodeName(chineseName);
			} else {
				continue;
			}
			//昨收
			lClose = tQD.getPrice(queryFields, 2);
			String tempLastPriceStr = tQD.getPriceStr(queryFields, 2);
			codeinfos[i].setLastClosePrice(lClose);
			codeinfos[i].m_lPreClose = tempLastPriceStr;
			// From here on CI is the caller's own array element, so every field set below changes
			// the objects in codeinfos as well as those in the returned list.
			CI = codeinfos[i];
			
			//最新
			int NewPrice = tQD.getPrice(queryFields, 132);
			
			String m_lNewPriceStr =  tQD.getPriceStr(queryFields, 132);
			
			CI.m_lNewPrice = m_lNewPriceStr;
			// A latest price whose text is "0.000" is colored white; any other value is compared
			// with the close.
			if(m_lNewPriceStr.equalsIgnoreCase("0.000")){
				CI.m_lNewPriceColor = COLOR_WHITE;
			}else{
				int priceColor = getPriceColor(NewPrice, lClose);
				CI.m_lNewPriceColor = priceColor; 
			}
			
			//最高
			CI.mMaxPrice = tQD.getPrice(queryFields, 130);
			//最低
			CI.mMinPrice = tQD.getPrice(queryFields, 131);
			
			/**涨跌和涨幅*/
			double v = 0.0D;
			// base 1000 undoes the price scaling for the absolute change below.
			double base = 1000.000D;
			// Percentage change example: latest 10500 and close 10000 give v = 500, and 100 * 500
			// / 10000 = 5, shown as "5.00%". Either price at zero or below shows "--%" in white.
			if ((NewPrice > 0) && (lClose > 0)) {//现价和昨收都大于0
				v = NewPrice - lClose;
				double bai = 100.0;

				CI.m_sUpDown = UpDowndecimal.format((bai * v) / lClose);//涨幅
				if (v > 0) {
					CI.m_sUpDownColor = COLOR_RED;
				} else if (v == 0) {
					CI.m_sUpDownColor = COLOR_WHITE;
				} else {
					CI.m_sUpDownColor = COLOR_GREEN;
				}
				// 将数据拼成2.00%形式
				CI.m_sUpDown = CI.m_sUpDown + "%";
			} else {
				CI.m_sUpDownColor = COLOR_WHITE;
				CI.m_sUpDown = "--%";
			}
			
			// 涨跌
			if ((NewPrice > 0) && (lClose > 0)) {//现价和昨收都大于0
				// Absolute change example: 500 / 1000 = 0.5, shown as "0.500"; without valid
				// prices the text is "0".
				v = NewPrice - lClose;
				CI.m_sUpDownNum = decimalFormat.format(v / base);

				if (v > 0) {
					CI.m_sUpDownNumColor = COLOR_RED;
				} else if (v == 0) {
					CI.m_sUpDownNumColor = COLOR_WHITE;
				} else {
					CI.m_sUpDownNumColor = COLOR_GREEN;
				}
			} else {
				CI.m_sUpDownNumColor = COLOR_WHITE;
				CI.m_sUpDownNum ="0";
			}

			CI.m_initData = true;
		
			mStocks.add(CI);
		}
		return mStocks;
	}

	/**
	 *　盘面指标中的简洁包
	 * @param ans
	 * @param queryFields 查询字段
	 */
	
	public static List<CodeInfo > parseGGStockData(AnsConfigReal ans,short[] queryFields ){
		
		// Always asks the reply for positions 0 to 9, skipping positions that have no data or no
		// name, so at most ten rows come back.
		short nStocks =10;

		List<CodeInfo> mStocks = new ArrayList<CodeInfo>(nStocks );
		for (int i = 0; i < nStocks; i++) {

			CodeInfo CI = new CodeInfo();
			HSQueryData tQD = ans.getQueryData(i);
			if (tQD == null) {
				continue;
			}
			String chineseName = tQD.getCodeName(queryFields);
			if (chineseName != null) {
				CI.setmCodeName(chineseName);
			} else {
				continue;
			}

			int lClose = tQD.getPrice(queryFields,2);

			String tempLastPriceStr = tQD.getPriceStr(queryFields,2);
			CI.setLastClosePrice(lClose);

			String m_lNewPriceStr = tQD.getPriceStr(queryFields,132);
			CI.m_lNewPrice = m_lNewPriceStr;
			// The color comes from parsing both formatted strings as doubles; Double.parseDouble
			// throws NumberFormatException if either text is not numeric.
			CI.m_lNewPriceColor = getPriceColor(Double.parseDouble(m_lNewPriceStr), Double.parseDouble(tempLastPriceStr));
			CI.mMaxPrice = tQD.getPrice(queryFields,130);
			CI.mMinPrice = tQD.getPrice(queryFields,131);
			
			// The change shown here comes from CodeInfo.getZhenfuLv rather than from the up/down
			// arithmetic used by the other overload.
			CI.m_sUpDown = CI.getZhenfuLv();

			CI.m_initData = true;
			mStocks.add(CI);
		}

		
		return mStocks;
	}
	
	/** 获取涨跌颜色 */
	private static CodeInfo updateCommData(CodeInfo stock, double lClose,
			DecimalFormat decimalFormat) {
		// Works from the display strings already set on stock, so each of open, high, low and
		// latest must hold numeric text; "--" would make Double.parseDouble throw.
		double temp;
		// 开盘
		temp = Double.parseDouble(stock.m_lOpen);
		stock.m_lOpenColor = getPriceColor(temp, lClose);
		// 最高
		temp = Double.parseDouble(stock.m_lMaxPrice);
		stock.m_lMaxPriceColor = getPriceColor(temp, lClose);
		// 最低
		temp = Double.parseDouble(stock.m_lMinPrice);
		stock.m_lMinPriceColor = getPriceColor(temp, lClose);
		// 最新
		temp = Double.parseDouble(stock.m_lNewPrice);
		stock.m_lNewPriceColor = getPriceColor(temp, lClose);

		/** 涨跌和涨幅 */
		double v = 0.0D;
		double base = 1000.000D;
		if ((temp > 0) && (lClose > 0)) {
			v = temp - lClose;
			double bai = 100.0;

			stock.m_sUpDown = UpDowndecimal.format((bai * v) / lClose);
			if (v > 0) {
				stock.m_sUpDownColor = COLOR_RED;
			} else if (v == 0) {
				stock.m_sUpDownColor = COLOR_WHITE;
			} else {
				stock.m_sUpDownColor = COLOR_GREEN;
			}

			// 将数据拼成2.00%形式
			stock.m_sUpDown = stock.m_sUpDown + "%";
		} else {
			stock.m_sUpDownColor = COLOR_WHITE;
			stock.m_sUpDown = "--%";
		}

		// 涨跌
		if ((temp > 0) && (lClose > 0)) {
			v = temp - lClose;

			stock.m_sUpDownNum = decimalFormat.format(v / base);

			if (v > 0) {
				stock.m_sUpDownNumColor = COLOR_RED;
			} else if (v == 0) {
				stock.m_sUpDownNumColor = COLOR_WHITE;
			} else {
				stock.m_sUpDownNumColor = COLOR_GREEN;
			}
		} else {
			stock.m_sUpDownNumColor = COLOR_WHITE;
			stock.m_sUpDownNum = "0";
		}
		return stock;
	}

	private static CodeInfo updateStockData(CodeInfo stock, double lClose,
			DecimalFormat decimalFormat) {

		double temp;
		// Shared open, high, low, latest and change fields are done first; this method then colors
		// the bid and ask prices against lClose.
		stock = updateCommData(stock, lClose, decimalFormat);
		// 买1
		temp = Double.parseDouble(stock.m_lBuyPrice1);
		stock.m_lBuyPrice1Color = getPriceColor(temp, lClose);

		temp = Double.parseDouble(stock.m_lBuyPrice2);
		stock.m_lBuyPrice2Color = getPriceColor(temp, lClose);
		// 买3
		temp = Double.parseDouble(stock.m_lBuyPrice3);
		stock.m_lBuyPrice2Color = getPriceColor(temp, lClose);
		// 买4
		temp = Double.parseDouble(stock.m_lBuyPrice4);
		stock.m_lBuyPrice2Color = getPriceColor(temp, lClose);
		// 买5
		temp = Double.parseDouble(stock.m_lBuyPrice5);
		stock.m_lBuyPrice2Color = getPriceColor(temp, lClose);

		// 卖1
		temp = Double.parseDouble(stock.m_lSellPrice1);
		stock.m_lSellPrice1Color = getPriceColor(temp, lClose);
		// 卖2
		temp = Double.parseDouble(stock.m_lSellPrice2);
		stock.m_lSellPrice1Color = getPriceColor(temp, lClose);
		// 卖3
		temp = Double.parseDouble(stock.m_lSellPrice3);
		stock.m_lSellPrice1Color = getPriceColor(temp, lClose);
		// 卖4
		temp = Double.parseDouble(stock.m_lSellPrice4);
		stock.m_lSellPrice1Color = getPriceColor(temp, lClose);
		// 卖5
		temp = Double.parseDouble(stock.m_lSellPrice5);
		stock.m_lSellPrice1Color = getPriceColor(temp, lClose);

		return stock;
	}

	/**　　股票填充数据
	 * @param pData　　请求包返回的数据
	 * @param stock　　stock类的实体 
	 * @param lClose　　昨收
	 * @param lUnit　　单位
	 * @param nDecimal　　小数位
	 * @param decimalFormat　　保留小数位的类
	 * @param pointNum　　小数位数的基数
	 * @param nIndex　　当前指针位置
	 * */
	private static CodeInfo getStockData(byte[] pData, CodeInfo stock,
			double lClose, int lUnit, int nDecimal, DecimalFormat decimalFormat,
			int pointNum, int nIndex) {
		/** 开盘价 */
		double m_lOpenValue = 0.0d;
		/** 最高价 */
		double m_lMaxPriceValue = 0.0d;
		/** 最低价 */
		double m_lMinPriceValue = 0.0d;
		/** 最新价 */
		double m_lNewPriceValue = 0.0d;

		// 开盘
		m_lOpenValue = Tool.byteToInt(pData, nIndex,true);
		stock.m_lOpen = getPrice(decimalFormat, m_lOpenValue,pointNum);
		stock.m_lOpenColor = getPriceColor(m_lOpenValue, lClose);

		nIndex += 4;
		// 最高
		m_lMaxPriceValue = Tool.byteToInt(pData, nIndex,true);
		// The raw scaled high and low are also stored as ints before formatting.
		stock.setMaxPrice((int) m_lMaxPriceValue);
		stock.m_lMaxPrice = getPrice(decimalFormat, m_lMaxPriceValue,pointNum);
		stock.m_lMaxPriceColor = getPriceColor(m_lMaxPriceValue, lClose);
		nIndex += 4;

		// 最低
		m_lMinPriceValue = Tool.byteToInt(pData, nIndex,true);
		stock.setMinPrice((int) m_lMinPriceValue);
		stock.m_lMinPrice = getPrice(decimalFormat, m_lMinPriceValue,pointNum);
		stock.m_lMinPriceColor = getPriceColor(m_lMinPriceValue, lClose);
		nIndex += 4;

		// 最新
		m_lNewPriceValue = Tool.byteToInt(pData, nIndex,true);
		// mLastPrice keeps the latest price in real units, for example 10500 becoming 10.5.
		stock.  mLastPrice =m_lNewPriceValue /1000.0D;
		
		stock.m_lNewPrice = getPrice(decimalFormat, m_lNewPriceValue,pointNum);
		stock.m_lNewPriceColor = getPriceColor(m_lNewPriceValue, lClose);
		nIndex += 4;

		/** 涨跌和涨幅 */
		double v = 0.0D;
		// Up/down example: latest 10200 and close 10000 give 2.00%, and the absolute change 200 /
		// 1000 = 0.2 shows as "0.20" with a two-decimal format.
		if ((m_lNewPriceValue > 0) && (lClose > 0)) {
			v = m_lNewPriceValue - lClose;
			double bai = 100.0;
			stock.m_sUpDown = UpDowndecimal.format((bai * v) / lClose);
			if (v > 0) {
				stock.m_sUpDownColor = COLOR_RED;
			} else if (v == 0) {
				stock.m_sUpDownColor = COLOR_WHITE;
			} else {
				stock.m_sUpDownColor = COLOR_GREEN;
			}

			// 将数据拼成2.00%形式
			stock.m_sUpDown = stock.m_sUpDown + "%";
		} else {
			stock.m_sUpDownColor = COLOR_WHITE;
			stock.m_sUpDown = "--%";
		}

		/** 涨跌 */
		if ((m_lNewPriceValue > 0) && (lClose > 0)) {
			v = m_lNewPriceValue - lClose;

			stock.m_sUpDownNum = decimalFormat.format(v / 1000.0);

			if (v > 0) {
				stock.m_sUpDownNumColor = COLOR_RED;
			} else if (v == 0) {
				stock.m_sUpDownNumColor = COLOR_WHITE;
			} else {
				stock.m_sUpDownNumColor = COLOR_GREEN;
			}
		} else {
			stock.m_sUpDownNumColor = COLOR_WHITE;
			stock.m_sUpDownNum = "0";
		}

		/** 成交量 */
		stock.mTotal = Tool.byteToInt(pData, nIndex,true);
		stock.m_lTotalColor = COLOR_YELLOW;
		stock.m_lTotal = Tool.amountToString(stock.mTotal / 100, 0L);

		nIndex += 4;

		// Turnover is sent as the raw bits of an IEEE float, which Float.intBitsToFloat decodes.
		int totalMoneyBits = Tool.byteToInt(pData, nIndex,true);
		nIndex += 4;


		double lastPrice = 0.0D;
		try{
			// If the previous close text does not parse, lastPrice stays 0, and the average price
			// color is then judged against zero.
			lastPrice = Double.parseDouble(stock.getPrevPirceStr());
		}catch(Exception e){
			
		}

		// Average price is turnover divided by volume; zero turnover or zero volume shows "0.0".
		if (totalMoneyBits == 0) {
			stock.m_AvgPrice = "0.0";
			stock.m_AvgPriceColor = getPriceColor(0.0d, lastPrice);
		} else {
			float fTotalMoney1 = Float.intBitsToFloat(totalMoneyBits);

			Float moneyObj = new Float(fTotalMoney1);
			stock.m_fTotalMoneyColor = COLOR_YELLOW;
			stock.m_fTotalMoney = Tool.amountToString(moneyObj.intValue(), 0L);
			if (stock.mTotal == 0) {
				stock.m_AvgPrice = "0.0";
				stock.m_AvgPriceColor = getPriceColor(0.0d, lastPrice);
				
			} else {
				stock.m_AvgPrice = decimalFormat.format(((double) fTotalMoney1 / stock.mTotal));
			}
			// A formatted average of exactly "0.00" is colored as zero; any other average is
			// parsed back and compared with the previous close.
			if(stock.m_AvgPrice.compareTo("0.00") == 0) {
				stock.m_AvgPriceColor = getPriceColor(0d, lastPrice);
			}else {
				stock.m_AvgPriceColor = getPriceColor(Double.parseDouble(stock.m_AvgPrice), lastPrice);
			}
			
		}
		// Amplitude here is high minus low in the same scale as prices, shown through getPrice,
		// not a percentage.
		double amplitude = m_lMaxPriceValue - m_lMinPriceValue;

		stock.m_Amplitude = getPrice(decimalFormat, amplitude,pointNum);
		stock.m_AmplitudeColor = COLOR_RED;

		// Bid and ask levels come as price/count int pairs. Prices are formatted like other
		// prices, and counts are divided by 100; for example, 2500 shows as "25".
		stock.mBuyPrice1 =Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyPrice1 = getPrice(decimalFormat, stock.mBuyPrice1,pointNum);
		stock.m_lBuyPrice1Color = getPriceColor(stock.mBuyPrice1,lClose);
		nIndex += 4;

		stock.mBuyCount1 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyCount1 = LongToString(stock.mBuyCount1, 100, 0);
		stock.m_lBuyCount1Color = COLOR_YELLOW;
		nIndex += 4;

		// 买2
		stock.mBuyPrice2 =Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyPrice2 = getPrice(decimalFormat, stock.mBuyPrice2,pointNum);
		stock.m_lBuyPrice2Color = getPriceColor(stock.mBuyPrice2, lClose);
		nIndex += 4;

		stock.mBuyCount2 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyCount2Color = COLOR_YELLOW;
		stock.m_lBuyCount2 = LongToString(stock.mBuyCount2, 100, 0);
		nIndex += 4;

		// 买3
		stock.mBuyPrice3 =Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyPrice3 = getPrice(decimalFormat, stock.mBuyPrice3,pointNum);
		stock.m_lBuyPrice3Color = getPriceColor(stock.mBuyPrice3,lClose);
		nIndex += 4;

		stock.mBuyCount3 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyCount3Color = COLOR_YELLOW;
		stock.m_lBuyCount3 = LongToString(stock.mBuyCount3, 100, 0);
		nIndex += 4;

		// 买4
		stock.mBuyPrice4 =Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyPrice4 = getPrice(decimalFormat, stock.mBuyPrice4,pointNum);
		stock.m_lBuyPrice4Color = getPriceColor(stock.mBuyPrice4,lClose);
		nIndex += 4;

		stock.mBuyCount4 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyCount4Color = COLOR_YELLOW;
		stock.m_lBuyCount4 = LongToString(stock.mBuyCount4, 100, 0);
		nIndex += 4;

		// 买5
		stock.mBuyPrice5 =Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyPrice5 = getPrice(decimalFormat, stock.mBuyPrice5,pointNum);
		stock.m_lBuyPrice5Color = getPriceColor(stock.mBuyPrice5,lClose);
		nIndex += 4;

		stock.mBuyCount5 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyCount5Color = COLOR_YELLOW;
		stock.m_lBuyCount5 = LongToString(stock.mBuyCount5, 100, 0);
		nIndex += 4;

		// 卖1
		stock.mSellPrice1 =Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellPrice1 = getPrice(decimalFormat, stock.mSellPrice1,pointNum);
		stock.m_lSellPrice1Color = getPriceColor(stock.mSellPrice1,lClose);
		nIndex += 4;

		stock.mSellCount1 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellCount1Color = COLOR_YELLOW;
		stock.m_lSellCount1 = LongToString(stock.mSellCount1, 100, 0);
		nIndex += 4;

		// 卖2
		stock.mSellPrice2 =Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellPrice2 = getPrice(decimalFormat, stock.mSellPrice2,pointNum);
		stock.m_lSellPrice2Color = getPriceColor(stock.mSellPrice2,lClose);
		nIndex += 4;

		stock.mSellCount2 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellCount2Color = COLOR_YELLOW;
		stock.m_lSellCount2 = LongToString(stock.mSellCount2, 100, 0);
		nIndex += 4;

		// 卖3
		stock.mSellPrice3 =Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellPrice3 = getPrice(decimalFormat, stock.mSellPrice3,pointNum);
		stock.m_lSellPrice3Color = getPriceColor(stock.mSellPrice3,lClose);
		nIndex += 4;

		stock.mSellCount3 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellCount3Color = COLOR_YELLOW;
		stock.m_lSellCount3 = LongToString(stock.mSellCount3, 100, 0);
		nIndex += 4;

		// 卖4
		stock.mSellPrice4 =Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellPrice4 = getPrice(decimalFormat, stock.mSellPrice4,pointNum);
		stock.m_lSellPrice4Color = getPriceColor(stock.mSellPrice4,lClose);
		nIndex += 4;

		stock.mSellCount4 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellCount4Color = COLOR_YELLOW;
		stock.m_lSellCount4 = LongToString(stock.mSellCount4, 100, 0);
		nIndex += 4;

		// 卖5
		stock.mSellPrice5 =Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellPrice5 = getPrice(decimalFormat, stock.mSellPrice5,pointNum);
		stock.m_lSellPrice5Color = getPriceColor(stock.mSellPrice5,lClose);
		nIndex += 4;

		stock.mSellCount5 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellCount5Color = COLOR_YELLOW;
		stock.m_lSellCount5 = LongToString(stock.mSellCount5, 100, 0);
		nIndex += 4;

		// The two trailing ints are kept as plain integer text.
		stock.m_nHand = "" + Tool.byteToInt(pData, nIndex,true);
		nIndex += 4;

		stock.m_lNationalDebtRatio = "" + Tool.byteToInt(pData, nIndex,true);

		nIndex += 4;
		
		
		return stock;

	}

	/**
	 * The first 24 bytes use the same layout as the stock block. After that come one bid price, a
	 * bid step, one ask price, an ask step, ten counts, the hand size and a closing price, 88
	 * bytes in all.
	 */
	private static CodeInfo getHKStockData(byte[] pData, CodeInfo stock,
			double lClose, int lUnit, int nDecimal, DecimalFormat decimalFormat,
			int pointNum, int nIndex) {
		/** 开盘价 */
		double m_lOpenValue = 0.0d;
		/** 最高价 */
		double m_lMaxPriceValue = 0.0d;
		/** 最低价 */
		double m_lMinPriceValue = 0.0d;
		/** 最新价 */
		double m_lNewPriceValue = 0.0d;

		// 开盘
		m_lOpenValue = Tool.byteToInt(pData, nIndex,true);
		stock.m_lOpen = getPrice(decimalFormat, m_lOpenValue,pointNum);
		stock.m_lOpenColor = getPriceColor(m_lOpenValue, lClose);

		nIndex += 4;
		// 最高
		m_lMaxPriceValue = Tool.byteToInt(pData, nIndex,true);
		stock.setMaxPrice((int) m_lMaxPriceValue);
		stock.m_lMaxPrice = getPrice(decimalFormat, m_lMaxPriceValue,pointNum);
		stock.m_lMaxPriceColor = getPriceColor(m_lMaxPriceValue, lClose);
		nIndex += 4;

		// 最低
		m_lMinPriceValue = Tool.byteToInt(pData, nIndex,true);
		stock.setMinPrice((int) m_lMinPriceValue);
		stock.m_lMinPrice = getPrice(decimalFormat, m_lMinPriceValue,pointNum);
		stock.m_lMinPriceColor = getPriceColor(m_lMinPriceValue, lClose);
		nIndex += 4;

		// 最新
		m_lNewPriceValue = Tool.byteToInt(pData, nIndex,true);
		stock.m_lNewPrice = getPrice(decimalFormat, m_lNewPriceValue,pointNum);
		stock.m_lNewPriceColor = getPriceColor(m_lNewPriceValue, lClose);
		nIndex += 4;

		/** 涨跌和涨幅 */
		double v = 0.0D;

		if ((m_lNewPriceValue > 0) && (lClose > 0)) {
			v = m_lNewPriceValue - lClose;
			double bai = 100.0;
			stock.m_sUpDown = UpDowndecimal.format((bai * v) / lClose);
			if (v > 0) {
				stock.m_sUpDownColor = COLOR_RED;
			} else if (v == 0) {
				stock.m_sUpDownColor = COLOR_WHITE;
			} else {
				stock.m_sUpDownColor = COLOR_GREEN;
			}

			// 将数据拼成2.00%形式
			stock.m_sUpDown = stock.m_sUpDown + "%";
		} else {
			stock.m_sUpDownColor = COLOR_WHITE;
			stock.m_sUpDown = "--%";
		}
		/** 涨跌 */
		if ((m_lNewPriceValue > 0) && (lClose > 0)) {
			v = m_lNewPriceValue - lClose;

			stock.m_sUpDownNum = decimalFormat.format(v / 1000.0);

			if (v > 0) {
				stock.m_sUpDownNumColor = COLOR_RED;
			} else if (v == 0) {
				stock.m_sUpDownNumColor = COLOR_WHITE;
			} else {
				stock.m_sUpDownNumColor = COLOR_GREEN;
			}
		} else {
			stock.m_sUpDownNumColor = COLOR_WHITE;
			stock.m_sUpDownNum = "0";
		}

		stock.mTotal = Tool.byteToInt(pData, nIndex,true);
		stock.m_lTotalColor = COLOR_YELLOW;
		// Unlike the stock block, volume is shown as sent, not divided by 100.
		stock.m_lTotal = Tool.amountToString(stock.mTotal, 0L);

		nIndex += 4;

		int totalMoneyBits = Tool.byteToInt(pData, nIndex,true);
		nIndex += 4;

		if (totalMoneyBits == 0) {
			stock.m_AvgPrice = "0.0";
			// Average price colors here are compared with lClose instead of a reparsed previous
			// close.
			stock.m_AvgPriceColor = getPriceColor(0d, lClose);
		} else {
			float fTotalMoney1 = Float
					.intBitsToFloat(totalMoneyBits);

			Float moneyObj = new Float(fTotalMoney1);
			stock.m_fTotalMoneyColor = COLOR_YELLOW;
			stock.m_fTotalMoney = Tool.amountToString(moneyObj.intValue(), 0L);
						
			if (stock.mTotal == 0) {
				stock.m_AvgPrice = "0.0";
				stock.m_AvgPriceColor = getPriceColor(0d, lClose);
			} else {
				stock.m_AvgPrice = decimalFormat.format(((double) fTotalMoney1 / stock.mTotal));
			}
			if(stock.m_AvgPrice.compareTo("0.00") == 0) {
				stock.m_AvgPriceColor = getPriceColor(0d, lClose);
			}else {
				stock.m_AvgPriceColor = getPriceColor(Double.parseDouble(stock.m_AvgPrice), lClose);
			}
		}
		double amplitude = m_lMaxPriceValue - m_lMinPriceValue;

		stock.m_Amplitude = getPrice(decimalFormat, amplitude,pointNum);
		stock.m_AmplitudeColor = COLOR_RED;

		// Only level-one prices are sent, and levels 2 to 5 are stepped from them. For example,
		// bid 10000 with step 20 gives 9980, 9960, 9940 and 9920, while ask prices add the step.
		stock.mBuyPrice1 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyPrice1 = getPrice(decimalFormat, stock.mBuyPrice1,pointNum);
		stock.m_lBuyPrice1Color = getPriceColor(stock.mBuyPrice1,lClose);
		nIndex += 4;

		// 买盘价差
		int priceSpread = Tool.byteToInt(pData, nIndex,true);
		nIndex += 4;
		// 买2
		stock.mBuyPrice2 = stock.mBuyPrice1 - priceSpread;
		stock.m_lBuyPrice2 = getPrice(decimalFormat, stock.mBuyPrice2,pointNum);
		stock.m_lBuyPrice2Color = getPriceColor(stock.mBuyPrice2,lClose);

		// 买3
		stock.mBuyPrice3 = stock.mBuyPrice2 - priceSpread;
		stock.m_lBuyPrice3 = getPrice(decimalFormat, stock.mBuyPrice3,pointNum);
		stock.m_lBuyPrice3Color = getPriceColor(stock.mBuyPrice3,lClose);

		// 买4
		stock.mBuyPrice4 = stock.mBuyPrice3 - priceSpread;
		stock.m_lBuyPrice4 = getPrice(decimalFormat, stock.mBuyPrice4,pointNum);
		stock.m_lBuyPrice4Color = getPriceColor(stock.mBuyPrice4,lClose);

		// 买5
		stock.mBuyPrice5 = stock.mBuyPrice4 - priceSpread;
		stock.m_lBuyPrice5 = getPrice(decimalFormat, stock.mBuyPrice5,pointNum);
		stock.m_lBuyPrice5Color = getPriceColor(stock.mBuyPrice5,lClose);

		// 卖1
		stock.mSellPrice1 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellPrice1 = getPrice(decimalFormat, stock.mSellPrice1,pointNum);
		stock.m_lSellPrice1Color = getPriceColor(stock.mSellPrice1,lClose);

		nIndex += 4;

		// 卖盘价差
		priceSpread = Tool.byteToInt(pData, nIndex,true);
		nIndex += 4;// 卖2
		stock.mSellPrice2 = stock.mSellPrice1 + priceSpread;
		stock.m_lSellPrice2 = getPrice(decimalFormat, stock.mSellPrice2,pointNum);
		stock.m_lSellPrice2Color = getPriceColor(stock.mSellPrice2,lClose);

		// 卖3
		stock.mSellPrice3 = stock.mSellPrice2 + priceSpread;
		stock.m_lSellPrice3 = getPrice(decimalFormat, stock.mSellPrice3,pointNum);
		stock.m_lSellPrice3Color = getPriceColor(stock.mSellPrice3,lClose);

		// 卖4
		stock.mSellPrice4 = stock.mSellPrice3 + priceSpread;
		stock.m_lSellPrice4 = getPrice(decimalFormat, stock.mSellPrice4,pointNum);
		stock.m_lSellPrice4Color = getPriceColor(stock.mSellPrice4,lClose);

		// 卖5
		stock.mSellPrice5 = stock.mSellPrice4 + priceSpread;
		stock.m_lSellPrice5 = getPrice(decimalFormat, stock.mSellPrice5,pointNum);
		stock.m_lSellPrice5Color = getPriceColor(stock.mSellPrice5,lClose);

		// The ten counts follow in order: bids 1 to 5, then asks 1 to 5. Their display text is set
		// further down with amountToString2.
		stock.mBuyCount1 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyCount1Color = COLOR_YELLOW;
		nIndex += 4;

		stock.mBuyCount2 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyCount2Color = COLOR_YELLOW;
		nIndex += 4;

		stock.mBuyCount3 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyCount3Color = COLOR_YELLOW;
		nIndex += 4;

		stock.mBuyCount4 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyCount4Color = COLOR_YELLOW;
		nIndex += 4;

		stock.mBuyCount5 = Tool.byteToInt(pData, nIndex,true) ;
		stock.m_lBuyCount5Color = COLOR_YELLOW;
		nIndex += 4;

		stock.mSellCount1 = Tool.byteToInt(pData, nIndex,true) ;
		stock.m_lSellCount1Color = COLOR_YELLOW;
		nIndex += 4;

		stock.mSellCount2 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellCount2Color = COLOR_YELLOW;
		nIndex += 4;

		stock.mSellCount3 = Tool.byteToInt(pData, nIndex,true) ;
		stock.m_lSellCount3Color = COLOR_YELLOW;
		nIndex += 4;

		stock.mSellCount4 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellCount4Color = COLOR_YELLOW;
		nIndex += 4;

		stock.mSellCount5 = Tool.byteToInt(pData, nIndex,true);
		stock.m_lSellCount5Color = COLOR_YELLOW;
		nIndex += 4;

		stock.m_nHand = "" + Tool.byteToInt(pData, nIndex,true) ;
		
		nIndex += 4;

		// The closing price is read at the current index, and the matching 4-byte advance happens
		// only at the end of the method.
		int currentClose = Tool.byteToInt(pData, nIndex,true) ;
		stock.m_lCurrentClose = getPrice(decimalFormat, currentClose,pointNum);

		// The hand size is parsed from the text just stored; this must come after m_nHand is set.
		int nHandValue = Integer.parseInt(stock.m_nHand);

		try {
			// m_lOutside and m_lInside still hold the text written by parseStockData and are
			// re-divided by the hand size here. If that text is empty, or the hand size is 0 so
			// that LongToString returns "", the number parse throws and the field becomes "".
			stock.m_lOutside = Tool.amountToString(
					Long.valueOf(LongToString(Integer
							.valueOf(stock.m_lOutside), nHandValue, 0)), 0L);
		} catch (Exception e) {
			e.printStackTrace();
			stock.m_lOutside = "";
		}

		try {
			stock.m_lInside = Tool.amountToString(
					Long.valueOf(LongToString(Integer
							.valueOf(stock.m_lInside), nHandValue, 0)), 0L);
		} catch (Exception e) {
			e.printStackTrace();
			stock.m_lInside = "";
		}

		stock.m_lBuyCount1 = Tool.amountToString2(stock.mBuyCount1, 0L);
		stock.m_lBuyCount2 = Tool.amountToString2(stock.mBuyCount2, 0L);
		stock.m_lBuyCount3 = Tool.amountToString2(stock.mBuyCount3, 0L);
		stock.m_lBuyCount4 = Tool.amountToString2(stock.mBuyCount4, 0L);
		stock.m_lBuyCount5 = Tool.amountToString2(stock.mBuyCount5, 0L);

		stock.m_lSellCount1 = Tool.amountToString2(stock.mSellCount1, 0L);
		stock.m_lSellCount2 = Tool.amountToString2(stock.mSellCount2, 0L);
		stock.m_lSellCount3 = Tool.amountToString2(stock.mSellCount3, 0L);
		stock.m_lSellCount4 = Tool.amountToString2(stock.mSellCount4, 0L);
		stock.m_lSellCount5 = Tool.amountToString2(stock.mSellCount5, 0L);

		nIndex += 4;
		return stock;
	}

	private static CodeInfo updateIndexStockData(CodeInfo stock, double lClose,
			DecimalFormat decimalFormat) {

		// Indexes need only the shared open, high, low, latest and change fields that
		// updateCommData fills.
		return updateCommData(stock, lClose, decimalFormat);
	}

	/**
	 * The layout of the 80-byte index block: the same 24-byte start as stocks, then rise and fall
	 * counts as shorts, order totals, the total number of constituents, and skipped regions.
	 */
	private static CodeInfo getIndexStockData(byte[] pData, CodeInfo stock,
			double lClose, int lUnit, int nDecimal, DecimalFormat decimalFormat,
			int pointNum, int nIndex) {
		/** 开盘价 */
		double m_lOpenValue = 0.0d;
		/** 最高价 */
		double m_lMaxPriceValue = 0.0d;
		/** 最低价 */
		double m_lMinPriceValue = 0.0d;
		/** 最新价 */
		double m_lNewPriceValue = 0.0d;

		// 开盘
		m_lOpenValue = Tool.byteToInt(pData, nIndex,true);
		stock.m_lOpen = getPrice(decimalFormat, m_lOpenValue,pointNum);
		stock.m_lOpenColor = getPriceColor(m_lOpenValue, lClose);
		nIndex += 4;

		// 最高
		m_lMaxPriceValue = Tool.byteToInt(pData, nIndex,true) ;
		stock.setMaxPrice((int) m_lMaxPriceValue);
		stock.m_lMaxPrice = getPrice(decimalFormat, m_lMaxPriceValue,pointNum);
		stock.m_lMaxPriceColor = getPriceColor(m_lMaxPriceValue, lClose);
		nIndex += 4;

		// 最低
		m_lMinPriceValue = Tool.byteToInt(pData, nIndex,true) ;
		stock.setMinPrice((int) m_lMinPriceValue);
		stock.m_lMinPrice = getPrice(decimalFormat, m_lMinPriceValue,pointNum);
		stock.m_lMinPriceColor = getPriceColor(m_lMinPriceValue, lClose);
		nIndex += 4;

		// 最新
		m_lNewPriceValue = Tool.byteToInt(pData, nIndex,true) ;
		stock.m_lNewPrice = getPrice(decimalFormat, m_lNewPriceValue,pointNum);
		stock.m_lNewPriceColor = getPriceColor(m_lNewPriceValue, lClose);
		nIndex += 4;

		/** 涨跌和涨幅 */
		double v = 0.0D;

		if ((m_lNewPriceValue > 0) && (lClose > 0)) {
			v = m_lNewPriceValue - lClose;
			double bai = 100.0;
			stock.m_sUpDown = UpDowndecimal.format((bai * v) / lClose);
			if (v > 0) {
				stock.m_sUpDownColor = COLOR_RED;
			} else if (v == 0) {
				stock.m_sUpDownColor = COLOR_WHITE;
			} else {
				stock.m_sUpDownColor = COLOR_GREEN;
			}

			// 将数据拼成2.00%形式
			stock.m_sUpDown = stock.m_sUpDown + "%";
		} else {
			stock.m_sUpDownColor = COLOR_WHITE;
			stock.m_sUpDown = "--%";
		}

		/** 涨跌 */
		if ((m_lNewPriceValue > 0) && (lClose > 0)) {
			v = m_lNewPriceValue - lClose;

			stock.m_sUpDownNum = decimalFormat.format(v / 1000.0);

			if (v > 0) {
				stock.m_sUpDownNumColor = COLOR_RED;
			} else if (v == 0) {
				stock.m_sUpDownNumColor = COLOR_WHITE;
			} else {
				stock.m_sUpDownNumColor = COLOR_GREEN;
			}
		} else {
			stock.m_sUpDownNumColor = COLOR_WHITE;
			stock.m_sUpDownNum = "0";
		}

		// The volume is held in a long so that the average below divides by a wider type; the raw
		// value is shown as sent.
		long iTotal = Tool.byteToInt(pData, nIndex,true);
		stock.m_lTotalColor = COLOR_YELLOW;
		stock.m_lTotal = Tool.amountToString(iTotal, 0L);

		nIndex += 4;

		int totalMoneyBits = Tool.byteToInt(pData, nIndex,true);
		nIndex += 4;

		if (totalMoneyBits == 0) {
			stock.m_AvgPrice = "0.0";
			stock.m_AvgPriceColor = getPriceColor(0.0d, lClose);
		} else {

			float fTotalMoney1 = Float
					.intBitsToFloat(totalMoneyBits);

			Float moneyObj = new Float(fTotalMoney1);
			stock.m_fTotalMoneyColor = COLOR_YELLOW;

			// Turnover display here passes 100L to amountToString, where the stock and Hong Kong
			// blocks pass 0L.
			stock.m_fTotalMoney = Tool.amountToString(moneyObj.intValue(), 100L);

			if (iTotal == 0) {
				stock.m_AvgPrice = "0.0";
				stock.m_AvgPriceColor = getPriceColor(0d, lClose);				
			} else {
				double temp = (double) fTotalMoney1/iTotal;
				stock.m_AvgPrice = decimalFormat.format(temp);
				stock.m_AvgPriceColor = getPriceColor(Double.parseDouble(stock.m_AvgPrice), lClose);
			}
		}
		double amplitude = m_lMaxPriceValue - m_lMinPriceValue;
		stock.m_Amplitude = getPrice(decimalFormat, amplitude,pointNum);
		stock.m_AmplitudeColor = COLOR_RED;

		// 上涨家数
		short riseCount = Tool.byteToShort(pData, nIndex);
		stock.m_nRiseCountColor = COLOR_RED;
		stock.m_nRiseCount = "" + riseCount;
		nIndex += 2;

		// 下跌家数
		short fallCount = Tool.byteToShort(pData, nIndex);
		stock.m_nFallCountColor = COLOR_GREEN;
		stock.m_nFallCount = "" + fallCount;
		nIndex += 2;

		nIndex += 4;

		// Buy and sell totals are shown with unit 1, so 0 becomes "" (see LongToString). They are
		// also stored in the level-one count fields.
		int buyCount = Tool.byteToInt(pData, nIndex,true);
		stock.mBuyCount1 = buyCount;
		stock.m_lBuyCountColor = COLOR_RED;
		stock.m_lBuyCount = LongToString(buyCount, 1, 0);
		nIndex += 4;

		int sellCount = Tool.byteToInt(pData, nIndex,true);
		stock.mSellCount1 = sellCount;
		stock.m_lSellCountColor = COLOR_GREEN;
		stock.m_lSellCount = LongToString(sellCount, 1, 0);
		nIndex += 4;

		// 18 bytes are skipped to reach the total constituent count.
		nIndex += 2 + 2 + 4 + 10;

		// 总家数，平盘家数 = 总家数 - 下跌 - 上涨
		int totalCount = (Tool.byteToShort(pData, nIndex));
		stock.m_nPPCount = "" + (totalCount - fallCount - riseCount);
		stock.m_nPPCountColor = COLOR_WHITE;
		nIndex += 2;
		nIndex += 4;

		// The trailing advances bring the block to its 80-byte size; the caller still adds the 80
		// itself because nIndex is local.
		nIndex += 12;

		nIndex += 4;

		return stock;
	}

	/**
	 * Futures use the previous settlement price as the reference for every color and change
	 * instead of the previous close. That price sits 40 bytes into the block and is read first.
	 */
	private static CodeInfo getQHRealTimeData(byte[] pData, CodeInfo stock,
			double lClose, int lUnit, int nDecimal, DecimalFormat decimalFormat,
			int pointNum, int nIndex) {

		// 昨结算价
		double nPSettlementPrice = Tool.byteToInt(pData, nIndex + 40,true);
		stock.preSettlementPrice = getPrice(decimalFormat, nPSettlementPrice,pointNum);
		stock.preSettlementPriceColor = COLOR_WHITE;

		/** 开盘价 */
		double m_lOpenValue = 0.0d;
		/** 最高价 */
		double m_lMaxPriceValue = 0.0d;
		/** 最低价 */
		double m_lMinPriceValue = 0.0d;
		/** 最新价 */
		double m_lNewPriceValue = 0.0d;

		// 开盘

		m_lOpenValue = Tool.byteToInt(pData, nIndex,true);
		stock.m_lOpen = getPrice(decimalFormat, m_lOpenValue,pointNum);
		stock.m_lOpenColor = getPriceColor(m_lOpenValue, nPSettlementPrice);

		nIndex += 4;
		// 最高
		m_lMaxPriceValue = Tool.byteToInt(pData, nIndex,true);
		stock.setMaxPrice((int) m_lMaxPriceValue);
		stock.m_lMaxPrice = getPrice(decimalFormat, m_lMaxPriceValue,pointNum);
		stock.m_lMaxPriceColor = getPriceColor(m_lMaxPriceValue, nPSettlementPrice);
		nIndex += 4;

		// 最低
		m_lMinPriceValue = Tool.byteToInt(pData, nIndex,true);
		stock.setMinPrice((int) m_lMinPriceValue);
		stock.m_lMinPrice = getPrice(decimalFormat, m_lMinPriceValue,pointNum);
		stock.m_lMinPriceColor = getPriceColor(m_lMinPriceValue, nPSettlementPrice);
		nIndex += 4;

		// 最新
		m_lNewPriceValue = Tool.byteToInt(pData, nIndex,true);
		stock.m_lNewPrice = getPrice(decimalFormat, m_lNewPriceValue,pointNum);
		stock.m_lNewPriceColor = getPriceColor(m_lNewPriceValue, nPSettlementPrice);
		nIndex += 4;

		/** 涨跌和涨幅 */
		double nNewPrice = m_lNewPriceValue;
		double nSettlementPrice = nPSettlementPrice;

		// Change example: latest 3050 and settlement 3000 give 50 * 100 / 3000, about 1.67%, and
		// 50 / 1000 shows as "0.050" in three decimals.
		if ((nNewPrice > 0) && (nSettlementPrice > 0)) {
			double nrange = nNewPrice - nSettlementPrice;
			double bai = 100.0;

			stock.m_sUpDown = UpDowndecimal
					.format((nrange * bai) / nSettlementPrice);
			if (nrange > 0) {
				stock.m_sUpDownColor = COLOR_RED;
			} else if (nrange == 0) {
				stock.m_sUpDownColor = COLOR_WHITE;
			} else {
				stock.m_sUpDownColor = COLOR_GREEN;
			}
			stock.m_sUpDown = stock.m_sUpDown + "%";
		} else {
			stock.m_sUpDownColor = COLOR_WHITE;
			stock.m_sUpDown = "--%";
		}
		// 涨跌
		if ((nNewPrice > 0) && (nSettlementPrice > 0)) {
			double nrange = nNewPrice - nSettlementPrice;
			stock.m_sUpDownNum = decimalFormat.format(nrange / 1000.0);
			if (nrange > 0) {
				stock.m_sUpDownNumColor = COLOR_RED;
			} else if (nrange == 0) {
				stock.m_sUpDownNumColor = COLOR_WHITE;
			} else {
				stock.m_sUpDownNumColor = COLOR_GREEN;
			}
		} else {
			stock.m_sUpDownNumColor = COLOR_WHITE;
			stock.m_sUpDownNum = "0";
		}

		// 成交量
		int nTotal = Tool.byteToInt(pData, nIndex,true);
		stock.mTotal = nTotal;
		stock.m_lTotalColor = COLOR_YELLOW;
		stock.m_lTotal = Tool.amountToString(nTotal, 0L);
		nIndex += 4;

		// 持仓量
		int nZGP = Tool.byteToInt(pData, nIndex,true) ;
		stock.mChiCangLiang = nZGP;
		stock.m_nChiCangLiangColor = COLOR_YELLOW;
		stock.m_nChiCangLiang = Tool.amountToString(nZGP, 0L);
		nIndex += 4;

		// 买一价
		int nBuy1Price = Tool.byteToInt(pData, nIndex,true);
		stock.m_lBuyPrice1 = getPrice(decimalFormat, nBuy1Price,pointNum);
		stock.m_lBuyPrice1Color = getPriceColor(nBuy1Price, nPSettlementPrice);
		nIndex += 4;

		// 买一量
		int nBuy1Size = Tool.byteToInt(pData, nIndex,true) ;
		stock.mBuyCount1 = nBuy1Size;
		stock.m_lBuyCountColor = COLOR_RED;
		stock.m_lBuyCount = LongToString(nBuy1Size, 1, 0);
		nIndex += 4;

		// 卖一价
		int nSell1Price = Tool.byteToInt(pData, nIndex,true) ;
		stock.m_lSellPrice1 = getPrice(decimalFormat, nSell1Price,pointNum);
		stock.m_lSellPrice1Color = getPriceColor(nSell1Price, nPSettlementPrice);
		nIndex += 4;

		// 卖一量
		int nSell1Size = Tool.byteToInt(pData, nIndex,true) ;
		stock.mSellCount1 = nSell1Size;
		stock.m_lSellCountColor = COLOR_GREEN;
		stock.m_lSellCount = LongToString(nSell1Size, 1, 0);
		nIndex += 4;

		// 跳过已读取的昨结算价
		nIndex += 4;

		// 结算价
		int nNowPrice1 = Tool.byteToInt(pData, nIndex,true) ;
		stock.settlementPrice = getPrice(decimalFormat, nNowPrice1,pointNum);

		stock.settlementPriceColor = getPriceColor(nNowPrice1, nPSettlementPrice);
		nIndex += 4;

		// 今收盘
		int currentClosePrice = Tool.byteToInt(pData, nIndex,true) ;
		stock.m_lCurrentClose = getPrice(decimalFormat, currentClosePrice,pointNum);
		stock.m_lCurrentCloseColor = COLOR_WHITE;
		nIndex += 4;

		// 历史最高价

		int hisHighPrice = Tool.byteToInt(pData, nIndex,true);
		stock.hisHigh = getPrice(decimalFormat, hisHighPrice,pointNum);
		stock.hisHighColor = getPriceColor(hisHighPrice, nPSettlementPrice);
		nIndex += 4;

		// 历史最低价

		int hisLowPrice = Tool.byteToInt(pData, nIndex,true);
		stock.hisLow = getPrice(decimalFormat, hisLowPrice,pointNum);
		stock.hisLowColor = getPriceColor(hisLowPrice, nPSettlementPrice);
		nIndex += 4;

		// 涨停板位

		int upperLimPrice = Tool.byteToInt(pData, nIndex,true) ;
		stock.upperLim = getPrice(decimalFormat, upperLimPrice,pointNum);
		stock.upperLimColor = getPriceColor(upperLimPrice, nPSettlementPrice);
		nIndex += 4;

		// 跌停板位

		int lowerLimPrice = Tool.byteToInt(pData, nIndex,true) ;
		stock.lowerLim = getPrice(decimalFormat, lowerLimPrice,pointNum);
		stock.lowerLimColor = getPriceColor(lowerLimPrice, nPSettlementPrice);
		nIndex += 4;

		stock.m_nHand = "" + Tool.byteToInt(pData, nIndex,true);
		
		nIndex += 4;

		int PreCHCFL = Tool.byteToInt(pData, nIndex,true);
		stock.mPreChiCangLiang = PreCHCFL;
		stock.preChiCangLiangColor = COLOR_YELLOW;
		stock.preChiCangLiang = Tool.amountToString(
				PreCHCFL, 0L);
		nIndex += 4;

		int positionOpenPrice = Tool.byteToInt(pData, nIndex,true);
		stock.positionOpen = getPrice(decimalFormat, positionOpenPrice,pointNum);
		stock.positionOpenColor = getPriceColor(
				positionOpenPrice, nPSettlementPrice);
		nIndex += 4;

		int positionFlatPrice = Tool.byteToInt(pData, nIndex,true);
		stock.positionFlat = getPrice(decimalFormat, positionFlatPrice,pointNum);
		stock.positionFlatColor = getPriceColor(
				positionFlatPrice, nPSettlementPrice);
		nIndex += 4;

		int nominalOpenPrice = Tool.byteToInt(pData, nIndex,true) ;
		stock.nominalOpen = getPrice(decimalFormat, nominalOpenPrice,pointNum);
		stock.nominalOpenColor = getPriceColor(
				nominalOpenPrice, nPSettlementPrice);
		nIndex += 4;

		int nominalFlatPrice = Tool.byteToInt(pData, nIndex,true);
		stock.nominalFlat = getPrice(decimalFormat, nominalFlatPrice,pointNum);
		stock.nominalFlatColor = getPriceColor(
				nominalFlatPrice, nPSettlementPrice);
		nIndex += 4;

		// The previous close from the block replaces the one that parseStockData set from lClose.
		int lastClosePrice = Tool.byteToInt(pData, nIndex,true);
		stock.m_lPreClose = getPrice(decimalFormat, lastClosePrice,pointNum);
		stock.m_lPreCloseColor = COLOR_WHITE;
		nIndex += 4;

		return stock;
	}

	public static String getPrice(DecimalFormat decimalFormat, double Price,
			int divisor) {
		// Divides the scaled value and formats it; for example, 10500 / 1000 with "0.00" gives
		// "10.50". A value of exactly 0 shows "--" instead, while negative values still format
		// with a sign.
		String priceValue = decimalFormat.format(Price / divisor);
		if ((Price == 0.0)) {
			priceValue = Public.NOPRICESIGN;
		}
		return priceValue;
	}

	public static int getPriceColor(double Price, double lClose) {
		// Double.compare decides the color: greater than lClose gives red, equal gives white and
		// less gives green; for example, 10500 against 10000 is red.
		int temp = Double.compare(Price, lClose);

		int color = COLOR_WHITE;
		if (temp > 0) {
			color = COLOR_RED;
		} else if (temp == 0) {
			color = COLOR_WHITE;
		} else {
			color = COLOR_GREEN;
		}
		return color;
	}
	
	/** 是否为中金所的期货 */
	public static boolean isZhongJin(short type) {
	    int m_lMark ;
	    // Masks the high byte (market plus exchange); for example, 0x4501 gives 0x4500, which
	    // equals FUTURES_ZHJIN.
	    m_lMark = type & 0xff00;
	    if (m_lMark == Public.FUTURES_ZHJIN) {
	        return true;
	    } else {
	        return false;
	    }

	}
	
	/**
	 * 是否为港股
	 */
	public static boolean isHKStock(short stockType) {
		// Compares the top nibble against the mutable Market_HK_MARKET, so reassigning that field
		// changes the result.
		int nMark = stockType & 0xf000;

		if (nMark == Market_HK_MARKET) {
			return true;
		} else {
			return false;
		}
	}
	
	/** 给代码配置小数位数 */
	private static Map<String, String> deciMap = new HashMap<String, String>();
	/**
	 * Parses "code|value" pairs separated by commas into deciMap. A null argument throws before
	 * the map is touched.
	 */
	public static void setCodeDecimal(String decimalConfig) {
		// Each call replaces the whole table rather than adding to it.
		deciMap.clear();
		String[] array = decimalConfig.split(",");
		for(String temp : array) {
			String[] temp2 = temp.split("\\|");
			// Pieces that do not split into exactly two parts are skipped; if a code appears
			// twice, the later value wins.
			if(temp2 != null && temp2.length == 2){
				try{
					deciMap.put(temp2[0],temp2[1]);
			}catch(Exception e){
				
			}
			}
		}
	}
	
	public static String getDecimal(String code) {
		// Returns the configured text as stored, or null when the code has no entry.
		return deciMap.get(code);
	}
	
	public static Short getDecimalByCode(String code){
		
		String de = deciMap.get(code);
		if(de==null)return null;
		// The decimal count is the length after the '.', so "0.000" gives 3. A configured value
		// with no '.' makes the [1] index throw ArrayIndexOutOfBoundsException.
		return (short) de.split("\\.")[1].length();
	}
	
	public static DataHelper.FunctionType getTypeBySenderId(int senderId){
		
		// Only the seven screen ids 50 to 56 map to a type; any other id, including the 70-series
		// and 90-series ones, gives NOT_DEFINED.
		DataHelper.FunctionType type = DataHelper.FunctionType.NOT_DEFINED;
		switch (senderId) {
		case Public.SENDER_ID_MYSTOCK:
			type = DataHelper.FunctionType.MY_STOCK;
			break;
		case Public.SENDER_ID_HK:
			type = DataHelper.FunctionType.GG;
			break;
		case Public.SENDER_ID_INDEXS:
			type = DataHelper.FunctionType.DAPAN;
			break;
		case Public.SENDER_ID_FUTURES:
			type = DataHelper.FunctionType.QIHUO;
			break;
		case Public.SENDER_ID_REPORT:
			type = DataHelper.FunctionType.RANK;
			break;
		case Public.SENDER_ID_AH:
			type = DataHelper.FunctionType.AH;
			break;
		case Public.SENDER_ID_BLOCK:
			type = DataHelper.FunctionType.BANKUAISUOYIN;
			break;
		}
		return type;
	}
	
	public static int getSenderIdByType(DataHelper.FunctionType type){
		
		// This is the reverse of getTypeBySenderId for the same seven pairs; any other type,
		// including NOT_DEFINED, returns -1.
		int ret =-1;
		
		if(type == DataHelper.FunctionType.MY_STOCK) {
			ret = Public.SENDER_ID_MYSTOCK;
		}else if(type == DataHelper.FunctionType.DAPAN) {
			ret = Public.SENDER_ID_INDEXS;
		}else if(type == DataHelper.FunctionType.RANK) {
			ret = Public.SENDER_ID_REPORT;
		}else if(type == DataHelper.FunctionType.QIHUO) {
			ret = Public.SENDER_ID_FUTURES;
		}else if(type == DataHelper.FunctionType.GG) {
			ret = Public.SENDER_ID_HK;
		}else if(type == DataHelper.FunctionType.AH) {
			ret = Public.SENDER_ID_AH;
		}else if(type == DataHelper.FunctionType.BANKUAISUOYIN) {
			ret = Public.SENDER_ID_BLOCK;
		}
		
		return ret;
	}
}
