/*
 * Builds and sends the client's outgoing requests to its quote, trade, margin, futures, info and
 * customer connections. Each sending method fills one of three carriers and passes it to
 * NetManager.GetIns with a ConnType that picks the connection. SendDataStruct inside a
 * PackageFactory is used for quote-style packages. JrSendData inside a JrRequest carries trade
 * function ids. InfoSendData inside an InfoRequest serves the info and customer ids. Trade calls
 * usually merge the logged-in user's fields from Session into the parameter map, and the order of
 * that merge decides whether caller or session values win on shared keys. Quote calls build
 * AskData items, and several can be bundled into one CompAskData so one send carries base data,
 * real-time data and push registration together.
 */
package com.wellebex.stockwinner.businesslogic;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.wellebex.stockwinner.protocol.quote.AnsFinanceData;
import com.wellebex.stockwinner.protocol.quote.CompAskData;
import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.protocol.quote.ReqAnyReport;
import com.wellebex.stockwinner.protocol.quote.ReqBlock;
import com.wellebex.stockwinner.protocol.quote.ReqDayData;
import com.wellebex.stockwinner.protocol.quote.ReqDynReportData;
import com.wellebex.stockwinner.protocol.quote.ReqSimpleInitSrv;
import com.wellebex.stockwinner.protocol.quote.init.ReqInitSrv;
import com.wellebex.stockwinner.protocol.quote.init.ServerCompare;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.MarketCRC;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.AskData;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.NetManager.ConnType;
import com.wellebex.stockwinner.sendandreceive.PackageFactory;
import com.wellebex.stockwinner.sendandreceive.ReqTextData;
import com.wellebex.stockwinner.sendandreceive.info.InfoRequest;
import com.wellebex.stockwinner.sendandreceive.info.InfoSendData;
import com.wellebex.stockwinner.sendandreceive.jr.JrRequest;
import com.wellebex.stockwinner.sendandreceive.jr.JrSendData;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.NullCodeInfoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessAPI {

	/**
	 * Single shared instance, created on first use by getInstance. Most methods are static; the
	 * instance is needed only for the few instance methods such as requestTrend,
	 * requestFinanceData and requestDpStockData.
	 */
	private static BusinessAPI mSelf;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BusinessAPI getInstance() {
		if (mSelf == null) {
			mSelf = new BusinessAPI();
		}
		return mSelf;
	}

	/**
	 * Request number 18 carries the whole code array in one package. A null array sends nothing at
	 * all; setCancelAutoPush is the variant that sends 18 with m_pCode null.
	 */
	public static void setAutoPush(CodeInfo[] mPCode, Handler handler,
			ConnType bg) {
		if (mPCode != null) {
			SendDataStruct sendData = new SendDataStruct();
			sendData.m_reqNo = 18;
			sendData.m_pCode = mPCode;
			PackageFactory request = new PackageFactory(sendData, handler);
			NetManager.GetIns(bg, request);
		}
	}

	/**
	 * Wraps the single code in a one-element array and sends request 18 without a null check. A
	 * null pCode becomes an array holding one null element.
	 */
	public void setAutoPush(CodeInfo pCode, Handler handler, ConnType bg) {
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = 18;
		sendData.m_pCode = new CodeInfo[] { pCode };
		PackageFactory request = new PackageFactory(sendData, handler);
		NetManager.GetIns(bg, request);
	}

	/**
	 * 还款记录 功能号：721
	 * 
	 * @param pm
	 * @param mHandler
	 * @return
	 */
	public static int rrrzfz(Map<String, String> pm,
			Handler mHandler) {
		// A null map is replaced so the user info can still be merged. A caller's map is changed
		// in place, and user info entries overwrite caller entries with the same key because they
		// are added last.
		if (pm == null)
			pm = new HashMap<String, String>();
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 721, pm,
				mHandler, ConnType.MarginTrade);
	}

	/**
	 * 历史融资流水，信用 功能号：728
	 * 
	 * @param mHandler
	 * @return
	 */
	public static int rrfzbdls(Handler mHandler) {

		// Sends the user info map itself as the parameter set, with nothing added. The request
		// goes over the MarginTrade connection, as for the other credit calls nearby.
		return sendTradePack((short) 728,
				Session.getInstance().getUserInfo(), mHandler,
				ConnType.MarginTrade);

	}

	/**
	 * 划转记录 功能号：713
	 * 
	 * @param mHandler
	 * @return
	 */
	public static int rrfjyghcx(Handler mHandler) {
		// Same pattern as rrfzbdls: user info alone on MarginTrade. The overload further down that
		// takes a map sends the caller's map instead.
		return sendTradePack((short) 713,
				Session.getInstance().getUserInfo(), mHandler,
				ConnType.MarginTrade);
	}

	/**
	 * Uses the same request number 18 as setAutoPush but sets m_pCode to null, so the package
	 * carries no codes.
	 */
	public static void setCancelAutoPush(Handler handler, ConnType bg) {
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = 18;
		sendData.m_pCode = null;
		PackageFactory request = new PackageFactory(sendData, handler);
		NetManager.GetIns(bg, request);
	}

	/**
	 * 请求股票睇盘数据 功能号:11
	 */
	public static int requestStockData(CodeInfo[] Stock, Handler mHandler,
			ConnType bg) {
		// Returns whatever NetManager.GetIns reports for this package. Stock is passed through
		// unchecked, including null, and the caller chooses the connection.
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = Stock;
		m_data.m_reqNo = 11;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		return NetManager.GetIns(bg, request);
	}

	/**
	 * 排序报表请求
	 * 
	 * @param market
	 * @param begin
	 * @param count
	 * @param colID
	 * @param Ascending
	 * @param mHandler
	 * @param bg
	 * @param ReqNo
	 * @return
	 */
	public static int requestReportSport(short market, short begin,
			short count, int colID, final byte Ascending, Handler mHandler,
			ConnType bg, byte ReqNo) {
		// Shorter overload that forwards every argument to the version taking nSize, passing 0 for
		// it.
		return requestReportSport(market, begin, count, colID, (short) 0,
				Ascending, mHandler, bg, ReqNo);
	}

	public static int requestReportSport(short market, short begin,
			short count, int colID, short nSize, final byte Ascending,
			Handler mHandler, ConnType bg, byte ReqNo) {
		// Copies the sort window (begin, count), the sort column and the direction byte into the
		// request. The request number comes from the caller, so one method serves several report
		// kinds.
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_market = market;
		m_data.m_nBegin = begin;
		m_data.m_nCount = count;
		m_data.m_nColID = colID;
		m_data.m_nSize = 0;
		m_data.m_bAscending = Ascending;
		m_data.m_reqNo = ReqNo;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		return NetManager.GetIns(bg, request);
	}

	public void requestDpStockData(CodeInfo[] Stock, Handler mHandler) {
		// Always uses the Quote connection with request number 15; requestStockData, by contrast,
		// lets the caller choose the connection.
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = Stock;
		m_data.m_reqNo = 15;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		NetManager.GetIns(ConnType.Quote, request);
	}

	/**
	 * 获取财务数据 功能号:20
	 * 
	 * @param codeInfo
	 * @param mHandler
	 * @throws NullCodeInfoException
	 */
	public void requestFinanceData(CodeInfo codeInfo, Handler mHandler,
			ConnType bg) throws NullCodeInfoException {
		// Fails fast with NullCodeInfoException before anything is built, so a null code never
		// reaches NetManager.
		if (codeInfo == null) {
			throw new NullCodeInfoException();
		}
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = 20;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		NetManager.GetIns(bg, request);
	}

	/**
	 * 功能号:14
	 * 
	 * @param codeInfo
	 * @param mHandler
	 * @param bg
	 */
	public static void requestRealtime(CodeInfo codeInfo, Handler mHandler,
			ConnType bg) {

		// There is no null check here, unlike requestFinanceData. A null codeInfo is sent as a
		// one-element array holding null.
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = 14;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		NetManager.GetIns(bg, request);
	}

	/**
	 * 行情登录
	 * 
	 * @param mHandler
	 */
	public static void requestQuoteLogin(Handler mHandler) {
		// Passes null instead of a SendDataStruct, so PackageFactory receives only the handler;
		// the Quote connection is chosen explicitly.
		PackageFactory request = new PackageFactory(null, mHandler);
		NetManager.GetIns(ConnType.Quote, request);
	}

	/**
	 * 功能号:13
	 * 
	 * @param codeInfo
	 * @param mHandler
	 * @param bg
	 */
	public void requestTrend(CodeInfo codeInfo, Handler mHandler, ConnType bg) {
		// Request 13 for one code on the caller's connection. It is built the same way as
		// requestRealtime, differing only in the request number.
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = 13;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		NetManager.GetIns(bg, request);
	}

	// 769, 2561
	public static void getTrendDataAndAuto(CodeInfo codeInfo, Handler mHandler,
			ConnType bg) {
		// Bundles two asks into one CompAskData for the same code: type 769 first, then 2561, in
		// the order of the add calls. Both asks also carry the code as their private key. Request
		// number 0 and the caller's connection are passed to sendQuoteReq.
		CompAskData askData = new CompAskData();
		AskData ask2 = new AskData();
		ask2.m_nType = 769;
		ask2.m_nPrivateKey = codeInfo;
		ask2.m_pCode = new QuoteRequest[] { codeInfo };

		AskData auto = new AskData();
		auto.m_nPrivateKey = codeInfo;
		auto.m_nType = 2561;
		auto.m_pCode = new QuoteRequest[] { codeInfo };

		askData.addAskData(ask2);
		askData.addAskData(auto);

		sendQuoteReq(askData, (byte) 0, mHandler, bg);
	}

	public static void getLeadDataAndAuto(CodeInfo codeInfo, Handler mHandler,
			ConnType conn) {
		// Same pairing as getTrendDataAndAuto, except the first ask is type 1794 instead of 769.
		// The 2561 ask again follows it with the same code and private key.
		CompAskData askData = new CompAskData();
		AskData ask2 = new AskData();
		ask2.m_nType = 1794;
		ask2.m_nPrivateKey = codeInfo;
		ask2.m_pCode = new QuoteRequest[] { codeInfo };
		AskData auto = new AskData();
		auto.m_nPrivateKey = codeInfo;
		auto.m_nType = 2561;
		auto.m_pCode = new QuoteRequest[] { codeInfo };
		askData.addAskData(ask2);
		askData.addAskData(auto);
		sendQuoteReq(askData, (byte) 0, mHandler, conn);

	}

	public static void requestTick(CodeInfo codeInfo, short size,
			Handler mHandler) throws NullCodeInfoException {
		// A null code is rejected with a message before any package is built.
		if (codeInfo == null)
			throw new NullCodeInfoException("Null CodeInfo");
		System.out.println("requestTick---------------------------");
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = 16;
		// size is copied unchanged into m_nSize; no range check is done here.
		m_data.m_nSize = size;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		// Routing checks futures before Hong Kong, so a code that reports both goes to the Futures
		// connection; anything else uses Quote. reqDealDetail routes the same way, while
		// klineViewData tests Hong Kong last and lets it win.
		if (codeInfo.isFutures()) {// 期货
			NetManager.GetIns(ConnType.Futures, request);
		} else if (codeInfo.isHKStock()) {// 港股
			NetManager.GetIns(ConnType.HKSTOCK, request);
		} else {
			NetManager.GetIns(ConnType.Quote, request);
		}
	}

	/**
	 * 行情分析k线
	 */
	public static void requestKline(CodeInfo codeInfo, short nTAnali,
			short begin, short size, Handler mHandler)
			throws NullCodeInfoException {
		if (null == codeInfo) {
			throw new NullCodeInfoException("Null CodeInfo");
		}

		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = 17;
		// 参数为-1时类型为0，否则用参数指定的类型
		short m_nPKLineType = 0;
		if (nTAnali != -1)
			m_nPKLineType = nTAnali;

		// The period count is fixed at 1 for every type in this method.
		m_data.m_nPeriodNum = 1;
		// Types 1 to 4 all give 0x30, 5 gives 0x10, 6 gives 0x80 and 7 gives 0x90. Type 0 (from -1
		// or 0) and any other value fall to default and leave m_cPeriod as SendDataStruct set it.
		// Example: nTAnali 6 gives m_nPKLineType 6 and m_cPeriod 0x80.
		switch (m_nPKLineType) {
		case 1:
			m_data.m_cPeriod = 0x30;
			break;
		case 2:
			m_data.m_cPeriod = 0x30;
			break;
		case 3:
			m_data.m_cPeriod = 0x30;
			break;
		case 4:
			m_data.m_cPeriod = 0x30;
			break;
		case 5:
			m_data.m_cPeriod = 0x10;
			break;
		case 6:
			m_data.m_cPeriod = 0x80;
			break;
		case 7:
			m_data.m_cPeriod = 0x90;
			break;
		default:
			break;
		}

		// begin and size are sent unchanged; only the type is translated into a period byte.
		m_data.m_nSize = size;
		m_data.m_nBegin = begin;
		PackageFactory request = new PackageFactory(m_data, mHandler);
		NetManager.GetIns(ConnType.Quote, request);
	}

	/**
	 * 咨询服务-系列名称-资讯信息 8.1.12 功能号：20018
	 * 
	 * @param service_no
	 * @param mHandler
	 * @return
	 */
	public static int requestInfo(String service_no, Handler mHandler,
			String site) {
		// The same service number fills both l_service_no and vc_audit_no, and site goes to
		// vc_service_site. The remaining keys are sent as empty strings.
		Map<String, String> paramIn = new HashMap<String, String>();
		paramIn.put("l_service_no", service_no);
		paramIn.put("vc_audit_no", service_no);
		paramIn.put("vc_audit_depart", "");
		paramIn.put("vc_service_site", site);
		paramIn.put("vc_audit_depart", "");
		paramIn.put("vc_service_site1", "");

		// 构造发送数据
		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = 20018;
		sendData.m_params = paramIn;

		// 构造请求对象
		InfoRequest request = new InfoRequest(sendData, mHandler);

		// Info requests use InfoSendData and InfoRequest instead of the SendDataStruct and
		// PackageFactory pair used for quote packages.
		return NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * 证券公告 功能号：-25454
	 * 
	 * @param service_no
	 * @param mHandler
	 * @param site
	 */
	public static void requestBulletinSerNo(String service_no, Handler mHandler,
			String site) {
		// Builds the same parameter set as requestInfo. Only the function id -25454 differs, and
		// nothing is returned.
		Map<String, String> paramIn = new HashMap<String, String>();
		paramIn.put("l_service_no", service_no);
		paramIn.put("vc_audit_no", service_no);
		paramIn.put("vc_audit_depart", "");
		paramIn.put("vc_service_site", site);
		paramIn.put("vc_audit_depart", "");
		paramIn.put("vc_service_site1", "");
		// 构造发送数据
		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = -25454;
		sendData.m_params = paramIn;

		// 构造请求对象
		InfoRequest request = new InfoRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * 获取F10标题 功能号: 20526
	 * 
	 * @param stockCode
	 * @param service_no
	 * @param vc_service_no
	 * @param position
	 * @param requet_num
	 * @param mHandler
	 */
	public static int requestF10Title(String stockCode, String service_no,
			String vc_service_no, String position, String requet_num,
			Handler mHandler) {

		Map<String, String> paramIn = new HashMap<String, String>();
		paramIn.put("l_service_no", service_no);
		paramIn.put("vc_service_no", vc_service_no);
		// A null request count defaults to "20" and a null position to "0", so callers may omit
		// both.
		paramIn.put("l_request_num", requet_num == null ? "20" : requet_num);
		paramIn.put("vc_position_str", position == null ? "0" : position);
		// The stock code is sent under both vc_codes and vc_code.
		paramIn.put("vc_codes", stockCode);
		paramIn.put("vc_code", stockCode);

		// 构造发送数据
		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = 20526;
		sendData.m_params = paramIn;
		// 构造请求对象
		InfoRequest request = new InfoRequest(sendData, mHandler);

		return NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * 获取F10内容 功能号：20524
	 * 
	 * @param stockCode
	 * @param service_no
	 * @param mHandler
	 */
	public static int requestF10Content(String stockCode, String service_no,
			Handler mHandler) {
		Map<String, String> paramIn = new HashMap<String, String>();
		// service_no fills all three keys: l_serial_no, l_service_no and vc_service_no.
		paramIn.put("l_serial_no", service_no);
		paramIn.put("l_service_no", service_no);
		paramIn.put("vc_service_no", service_no);
		paramIn.put("vc_code", stockCode);
		// 构造发送数据
		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = 20524;
		sendData.m_params = paramIn;
		// 构造请求对象
		InfoRequest request = new InfoRequest(sendData, mHandler);

		return NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * 交易登录(功能号：200)
	 * 
	 * @param paramMap
	 * @param mHandler
	 */
	public static int requestJYlogin(Map<String, String> paramMap,
			Map<String, String> jrParams, Handler mHandler, ConnType bg) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// paramMap goes into m_params and jrParams into mJrParams as given. Unlike most trade
		// calls, no Session user info is merged here.
		sendData.m_funcId = 200;
		sendData.m_params = paramMap;
		sendData.mJrParams = jrParams;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);

		return NetManager.GetIns(bg, request);
	}

	/**
	 * 期货交易登陆 功能号：28017
	 * 
	 * @param paramMap
	 * @param mHandler
	 */
	public static int loginFutures(Map<String, String> paramMap,
			Map<String, String> jrParams, Handler mHandler) {

		// Copies branch_no into cellIndex in the caller's map before sending. paramMap must be
		// non-null and is changed in place; a missing branch_no stores null under cellIndex.
		paramMap.put("cellIndex", paramMap.get("branch_no"));

		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 28017;
		sendData.m_params = paramMap;
		sendData.mJrParams = jrParams;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);

		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 沪市A股 功能号：403
	 * 
	 * @param paramMap
	 * @param mHandler
	 */
	public static int querySTStocks(Map<String, String> paramMap,
			Handler mHandler, ConnType bg) {
		// With no caller map, the session map is sent as is. Otherwise the session entries are
		// merged into the caller's map and overwrite any keys they share.
		if (paramMap == null) {
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap.putAll(Session.getUserInfoMap());
		}
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 403;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);

		return NetManager.GetIns(bg, request);
	}

	/**
	 * 查询可撤市值 功能号：401
	 * 
	 * @param mHandler
	 * @param conn
	 */
	public static void queryWithdraw(Handler mHandler, ConnType conn) {
		Map<String, String> paramMap = Session.getUserInfoMap();
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 401;
		// action_in "1" is put into the map obtained from Session.getUserInfoMap() directly.
		// queryCurEntrust instead copies that map first and uses the same function 401 with
		// action_in "0" plus query keys.
		paramMap.put("action_in", "1");
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);

		NetManager.GetIns(conn, request);
	}

	/**
	 * 股票撤单 功能号：304
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void withdraw(Map<String, String> pm, Handler mHandler,
			ConnType conn) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// pm must be non-null. Session entries are added after the caller's, so they win on any
		// shared key.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 304;
		sendData.m_params = pm;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 资金查询 功能号：405
	 * 
	 * @param mHandler
	 */
	public static void queryMoney(Handler mHandler, ConnType conn) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		Map<String, String> paramMap = Session.getUserInfoMap();
		sendData.m_funcId = 405;
		sendData.m_params = paramMap;
		// The merged parameters are printed through printPm before the request is built.
		printPm(paramMap);
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);

		NetManager.GetIns(conn, request);
	}

	/**
	 * Writes each key and value to standard output, one line per entry framed by dashes. An empty
	 * map prints nothing, and a null map throws NullPointerException.
	 */
	public static void printPm(Map<String, String> pm) {
		for (Map.Entry<String, String> entry : pm.entrySet()) {
			System.out.println("-------------" + entry.getKey() + "-----"
					+ entry.getValue() + "---");
		}

	}

	/**
	 * 功能号：412(信用交易的资金查询)
	 * 
	 * @param paramMap
	 * @param mHandler
	 */
	public static void queryFundflow(Map<String, String> paramMap,
			Handler mHandler, ConnType conn) {

		JrSendData sendData = new JrSendData();
		// paramMap must be non-null; session fields are merged into it and replace caller values
		// on shared keys.
		paramMap.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 412;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 当日委托查询
	 * 
	 * @param mHandler
	 */
	public static void queryCurEntrust(Handler mHandler, ConnType conn) {
		JrSendData sendData = new JrSendData();
		// Starts from a new HashMap, so the query keys are added to a copy of the session fields
		// rather than to the map Session returned.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.putAll(Session.getUserInfoMap());
		paramMap.put("query_type", "1");
		paramMap.put("action_in", "0");
		paramMap.put("query_direction", "1");
		// Same function 401 as queryWithdraw, distinguished here by action_in "0" together with
		// query_type and query_direction "1".
		sendData.m_funcId = 401;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 功能号：-25451
	 * 
	 * @param mHandler
	 */
	public static void querySecurtyCompany(Handler mHandler, ConnType conn) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Sends a one-entry map with key and value "test" on the caller's connection; no session
		// data is included.
		paramMap.put("test", "test");
		// 构造发送数据
		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = -25451;

		sendData.m_params = paramMap;

		// 构造请求对象
		InfoRequest request = new InfoRequest(sendData, mHandler);

		NetManager.GetIns(conn, request);

	}

	/**
	 * 功能号：-25450
	 * 
	 * @param mHandler
	 */
	public static void queryBussiessDepartment(Map<String, String> paramMap,
			Handler mHandler, ConnType conn) {

		// 构造发送数据
		InfoSendData sendData = new InfoSendData();
		sendData.m_funcId = -25450;

		// The caller's map is sent as is, with no session merge.
		sendData.m_params = paramMap;

		// 构造请求对象
		InfoRequest request = new InfoRequest(sendData, mHandler);

		NetManager.GetIns(conn, request);
	}

	/**
	 * 当日成交查询
	 * 
	 * @param mHandler
	 */
	public static void queryCurBargain(Handler mHandler, ConnType conn) {
		JrSendData sendData = new JrSendData();
		Map<String, String> paramMap = Session.getUserInfoMap();
		// Function 402 with the session map alone; the structure matches queryMoney apart from the
		// id.
		sendData.m_funcId = 402;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 查询A股账号和席位号 功能号：407
	 */

	public static void getStockAccount(Handler mHandler, ConnType conn) {
		JrSendData sendData = new JrSendData();
		Map<String, String> paramMap = Session.getUserInfoMap();
		// Function 407 with the session map alone on the caller's connection.
		sendData.m_funcId = 407;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 委托交易 功能号：302
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void entrustStock(Map<String, String> pm, Handler mHandler,
			ConnType conn) {
		JrSendData sendData = new JrSendData();
		// Copies the session fields into a new map, then lays the caller's pm over them. Order
		// fields from the caller therefore override session values with the same key, and pm
		// itself is left unchanged.
		Map<String, String> newMap = new HashMap<String, String>(
				Session.getUserInfoMap());
		newMap.putAll(pm);
		sendData.m_funcId = 302;
		sendData.m_params = newMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 股票买入获取可委买数量
	 * <p>
	 * 功能号为301返回字段解释
	 * （保存）最大可委买量1!最大可委卖量2!JZ信息3!持仓平均价4!持仓资金5!最小报价单位6
	 * !ZF1(不明)7!禁止买卖标志8!证券当前参考价 交易所买入参考价 卖出参考价 买入限价 卖出限价 ZF7
	 * ZF8 ZF9涨跌停处理标志
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void getBuyEnableAmount(Map<String, String> pm,
			Handler mHandler, ConnType conn) {
		JrSendData sendData = new JrSendData();
		// Unlike entrustStock, the session fields are merged into pm after the caller's values and
		// so replace them on clashes; pm is modified.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 301;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 新债申购获取可委买数量(单独处理：买入和新债申购分开)
	 * <p>
	 * 功能号为301返回字段解释
	 * （保存）最大可委买量1!最大可委卖量2!JZ信息3!持仓平均价4!持仓资金5!最小报价单位6
	 * !ZF1(不明)7!禁止买卖标志8!证券当前参考价 交易所买入参考价 卖出参考价 买入限价 卖出限价 ZF7
	 * ZF8 ZF9涨跌停处理标志
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void getNewBuyEnableAmount(Map<String, String> pm,
			Handler mHandler, ConnType conn) {
		JrSendData sendData = new JrSendData();
		// entrust_prop and entrust_bs are read before the merge because putAll would replace them
		// with any session values under the same keys. They are written back only when the caller
		// set them. Example: caller entrust_bs "1" and session entrust_bs "2" sends "1".
		String temp = pm.get("entrust_prop");
		String temp2 = pm.get("entrust_bs");
		pm.putAll(Session.getUserInfoMap());
		if (temp != null) {
			pm.put("entrust_prop", temp);
		}
		if (temp2 != null) {
			pm.put("entrust_bs", temp2);
		}
		sendData.m_funcId = 301;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 功能号 421历史委托
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void queryHisEntrust(Map<String, String> pm, Handler mHandler,
			ConnType conn) {
		JrSendData sendData = new JrSendData();
		// Session fields overwrite the caller's on shared keys; pm must be non-null.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 421;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 功能号 411历史成交
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void queryHisBargain(Map<String, String> pm, Handler mHandler,
			ConnType conn) {
		JrSendData sendData = new JrSendData();
		// Built exactly like queryHisEntrust, with function 411 instead of 421.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 411;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 查询基金 7413
	 * 
	 * @param mHandler
	 */
	public static void queryFundInfo(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		Map<String, String> paramMap = null;
		// A null pm sends the session map itself, while a caller map has the session entries added
		// over its own. queryfundLot, queryTodayApply and queryFundUser follow the same pattern
		// with other function ids.
		if (pm == null) {
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap = pm;
			paramMap.putAll(Session.getUserInfoMap());
		}
		sendData.m_funcId = 7413;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 认购基金 7401
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void rengouFund(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// These fund calls use ConnType.Trade fixed instead of taking a connection argument. pm
		// must be non-null.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 7401;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 申购基金 7402
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void shengouFund(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 7402;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 赎回基金 7403
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void redeemFund(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		pm.putAll(Session.getUserInfoMap());
		// exceedflag defaults to "0" only when neither the caller nor the session map supplied it,
		// since the check runs after the merge.
		if (pm.get("exceedflag") == null) {
			pm.put("exceedflag", "0");
		}
		sendData.m_funcId = 7403;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金转换 7405
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void FundTransformation(Map<String, String> pm,
			Handler mHandler) {
		JrSendData sendData = new JrSendData();
		pm.putAll(Session.getUserInfoMap());
		// risk_flag is forced to an empty string after the merge, overriding any value from the
		// caller or the session.
		pm.put("risk_flag", "");
		sendData.m_funcId = 7405;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 撤单 7404
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void withdrawFund(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		pm.putAll(Session.getUserInfoMap());
		// Same merge-and-send shape as rengouFund, with function 7404.
		sendData.m_funcId = 7404;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 分红设置 7406
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void dividFund(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		pm.putAll(Session.getUserInfoMap());
		// Same merge-and-send shape as rengouFund, with function 7406.
		sendData.m_funcId = 7406;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 查询基金份额 7411
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void queryfundLot(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		Map<String, String> paramMap = null;
		if (pm == null) {
			// Null pm falls back to the bare session map, as in queryFundInfo.
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap = pm;
			paramMap.putAll(Session.getUserInfoMap());
		}
		sendData.m_funcId = 7411;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 当日申请 7410
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void queryTodayApply(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		Map<String, String> paramMap = null;
		if (pm == null) {
			// Null pm falls back to the bare session map, as in queryFundInfo.
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap = pm;
			paramMap.putAll(Session.getUserInfoMap());
		}
		sendData.m_funcId = 7410;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 历史申请 7450
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void queryHistoryApply(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// Same function id 7450 as queryfundHisApply, built the same way.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 7450;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 历史成交 7452
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void queryHistoryDeal(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// Same function 7452 as queryfundHisDeal, which reaches NetManager through sendTradePack
		// instead.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 7452;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 查询基金交易用户信息 7414
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void queryFundUser(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		Map<String, String> paramMap = null;
		if (pm == null) {
			// Null pm falls back to the bare session map, as in queryFundInfo.
			paramMap = Session.getUserInfoMap();
		} else {
			paramMap = pm;
			paramMap.putAll(Session.getUserInfoMap());
		}
		sendData.m_funcId = 7414;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 查询用户信息 功能号：415
	 * 
	 * @param mHandler
	 */
	public static void queryUserInfo(Handler mHandler, ConnType conn) {
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 415;
		// Function 415 with the session map alone on the caller's connection.
		sendData.m_params = Session.getUserInfoMap();
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 开通基金交易用户 7418
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void openFundUser(Map<String, String> pm, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// pm must be non-null; the session fields are merged into it before sending on Trade.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 7418;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 功能号 ：7450 历史申请 基金帐号
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void queryfundHisApply(Map<String, String> pm,
			Handler mHandler) {
		JrSendData sendData = new JrSendData();
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 7450;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 功能号：7452 历史成交 基金帐号
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void queryfundHisDeal(Map<String, String> pm, Handler mHandler) {
		// Merges the session fields into pm, then hands off to sendTradePack, which sends the map
		// unchanged on Trade.
		pm.putAll(Session.getUserInfoMap());
		sendTradePack((short) 7452, pm, mHandler,
				ConnType.Trade);
	}

	/**
	 * 发送交易数据包(调用此函数前预先把用户信息拼到pm中)
	 * 
	 * @param functionId
	 * @param sendEntity
	 *            发送参数列表
	 * @param mHandler
	 * @param conn
	 * @return
	 */
	public static int sendTradePack(short functionId,
			Map<String, String> sendEntity, Handler mHandler, ConnType conn) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// The function id and map go into a JrSendData with no merge or copy; the map reference is
		// stored as given. The result of NetManager.GetIns is returned.
		sendData.m_funcId = functionId;
		sendData.m_params = sendEntity;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);

		return NetManager.GetIns(conn, request);
	}

	public static int sendTradePack(short functionId,
			Map<String, String> sendEntity, Map<String, String> jrParams,
			Handler mHandler, ConnType conn) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = functionId;
		sendData.m_params = sendEntity;
		// Also stores the separate jrParams map. changePassword is its only caller in this class.
		sendData.mJrParams = jrParams;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);

		return NetManager.GetIns(conn, request);
	}

	/**
	 * 基金公司信息7417
	 * 
	 * @param mHandler
	 */
	public static void queryFundCompanyInfo(Handler mHandler) {
		// Session map alone, sent through sendTradePack on Trade.
		Map<String, String> paramMap = Session.getUserInfoMap();
		sendTradePack((short) 7417, paramMap,
				mHandler, ConnType.Trade);
	}

	/**
	 * 查询风险提示题目 28308
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void queryFengXianTiMu(Map<String, String> pm,
			Handler mHandler) {
		// pm must be non-null; the session fields are merged in before sending.
		pm.putAll(Session.getUserInfoMap());
		sendTradePack((short) 28308, pm,
				mHandler, ConnType.Trade);
	}

	/**
	 * 风险答案写入 28307
	 * 
	 * @param commBatchEntrustInfo
	 * @param mHandler
	 */
	public static void setFengxian(String commBatchEntrustInfo, Handler mHandler) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// The answer string travels under CommBatchEntrustInfo. Session fields are added
		// afterwards and would replace that key if the session map held it.
		paramMap.put("CommBatchEntrustInfo", commBatchEntrustInfo);
		paramMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 28307, paramMap, mHandler,
				ConnType.Trade);
	}

	/**
	 * 查询银行账户 452
	 */
	public static void queryBankAccount(Handler mHandler, ConnType conType) {
		// Sends the session map alone with function 452 on the caller's connection.
		sendTradePack((short) 452,
				Session.getUserInfoMap(), mHandler, conType);
	}

	/**
	 * 银证转账 500
	 */
	public static void bankTransfer(Map<String, String> params,
			Handler mHandler, ConnType bankPort) {
		// fund_account is saved before the merge and restored after it, so a caller-chosen account
		// survives even when the session map has its own. Other caller keys shared with the
		// session are overwritten. bankPostBalance, xinkaiHuiGou, bjhgQueryJinE and liJiGouHui use
		// the same save-and-restore step.
		String fund_account = params.get("fund_account");
		params.putAll(Session.getUserInfoMap());
		if (fund_account != null) {
			params.put("fund_account", fund_account);
		}
		sendTradePack((short) 500, params, mHandler,
				bankPort);
	}

	/**
	 * 银行端查余额 502
	 */
	public static void bankPostBalance(Map<String, String> pm, Handler mHandler,
			ConnType conType) {
		String fund_account = pm.get("fund_account");
		pm.putAll(Session.getUserInfoMap());
		if (fund_account != null) {
			pm.put("fund_account", fund_account);
		}
		sendTradePack((short) 502, pm, mHandler,
				conType);
	}

	/**
	 * 查询银证转账流水 501
	 */
	public static void queryTBankFlow(Map<String, String> pm, Handler mHandler,
			ConnType bankPort) {
		// A null pm sends the session map itself; otherwise the session fields are merged into the
		// caller's map.
		if (pm == null) {
			pm = Session.getUserInfoMap();
		} else {
			pm.putAll(Session.getUserInfoMap());
		}
		sendTradePack((short) 501, pm, mHandler,
				bankPort);
	}

	/**
	 * 查询历史银证转账流水 418
	 */
	public static void queryHisBankFlow(Map<String, String> pm,
			Handler mHandler) {

		pm.putAll(Session.getUserInfoMap());
		// The connection comes from Session.getConnType() rather than a parameter. pm must be
		// non-null.
		sendTradePack((short) 418, pm, mHandler,
				Session.getConnType());
	}

	/**
	 * 修改密码 功能号：201(期货 28018，查询密码 -533)
	 * 
	 * @param oldpwd
	 *            原始密码
	 * @param newpwd
	 *            新密
	 * @param type
	 *            密码类型(0：交易密码 1：通讯密码 2：轻松输通讯密码 3：查询密码)
	 * @param mHandler
	 * @param conn
	 */
	public static void changePassword(String oldpwd, String newpwd,
			String type, Handler mHandler, ConnType conn) {
		Map<String, String> pm = new HashMap<String, String>();
		// type must be non-null because equals is called on it below. The new password fills both
		// new_password and new_password_check, and the session fields are merged over these
		// entries afterwards.
		pm.put("password_type", type);
		pm.put("old_password", oldpwd);
		pm.put("new_password", newpwd);
		pm.put("new_password_check", newpwd);
		Map<String, String> userInfo = Session.getUserInfoMap();
		pm.putAll(userInfo);
		// 查询密码放在jr_params中，需要特殊处理
		if (type.equals("3")) {
			// The jr map takes account, branch and safety fields straight from userInfo, so any
			// key the session lacks becomes a null value. This branch sends function -533 on
			// ConnType.Trade whatever conn was passed.
			Map<String, String> jrMap = new HashMap<String, String>();
			jrMap.put("fund_account", userInfo.get("fund_account"));
			jrMap.put("fundaccount", userInfo.get("fund_account"));
			jrMap.put("old_password", oldpwd);
			jrMap.put("new_password", newpwd);
			jrMap.put("entrust_safety", userInfo.get("entrust_safety"));
			jrMap.put("branch_no", userInfo.get("branch_no"));
			sendTradePack((short) -533, pm, jrMap,
					mHandler, ConnType.Trade);
		} else {
			// Other types also send the old password under password. Function 28018 is chosen only
			// for FuturesTrade and 201 for any other connection; for example, type "0" on Trade
			// sends 201.
			pm.put("password", oldpwd);
			if (conn == ConnType.FuturesTrade) {// 期货修改密码
				sendTradePack((short) 28018, pm,
						mHandler, conn);
			} else {// 普通的修改
				sendTradePack((short) 201, pm,
						mHandler, conn);
			}
		}
	}

	/**
	 * 初始化股票行情数据
	 * 
	 * @param handler
	 */
	public static void initStockQuoteData(Handler handler) {
		AskData askData = new AskData();
		ReqSimpleInitSrv req = new ReqSimpleInitSrv();
		// Zero CRCs go to both markets when the cached CRCs fail to load or fewer than two are
		// listed. Otherwise the first and second stored entries supply the CRCs for 4352 and 4608
		// in that order, so the stored list order must match.
		if (!QuoteConfig.getInstance().loadCrc()) {
			req.addMarketCRC((short) 4352, 0);
			req.addMarketCRC((short) 4608, 0);
		} else if (QuoteConfig.getInstance().getMCList() == null
				|| QuoteConfig.getInstance().getMCList().size() < 2) {
			req.addMarketCRC((short) 4352, 0);
			req.addMarketCRC((short) 4608, 0);
		} else {
			List<MarketCRC> mclist = QuoteConfig.getInstance().getMCList();
			req.addMarketCRC((short) 4352,
					mclist.get(0).m_lCRC);
			req.addMarketCRC((short) 4608,
					mclist.get(1).m_lCRC);
		}
		// Type 1034 with index 0 on the Quote connection. The request number byte is 0, as in
		// every call to sendQuoteReq in this class.
		askData.m_nType = 1034;
		askData.m_pCode = new QuoteRequest[] { req };
		askData.m_nIndex = 0;
		sendQuoteReq(askData, (byte) 0, handler, ConnType.Quote);
	}

	/**
	 * 初始化期货行情数据
	 * 
	 * @param mHandler
	 */
	public static void initFuturesQuoteData(Handler mHandler) {
		AskData askData = new AskData();
		ReqInitSrv request = new ReqInitSrv();
		// The futures init data is loaded only when isFuturesInit reports it has not been yet,
		// before any of its CRCs are read.
		if (!QuoteConfig.getInstance().isFuturesInit()) {
			QuoteConfig.getInstance().loadFuturesInitData();
		}
		// Four ServerCompare entries are added, each pairing a code with the CRC QuoteConfig holds
		// for that same code, in the order 16896, 16640, 17664, 17152.
		ServerCompare serverCompare = new ServerCompare(
				(short) 16896,
				QuoteConfig.getInstance().getInitDataCrc(
						(short) 16896));
		request.addServerCompare(serverCompare);
		serverCompare = new ServerCompare(
				(short) 16640,
				QuoteConfig.getInstance().getInitDataCrc(
						(short) 16640));
		request.addServerCompare(serverCompare);
		serverCompare = new ServerCompare(
				(short) 17664,
				QuoteConfig.getInstance().getInitDataCrc(
						(short) 17664));
		request.addServerCompare(serverCompare);
		serverCompare = new ServerCompare(
				(short) 17152,
				QuoteConfig.getInstance().getInitDataCrc(
						(short) 17152));
		request.addServerCompare(serverCompare);
		// Type 257 is sent through sendFuturesReq, which uses the Futures connection.
		askData.m_nType = 257;
		askData.m_pCode = new QuoteRequest[] { request };
		askData.m_nIndex = 0;
		sendFuturesReq(askData, (byte) 0, mHandler);
	}

	/**
	 * 获取股票财务数据
	 * 
	 * @param codeInfos
	 * @param handler
	 * @param quoteNo
	 */
	public static void getFinanceData(CodeInfo[] codeInfos, Handler handler,
			byte quoteNo) {
		// Type 1036 on Quote with the private key flag off, so no ask key is set even for one
		// code.
		sendQuoteReq(codeInfos, (short) 1036, (byte) 0,
				handler, ConnType.Quote, false);
	}

	/**
	 * 获取股票财务数据
	 * 
	 * @param codeInfo
	 * @param handler
	 * @param quoteNo
	 */
	public static void getFinanceData(CodeInfo codeInfo, Handler handler,
			byte quoteNo) {
		// Single-code form of the same 1036 request, also without a private key.
		sendQuoteReq(codeInfo, (short) 1036, (byte) 0, handler,
				ConnType.Quote, false);
	}

	/**
	 * 发送行情数据请求
	 * 
	 * @param askData
	 *            请求实例
	 * @param reqNo
	 * @param handler
	 * @param connType
	 *            连接类型
	 * @return 取得的连接对象
	 */
	private static int sendQuoteReq(QuoteRequest askData, byte reqNo,
			Handler handler, ConnType connType) {
		// Accepts any QuoteRequest, so a plain AskData or a CompAskData bundle both fit. It only
		// wraps the request in a SendDataStruct and returns GetIns's result.
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = reqNo;
		sendData.mAskData = askData;
		PackageFactory pf = new PackageFactory(sendData, handler);
		return NetManager.GetIns(connType, pf);
	}

	/**
	 * 发送期货行情数据请求 21.8 期货初始化
	 * 
	 * @param askData
	 *            请求实例
	 * @param reqNo
	 * @param handler
	 */

	private static void sendFuturesReq(AskData askData, byte reqNo,
			Handler handler) {
		// Same wrapping as the QuoteRequest form of sendQuoteReq, but fixed to the Futures
		// connection and with no return value.
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = reqNo;
		sendData.mAskData = askData;
		PackageFactory pf = new PackageFactory(sendData, handler);
		NetManager.GetIns(ConnType.Futures, pf);
	}

	private static int sendQuoteReq(QuoteRequest[] askData, short type,
			byte reqNo, Handler handler, ConnType connType,
			boolean setPrivatekey) {
		// Builds one AskData around the whole array. The private key is set only when requested
		// and the array holds exactly one CodeInfo. Example: getExRightData with two codes sends
		// no key; with one code it uses that code.
		AskData ask = new AskData();
		ask.m_pCode = askData;
		ask.m_nType = type;
		if (setPrivatekey && askData != null && askData.length == 1
				&& askData[0] instanceof CodeInfo) {
			ask.m_nPrivateKey = (CodeInfo) askData[0];
		}
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = reqNo;
		sendData.mAskData = ask;
		PackageFactory pf = new PackageFactory(sendData, handler);
		return NetManager.GetIns(connType, pf);
	}

	private static void sendQuoteReq(QuoteRequest askData, short type,
			byte reqNo, Handler handler, ConnType connType,
			boolean setPrivatekey) {
		// Wraps the single request in a one-element array; setting the private key needs only the
		// flag and a CodeInfo. Unlike the array form, it returns nothing.
		AskData ask = new AskData();
		ask.m_pCode = new QuoteRequest[] { askData };
		ask.m_nType = type;
		if (setPrivatekey && askData instanceof CodeInfo) {
			ask.m_nPrivateKey = (CodeInfo) askData;
		}
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = reqNo;
		sendData.mAskData = ask;
		PackageFactory pf = new PackageFactory(sendData, handler);
		NetManager.GetIns(connType, pf);
	}

	/**
	 * 发送配置文件请求
	 * 
	 * @param reqNo
	 * @param handler
	 * @param connType
	 */
	private static void sendFileReq(byte reqNo, Handler handler,
			ConnType connType) {
		// Carries a new ReqTextData instead of an AskData. The request number comes from the
		// caller; getZhibiaoBaseData passes 24.
		ReqTextData textData = new ReqTextData();
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = reqNo;
		sendData.reqTextData = textData;
		PackageFactory pf = new PackageFactory(sendData, handler);
		NetManager.GetIns(connType, pf);
	}

	// /////////////////////////////////////////////////
	// 10.1 子系统-功能接口
	// /////////////////////////////////////////////////

	public static void getZhibiaoBaseData(Handler handler) {
		sendFileReq((byte) 24, handler, ConnType.Quote);
	}

	public static void getExRightData(CodeInfo[] codeInfos, Handler handler) {
		// Type 1037 with the private key flag on, so a one-code array is keyed by its code.
		sendQuoteReq(codeInfos, (short) 1037, (byte) 0,
				handler, ConnType.Quote, true);
	}

	public static void getBlockData(String blockName, Handler handler) {
		AskData askData = new AskData();
		// A null or empty name attaches no ReqBlock, so type 1038 is sent without a block request.
		if (null != blockName && blockName.length() != 0) {
			ReqBlock reqData = new ReqBlock();
			reqData.mBlockName = blockName;
			askData.m_pCode = new QuoteRequest[] { reqData };
		}
		askData.m_nType = 1038;
		sendQuoteReq(askData, (byte) 0, handler, ConnType.Quote);
	}

	// /////////////////////////////////////////////////
	// 10.2 实时交易类-功能接口
	// /////////////////////////////////////////////////

	/**
	 * 获取基础行情数据 <br>
	 * application:股票行情储存基础行情数据用
	 * 
	 * @param codeInfos
	 *            请求参数数组
	 * @param handler
	 *            消息句柄
	 */
	public static void getQuoteBaseData(CodeInfo[] codeInfos, Handler handler) {
		// Type 1035 with the private key flag set, so a one-code array is keyed by that code. The
		// overloads below differ only in connection or in taking a single code.
		sendQuoteReq(codeInfos, (short) 1035, (byte) 0, handler,
				ConnType.Quote, true);
	}

	/**
	 * 获取基础行情数据 <br>
	 * application:股票行情储存基础行情数据用
	 * 
	 * @param codeInfos
	 *            请求参数数组
	 * @param handler
	 *            消息句柄
	 * @param conn
	 *            连接类型
	 */
	public static void getQuoteBaseData(CodeInfo[] codeInfos, Handler handler,
			ConnType conn) {
		sendQuoteReq(codeInfos, (short) 1035, (byte) 0, handler,
				conn, true);
	}

	/**
	 * 获取基础行情数据 <br>
	 * application:股票行情储存基础行情数据用
	 * 
	 * @param codeInfo
	 *            请求参数
	 * @param handler
	 *            消息句柄
	 */
	public static void getQuoteBaseData(CodeInfo codeInfo, Handler handler) {
		sendQuoteReq(codeInfo, (short) 1035, (byte) 0, handler,
				ConnType.Quote, true);
	}

	public static void getFuturesBaseData(CodeInfo[] codeInfos, Handler handler) {
		// Logs through Log.i before sending the same 1035 request on the Futures connection.
		Log.i("maft", "getFuturesBaseData");
		sendQuoteReq(codeInfos, (short) 1035, (byte) 0, handler,
				ConnType.Futures, true);
	}

	/**
	 * 获得港股基础行情数据
	 * 
	 * @param codeInfos
	 * @param handler
	 */
	public static void getHKBaseData(CodeInfo[] codeInfos, Handler handler) {
		// Same 1035 request as getQuoteBaseData, routed to the HKSTOCK connection.
		sendQuoteReq(codeInfos, (short) 1035, (byte) 0, handler,
				ConnType.HKSTOCK, true);
	}

	/**
	 * 获取实时数据和基础行情数据
	 * <p>
	 * <b>注意:只用于外盘行情<b>
	 * <p>
	 * 
	 * @param codeInfos
	 * @param mHandler
	 */
	public static int getQuoteData(CodeInfo[] codeInfos, Handler mHandler) {
		// Base data 1035 is added before real-time 513, both over the same code array; no private
		// keys are set.
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		return sendQuoteReq(compAsk, (byte) 0, mHandler,
				ConnType.Quote);
	}

	/**
	 * 获取基础行情和实时数据
	 * <p>
	 * <b>注意：查询多个证券只取最后一个证券的实时数据<b>
	 * <p>
	 * 
	 * @param codeInfos
	 * @param mHandler
	 * @return
	 *         <p>
	 *         <b>SessionID</b>
	 */
	public static int getQuoteBaseAndRealtimeData(CodeInfo[] codeInfos,
			Handler mHandler, ConnType connType) {
		// Same 1035-then-513 bundle as getQuoteData, with the connection chosen by the caller.
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		return sendQuoteReq(compAsk, (byte) 0, mHandler, connType);
	}

	public static int getQuoteRealTimeData(CodeInfo[] codeInfos, Handler mHandler) {
		// Sends only the 513 ask as a plain AskData on Quote.
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = codeInfos;
		return sendQuoteReq(ask1, (byte) 0, mHandler,
				ConnType.Quote);
	}

	public static int getQuoteData(CodeInfo[] codeInfos, Handler mHandler,
			ConnType conn) {
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		// Same bundle as the two-argument getQuoteData, on the caller's connection.
		return sendQuoteReq(compAsk, (byte) 0, mHandler, conn);
	}

	/**
	 * 注册自动推送 注意:注册推送后行情服务器会自动推送指定证券的实时数据
	 * 
	 * @param codeInfos
	 * @param mHandler
	 * @param conn
	 */
	public static int registAutoPush(CodeInfo[] codeInfos, Handler mHandler,
			ConnType conn) {
		// Even a single push ask is wrapped in CompAskData. The send is done inline rather than
		// through sendQuoteReq, with the same request number 0.
		AskData auto = new AskData();
		auto.m_nType = 2561;
		auto.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(auto);
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = 0;
		sendData.mAskData = compAsk;
		PackageFactory pf = new PackageFactory(sendData, mHandler);
		return NetManager.GetIns(conn, pf);
	}

	/**
	 * 注册自动推送,并请求此证券的实时数据和基础行情数据<br>
	 * 注意:注册推送后行情服务器会自动推送指定证券的实时数据
	 * 
	 * @param codeInfos
	 * @param mHandler
	 * @param conn
	 */
	public static int getQuoteDataWithAuto(CodeInfo[] codeInfos,
			Handler mHandler, ConnType conn) {
		// The bundle order is 1035, 513, then 2561, all over the same code array and without
		// private keys.
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = codeInfos;
		AskData auto = new AskData();
		auto.m_nType = 2561;
		auto.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(auto);
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = 0;
		sendData.mAskData = compAsk;
		PackageFactory pf = new PackageFactory(sendData, mHandler);
		return NetManager.GetIns(conn, pf);
	}

	/**
	 * 获取分钟线数据、实时行情数据并注册自动推送
	 */
	public static int getQuoteDataWithCalAuto(CodeInfo[] codeInfos,
			Handler mHandler, ConnType conn) {
		// Same three-part bundle as getQuoteDataWithAuto, but 519 replaces 1035 as the first ask.
		AskData ask2 = new AskData();
		ask2.m_nType = 519;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = codeInfos;
		AskData auto = new AskData();
		auto.m_nType = 2561;
		auto.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(auto);
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = 0;
		sendData.mAskData = compAsk;
		PackageFactory pf = new PackageFactory(sendData, mHandler);
		return NetManager.GetIns(conn, pf);
	}

	/**
	 * 服务于2，3，4个界面的数据获取
	 * 
	 * @param codeInfos
	 * @param mHandler
	 * @param type
	 * @param bg
	 */
	public static void getQuoteData(CodeInfo[] codeInfos, Handler mHandler,
			short type, ConnType bg) {
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = type;
		ask1.m_pCode = codeInfos;
		// codeInfos must be non-null since its length is read. The private key goes only on the
		// second ask, and only for a one-code array.
		if (codeInfos.length == 1) {
			ask1.m_nPrivateKey = codeInfos[0];
		}
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		sendQuoteReq(compAsk, (byte) 0, mHandler, bg);
	}

	/**
	 * 服务于2（分析-K线），3，4个界面的数据获取
	 * 
	 * @param codeInfos
	 * @param mHandler
	 * @param period
	 * @param begin
	 * @param size
	 * @param bg
	 */
	public static void getKlineCompData(CodeInfo[] codeInfos, Handler mHandler,
			short period, int begin, short size, ConnType bg) {
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		AskData ask1 = new AskData();
		ask1.m_nType = 1026;

		// 未列出的周期按原值发送
		short youbiao = period;
		short periodNum = 1;
		// Periods 1 to 7 map to 0x30, 0x40, 0x50, 0x60, 0x10, 0x80 and 0x90, and the period count
		// stays 1 for all of them. Example: period 3 sends 0x50 with count 1, while period 9 is
		// sent as 9.
		switch (period) {
		case 1:
			youbiao = 0x30;
			break;
		case 2:
			youbiao = 0x40;
			break;
		case 3:
			youbiao = 0x50;
			break;
		case 4:
			youbiao = 0x60;
			break;
		case 5:
			youbiao = 0x10;
			break;
		case 6:
			youbiao = 0x80;
			break;
		case 7:
				youbiao = 0x90;

			break;
		}
		ReqDayData ds = new ReqDayData();
		ds.setBeginPosition(begin);
		// Only the first code builds the day request and the private key, so an empty array
		// throws. The 1035 and 2561 asks still use the whole array.
		ds.setCodeInfo(codeInfos[0]);
		ds.setDay(size);
		ds.setPeriod(youbiao);
		ds.setPeriodNum(periodNum);

		ask1.m_pCode = new QuoteRequest[] { ds };
		ask1.m_nPrivateKey = codeInfos[0];
		AskData auto = new AskData();
		auto.m_nType = 2561;
		auto.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		// The bundle order is 1035, then the 1026 kline ask, then 2561.
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(auto);
		sendQuoteReq(compAsk, (byte) 0, mHandler, bg);
	}

	/**
	 * 服于行情中分析-5，6A股股的数据获取
	 * <p>
	 * <b>注意：调用此方法只能请求沪深A股的财务股本信息</b>
	 * <p>
	 * 
	 * @param codeInfos
	 * @param mHandler
	 * @param bg
	 */
	public static void getFinanceSharesData(CodeInfo[] codeInfos,
			Handler mHandler, ConnType bg) {
		AskData ask = new AskData();
		ask.m_nType = 1036;
		ask.m_pCode = codeInfos;
		// Unlike most quote requests here, the private key is an AnsFinanceData.KindType rather
		// than a CodeInfo.
		AnsFinanceData.KindType pr = new AnsFinanceData.KindType();
		pr.mLow = (short) 0x0100;// 公司股本数据
		ask.m_nPrivateKey = pr;
		sendQuoteReq(ask, (byte) 0, mHandler, bg);
	}

	/**
	 * 服于行情中分析-5，6排名变化
	 * <p>
	 * <b>注意：调用此方法只能请求沪深A股的财务股本信息</b>
	 * <p>
	 * 
	 * @param codeInfo
	 * @param mHandler
	 * @param bg
	 */
	public static void getFinanceSharesData(CodeInfo codeInfo, Handler mHandler,
			ConnType bg) {
		AskData ask = new AskData();
		ask.m_nType = 1036;
		ask.m_pCode = new QuoteRequest[] { codeInfo };
		// Same type 1036 for a single code, with KindType values that differ from the array form.
		AnsFinanceData.KindType kind = new AnsFinanceData.KindType();
		kind.mLow = (short) 0x0101;// 公司股本数据(请求装填)
		kind.mHigh = (short) 0x04;// 具体哪个数据
		ask.m_nPrivateKey = kind;
		sendQuoteReq(ask, (byte) 0, mHandler, bg);
	}

	/**
	 * 
	 * @param codeInfos
	 * @param mHandler
	 * @param bg
	 */
	public static void getPaimingChangeHandData(CodeInfo[] codeInfos,
			Handler mHandler, ConnType bg) {
		AskData ask = new AskData();
		ask.m_nType = 1036;
		ask.m_pCode = codeInfos;
		AnsFinanceData.KindType kind = new AnsFinanceData.KindType();
		// The 1036 ask with KindType 0x0100 is added after a 1035 base ask over the same codes.
		kind.mLow = (short) 0x0100;
		ask.m_nPrivateKey = kind;

		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask);
		sendQuoteReq(compAsk, (byte) 0, mHandler, bg);
	}

	/**
	 * 查询驿站 功能号：6177
	 * 
	 * @param hashMap
	 * @param mHandler
	 */
	public static void queryThirdMarket(HashMap<String, String> hashMap,
			Handler mHandler) {
		// A null map is replaced so the session fields can be merged; a caller's map is changed in
		// place.
		if (hashMap == null) {
			hashMap = new HashMap<String, String>();
		}
		hashMap.putAll(Session.getUserInfoMap());
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 6177;
		sendData.m_params = hashMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * k线组合数据请求
	 * 
	 * @param codeInfo
	 * @param mHandler
	 * @param period
	 * @param begin
	 * @param size
	 * @param type
	 * @return
	 */
	public static int klineViewData(CodeInfo codeInfo, Handler mHandler,
			short period, int begin, short size, int type) {

		AskData ask1 = new AskData();
		ask1.m_nType = 1026;

		// 未列出的周期按原值发送
		short youbiao = period;
		short periodNum = 1;
		// Adds period 0 (0xC0) and, unlike getKlineCompData, sets the period count: 7 for period
		// 6, 30 for period 7 and 1 otherwise. Example: period 7 sends 0x90 with count 30; period 8
		// is sent as 8 with count 1.
		switch (period) {
		case 0:
			youbiao = 0xC0;
			break;
		case 1:
			youbiao = 0x30;
			break;
		case 2:

			youbiao = 0x40;
			break;
		case 3:
			youbiao = 0x50;
			break;
		case 4:
			youbiao = 0x60;
			break;

		case 5:
			youbiao = 0x10;
			break;

		case 6:
			youbiao = 0x80;
			periodNum = 7;
			break;

		case 7:
			youbiao = 0x90;
			periodNum = 30;
			break;
		}// switch

		ReqDayData ds = new ReqDayData();
		ds.setBeginPosition(begin);
		ds.setCodeInfo(codeInfo);
		ds.setDay(size);
		ds.setPeriod(youbiao);
		ds.setPeriodNum(periodNum);

		ask1.m_pCode = new QuoteRequest[] { ds };
		ask1.m_nPrivateKey = codeInfo;
		CompAskData compAsk = new CompAskData();
		// The kline ask is always first in the bundle.
		compAsk.addAskData(ask1);

		// Types 2 to 4 add push registration right after the kline ask; any other type sends the
		// kline ask alone.
		if (type == 2 || type == 3 || type == 4) {
			AskData auto = new AskData();
			auto.m_nType = 2561;
			auto.m_pCode = new QuoteRequest[] { codeInfo };
			compAsk.addAskData(auto);
		}

		// Extra asks follow the push: type 2 adds 1035, type 3 adds 1035 then 513, and type 4 adds
		// 513. Example: type 3 sends 1026, 2561, 1035, 513 in that order.
		switch (type) {
		case 2:
			AskData ask2 = new AskData();
			ask2.m_nType = 1035;
			ask2.m_pCode = new QuoteRequest[] { codeInfo };
			compAsk.addAskData(ask2);
			break;
		case 3:
			AskData ask3 = new AskData();
			ask3.m_nType = 1035;
			ask3.m_pCode = new QuoteRequest[] { codeInfo };
			compAsk.addAskData(ask3);

			AskData ask4 = new AskData();
			ask4.m_nType = 513;
			ask4.m_pCode = new QuoteRequest[] { codeInfo };
			compAsk.addAskData(ask4);
			break;
		case 4:
			AskData ask5 = new AskData();
			ask5.m_nType = 513;
			ask5.m_pCode = new QuoteRequest[] { codeInfo };
			compAsk.addAskData(ask5);
			break;
		}// switch

		// The connection defaults to Quote. The Hong Kong test runs after the futures one, so a
		// code that answers true to both goes to HKSTOCK. codeInfo must be non-null here since its
		// methods are called.
		ConnType bg = ConnType.Quote;

		if (codeInfo.isFutures()) {
			bg = ConnType.Futures;
		}
		if (codeInfo.isHKStock()) {
			bg = ConnType.HKSTOCK;
		}
		int ret = sendQuoteReq(compAsk, (byte) 0, mHandler, bg);
		return ret;
	}

	/**
	 * 除权K线
	 * 
	 * @param code
	 * @param mHandler
	 */

	public static void requestKLineXR(CodeInfo code, Handler mHandler) {
		// Same type 1037 as getExRightData, but sent as a plain AskData without a private key,
		// always on Quote.
		AskData ask = new AskData();
		ask.m_nType = 1037;
		ask.m_pCode = new QuoteRequest[] { code };
		sendQuoteReq(ask, (byte) 0, mHandler, ConnType.Quote);

	}

	/**
	 * 功能号：2306获取市场状态<br>
	 * 
	 * @param handler
	 *            消息句柄
	 */
	public static void requestTime(Handler handler) {
		// An empty array rather than null is sent with type 2306, so the ask carries no codes and
		// no private key.
		sendQuoteReq(new QuoteRequest[0], (short) 2306, (byte) 0,
				handler, ConnType.Quote, false);
	}

	/**
	 * 资讯类查询数据 功能号：20296
	 * 
	 * @param handler
	 * @param vc_pos
	 * @param request_num
	 * @return
	 */
	public static int requestOuterPlate(Handler handler, int vc_pos,
			int request_num, String code, String vc_region, String vc_type,
			String py) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("vc_position_str", String.valueOf(vc_pos));
		// A zero request_num is stored as a null value under l_request_num, neither left out nor
		// sent as "0". Any other value is sent as its decimal string, so 20 becomes "20".
		if (request_num == 0) {
			params.put("l_request_num", null);

		} else {
			params.put("l_request_num", String.valueOf(request_num));

		}
		// The optional filters are added only when non-null, so absent ones do not appear as keys
		// at all.
		if (code != null) {
			params.put("vc_code", code);
		}
		if (vc_region != null) {
			params.put("vc_region", vc_region);
		}
		if (vc_type != null) {
			params.put("vc_type", vc_type);
		}
		if (py != null) {
			params.put("vc_simple_pinyin", py);
		}

		// Uses the InfoSendData constructor that takes the function id and map; the request goes
		// on the Info connection.
		InfoSendData sendData = new InfoSendData((short) 20296, params);
		InfoRequest request = new InfoRequest(sendData, handler);
		return NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * 外盘外汇 功能号：20298
	 * 
	 * @param handler
	 * @param vc_pos
	 * @param request_num
	 * @param stdMtCode
	 * @param stdMt
	 * @param theirCode
	 * @param their
	 * @return
	 */
	public static int requestOuterExchange(Handler handler, int vc_pos,
			int request_num, String stdMtCode, String stdMt, String theirCode,
			String their) {
		// Same paging rules as requestOuterPlate. The four currency fields are optional, and this
		// request goes to the Customer connection instead of Info.
		Map<String, String> params = new HashMap<String, String>();
		params.put("vc_position_str", String.valueOf(vc_pos));
		if (request_num == 0) {
			params.put("l_request_num", null);

		} else {
			params.put("l_request_num", String.valueOf(request_num));

		}
		if (stdMtCode != null) {
			params.put("vc_basecurrency", stdMtCode);
		}
		if (stdMt != null) {
			params.put("vc_basecurrency_name", stdMt);
		}
		if (theirCode != null) {
			params.put("vc_localcurrency", theirCode);
		}
		if (their != null) {
			params.put("vc_localcurrency_name", their);
		}
		InfoSendData sendData = new InfoSendData((short) 20298, params);
		InfoRequest request = new InfoRequest(sendData, handler);
		return NetManager.GetIns(ConnType.Customer, request);
	}

	/**
	 * 功能号：20299
	 * 
	 * @param handler
	 * @param vc_pos
	 * @param request_num
	 * @return
	 */
	public static int requestOuterFundQuote(Handler handler, int vc_pos,
			int request_num) {
		// Paging keys only, with the same zero-to-null rule, sent on Customer.
		Map<String, String> params = new HashMap<String, String>();
		params.put("vc_position_str", String.valueOf(vc_pos));
		if (request_num == 0) {
			params.put("l_request_num", null);
		} else {
			params.put("l_request_num", String.valueOf(request_num));
		}
		InfoSendData sendData = new InfoSendData((short) 20299, params);
		InfoRequest request = new InfoRequest(sendData, handler);
		return NetManager.GetIns(ConnType.Customer, request);
	}

	/**
	 * 查询期货当日委托 功能号：1504
	 * 
	 * @param mHandler
	 */
	public static int queryFuturesEntrust(Handler mHandler) {
		Map<String, String> params = Session.getUserInfoMap();
		// Copies the session fields into a new map before adding query_direction "1", so the extra
		// key goes only into this request.
		Map<String, String> pMap = new HashMap<String, String>();
		pMap.putAll(params);
		pMap.put("query_direction", "1");
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1504;
		sendData.m_params = pMap;
		JrRequest request = new JrRequest(sendData, mHandler);

		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 查询期货当日成交 功能号：1506
	 * 
	 * @param mHandler
	 */
	public static int queryFuturesBargain(Handler mHandler) {
		// Same copy-then-add pattern as queryFuturesEntrust, with function 1506.
		Map<String, String> params = Session.getUserInfoMap();
		Map<String, String> pMap = new HashMap<String, String>();
		pMap.putAll(params);
		pMap.put("query_direction", "1");
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1506;
		sendData.m_params = pMap;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 查询期货历史成交 功能号：1507
	 * 
	 * @param mHandler
	 */
	public static int queryHisFuturesBargain(Handler mHandler,
			Map<String, String> pm) {
		// pm must be non-null and receives the session fields. queryFuturesHisBargain sends the
		// same 1507 with the arguments in the other order.
		pm.putAll(Session.getUserInfoMap());
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1507;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 查询期货历史委托 功能号：1505
	 * 
	 * @param mHandler
	 */
	public static int queryHisFuturesEntrust(Handler mHandler,
			Map<String, String> pm) {
		// pm must be non-null; queryFuturesHisEntrust sends the same 1505 with the arguments in
		// the other order.
		pm.putAll(Session.getUserInfoMap());
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1505;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 请求地址信息
	 * 
	 * @param regioncode
	 * @param mHandler
	 * @return
	 */
	public static int getRegionInfo(String regioncode, Handler mHandler) {
		// Unlike the other AskData sends, this uses request number 4 and carries the region code
		// in m_userID. The ask itself has type 1038 and no codes.
		AskData askData = new AskData();
		askData.m_nType = 1038;
		SendDataStruct sendData = new SendDataStruct();
		sendData.m_reqNo = 4;
		sendData.mAskData = askData;
		sendData.m_userID = regioncode;
		PackageFactory pf = new PackageFactory(sendData, mHandler);
		return NetManager.GetIns(ConnType.Quote, pf);
	}

	/**
	 * 查询期货持仓 功能号：1503
	 * 
	 * @param mHandler
	 */
	public static int queryFuturesChiCang(Handler mHandler) {
		// Function 1503 with the session map alone; getFuturesChiCang sends the same id using a
		// fresh copy of that map.
		Map<String, String> params = Session.getUserInfoMap();
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1503;
		sendData.m_params = params;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 查询期货历史成交 功能号：1507
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static int queryFuturesHisBargain(Map<String, String> pm,
			Handler mHandler) {
		// Identical request to queryHisFuturesBargain; only the parameter order differs.
		pm.putAll(Session.getUserInfoMap());
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1507;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 功能号：333
	 * 
	 * @param paramMap
	 * @param mHandler
	 * @param conn
	 */
	public static void querySanbanWithdraw(Map<String, String> paramMap,
			Handler mHandler, ConnType conn) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// A null map is replaced, and session fields then overwrite shared caller keys.
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		paramMap.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 333;
		sendData.m_params = paramMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 查询期货历史委托 功能号：1505
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static int queryFuturesHisEntrust(Map<String, String> pm,
			Handler mHandler) {
		// Identical request to queryHisFuturesEntrust; only the parameter order differs.
		pm.putAll(Session.getUserInfoMap());
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1505;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 查询期货资金 功能号：1508
	 * 
	 * @param mHandler
	 */
	public static int queryFuturesMoney(Handler mHandler) {
		// Function 1508 with the session map alone on FuturesTrade.
		Map<String, String> params = Session.getUserInfoMap();
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1508;
		sendData.m_params = params;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 查询期货合约 功能号：1510
	 * 
	 * @param mHandler
	 * @param exchange
	 * @param code
	 * @param market
	 * @return
	 */
	public static int queryFuturesContract(Handler mHandler, String exchange,
			String code, int market) {
		Map<String, String> pm = new HashMap<String, String>();
		// The code goes under position_str and the market number under request_num, each through
		// String.valueOf, so a null code becomes the text "null". Session fields are merged last
		// and win on shared keys.
		pm.put("position_str", String.valueOf(code));
		pm.put("request_num", String.valueOf(market));
		pm.putAll(Session.getUserInfoMap());
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1510;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 期货委托 功能号：1004
	 * 
	 * @param pm
	 * @param mHandler
	 * @return
	 */
	public static int futuresEntrust(Map<String, String> pm, Handler mHandler) {
		// Merges the session fields, then the futures account map from the Session instance, so
		// futures account values replace same-named user info values.
		pm.putAll(Session.getUserInfoMap());
		// 获取股东代码，交易席位等交易信息
		pm.putAll(Session.getInstance().getFuturesAccountMap());
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1004;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 撤单 功能号：334
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void tmtEntrustWithDraw(Map<String, String> pm,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		Session.getInstance();
		// pm must be non-null; the session fields are merged in before function 334 is sent on
		// Trade.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 334;
		sendData.m_params = pm;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 期货撤单 功能号：1005
	 * 
	 * @param pm
	 * @param mHandler
	 * @return
	 */
	public static int futuresWithdraw(Map<String, String> pm, Handler mHandler) {
		// pm must be non-null and receives the session fields before 1005 is sent on FuturesTrade.
		pm.putAll(Session.getUserInfoMap());
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1005;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 期货银证转账 功能号：1011
	 * 
	 * @param paramsMap
	 * @param mHandler
	 */
	public static void bankFuturesTransfer(Map<String, String> paramsMap,
			Handler mHandler) {
		// The futures bank transfer, balance and flow calls all merge the session fields into the
		// caller's map and send through sendTradePack on FuturesTrade.
		paramsMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 1011, paramsMap,
				mHandler, ConnType.FuturesTrade);
	}

	/**
	 * 期货端查银行余额 功能号：1013
	 * 
	 * @param paramsMap
	 * @param mHandler
	 */
	public static void bankFuturesPostBalance(Map<String, String> paramsMap,
			Handler mHandler) {
		paramsMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 1013, paramsMap, mHandler,
				ConnType.FuturesTrade);
	}

	/**
	 * 查询期货银证流水 功能号：1012
	 * 
	 * @param paramsMap
	 * @param mHandler
	 */
	public static void queryFuturesBankFlow(Map<String, String> paramsMap,
			Handler mHandler) {
		paramsMap.putAll(Session.getUserInfoMap());
		sendTradePack((short) 1012, paramsMap,
				mHandler, ConnType.FuturesTrade);
	}

	public static void getRealDataAndAutoPush(CodeInfo codeInfo,
			Handler mHandler) {
		// Same 1035, 513, 2561 bundle as getQuoteDataWithAuto for one code. It is fixed to the
		// Quote connection and discards the result.
		AskData ask2 = new AskData();
		ask2.m_nType = 1035;
		ask2.m_pCode = new CodeInfo[] { codeInfo };

		AskData ask1 = new AskData();
		ask1.m_nType = 513;
		ask1.m_pCode = new CodeInfo[] { codeInfo };

		AskData auto = new AskData();
		auto.m_nType = 2561;
		auto.m_pCode = new CodeInfo[] { codeInfo };
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(auto);
		sendQuoteReq(compAsk, (byte) 0, mHandler, ConnType.Quote);
	}

	/**
	 * 查询融券可融数量 功能号：702
	 * 
	 * @param pm
	 * @param mHandler
	 * @return
	 */
	public static int RREnableAmount(Map<String, String> pm, Handler mHandler) {
		// getSendMap copies the user info into a new map and lays pm over it, so pm is left
		// unchanged and its values win.
		return sendTradePack((short) 702,
				getSendMap(pm), mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融券卖券还款可融资数量 功能号703
	 * 
	 * @param pm
	 * @param mHandler
	 * @return
	 */
	public static int rqmcEnableAmount(Map<String, String> pm, Handler mHandler) {
		// Performs the same merge inline. pm must be non-null here, whereas getSendMap accepts
		// null.
		Map<String, String> map = new HashMap<String, String>(Session
				.getInstance().getUserInfo());
		map.putAll(pm);
		return sendTradePack((short) 703, map,
				mHandler, ConnType.MarginTrade);
	}

	/**
	 * 融券负债:功能号704
	 * 
	 * @param pm
	 * @param mHandler
	 * @return
	 */
	public static int rzrq(Map<String, String> pm,
			Handler mHandler) {
		// Caller values win over user info through getSendMap.
		return sendTradePack((short) 704, getSendMap(pm),
				mHandler, ConnType.MarginTrade);
	}

	/**
	 * 功能号 701
	 * 
	 * @param pm
	 * @param mHandler
	 * @return
	 */
	public static int rqwtdm(Map<String, String> pm, Handler mHandler) {
		// Here the user info is merged into pm itself, so session values win on shared keys and pm
		// is changed.
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 701, pm, mHandler,
				ConnType.MarginTrade);
	}

	/**
	 * 功能号 708
	 * 
	 * @param pm
	 * @param mHandler
	 * @return
	 */
	public static int rrzjhq(Map<String, String> pm,
			Handler mHandler) {
		return sendTradePack((short) 708,
				getSendMap(pm), mHandler, ConnType.MarginTrade);

	}

	/**
	 * 客户融资融券信息 功能号 705
	 * 
	 * @param mHandler
	 * @return
	 */
	public static int cxkhfzhzxx(Handler mHandler) {
		// Sends the user info map alone as function 705 on MarginTrade.
		return sendTradePack((short) 705,
				Session.getInstance().getUserInfo(), mHandler,
				ConnType.MarginTrade);
	}

	/**
	 * 偿还负债 功能号707
	 * 
	 * @param pm
	 * @param mHandler
	 * @return
	 */
	public static int rrzjhk(HashMap<String, String> pm,
			Handler mHandler) {
		// pm receives the user info in place; session values replace caller values on shared keys.
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 707, pm, mHandler,
				ConnType.MarginTrade);
	}

	/**
	 * 查询融资请求标的金额 功能号:28324
	 * 
	 * @param mHandler
	 * @param conn
	 */
	public static int queryCreditMoney(Handler mHandler, ConnType conn) {
		// Same user-info-only pattern, with the connection chosen by the caller.
		return sendTradePack((short) 28324,
				Session.getInstance().getUserInfo(), mHandler, conn);

	}

	/**
	 * 客户融券负债信息 功能号 722
	 * 
	 * @param paramMap
	 * @param mHandler
	 * @return
	 */
	public static int rrrqfz(Map<String, String> paramMap,
			Handler mHandler) {
		// A null map is replaced before the user info is merged in.
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		paramMap.putAll(Session.getInstance().getUserInfo());
		// 构造发送数据
		return sendTradePack((short) 722,
				paramMap, mHandler, ConnType.MarginTrade);

	}

	/**
	 * 获取客户信用账户负债 功能号 705
	 * 
	 * @param mHandler
	 * @param margintrade
	 *            margintrade, margintrade2
	 * @return
	 */
	public static int queryCreditDebt(Handler mHandler, ConnType margintrade) {
		// Same 705 request as cxkhfzhzxx, on the caller's connection.
		return sendTradePack((short) 705,
				Session.getInstance().getUserInfo(), mHandler, margintrade);

	}

	/**
	 * 获取客户信用额度 功能号 28325
	 * 
	 * @param mHandler
	 * @return
	 */
	public static int getCreditLimit(Handler mHandler) {
		// User info alone as function 28325 on MarginTrade.
		return sendTradePack((short) 28325, Session
				.getInstance().getUserInfo(), mHandler, ConnType.MarginTrade);

	}

	/**
	 * 期货对帐单 功能号：1521
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static int futuresbill(Map<String, String> pm, Handler mHandler) {

		// pm must be non-null; user info is merged into it before 1521 is sent.
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 1521, pm, mHandler,
				ConnType.FuturesTrade);
	}

	/**
	 * 期货交易对帐单确认 功能号1008
	 * 
	 * @param date
	 * @param time
	 * @param mHandler
	 */
	public static int confirmBill(String date, String time, Handler mHandler) {

		// date and time go under check_date and check_time before the user info is merged over
		// them.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("check_date", date);
		pm.put("check_time", time);
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 1008, pm, mHandler,
				ConnType.FuturesTrade);
	}

	public static void activeMobile(CharSequence mobileNo, String imei,
			String imsi, String isCustomer, Handler handler) {
		// mobileNo must be non-null because toString is called on it. The action code "2" and the
		// client fields are fixed, and function 20215 goes to the Customer connection.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("vc_mobile_tel", mobileNo.toString());
		parmMap.put("l_action_in", "2");
		parmMap.put("vc_imsi", imsi);
		parmMap.put("vc_imei", imei);
		parmMap.put("vc_client", "android");
		parmMap.put("vc_client_version", "3.13.1.7");
		parmMap.put("vc_version", "3.13.1.7");
		parmMap.put("c_customer", isCustomer);
		InfoSendData sendData = new InfoSendData(
				(short) 20215, parmMap);
		InfoRequest infoRequest = new InfoRequest(sendData, handler);
		NetManager.GetIns(ConnType.Customer, infoRequest);
	}

	public static void mobileNoVerify(String mobileNo, String imei,
			String imsi, String cert, Handler handler) {
		// Action "3" on the same function 20215 as activeMobile, with the certificate under
		// vc_certificate.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("vc_mobile_tel", mobileNo);
		paramMap.put("vc_certificate", cert);
		paramMap.put("vc-imsi", imsi);
		paramMap.put("vc-imei", imei);
		paramMap.put("vc_client_version", "3.13.1.7");
		paramMap.put("l_action_in", "3");
		paramMap.put("vc_version", "3.13.1.7");
		InfoSendData sendData = new InfoSendData(
				(short) 20215, paramMap);
		InfoRequest infoRequest = new InfoRequest(sendData, handler);
		NetManager.GetIns(ConnType.Customer, infoRequest);
	}

	public static void deleteAllMyTickets(Map<String, String> map,
			Handler mHandler) {
		// Same function id 20160 and connection as uploadMyTickets; only the caller's map differs
		// between the two, and this one discards the result.
		InfoSendData isd = new InfoSendData((short) 20160, map);
		InfoRequest request = new InfoRequest(isd, mHandler);
		NetManager.GetIns(ConnType.Customer, request);
	}

	public static int uploadMyTickets(Map<String, String> map, Handler mHandler) {
		InfoSendData isd = new InfoSendData((short) 20160, map);
		InfoRequest request = new InfoRequest(isd, mHandler);
		return NetManager.GetIns(ConnType.Customer, request);
	}

	public static void downloadMyTicket(Map<String, String> map,
			Handler mHandler) {
		// Function 20161 with the caller's map on Customer.
		InfoSendData isd = new InfoSendData((short) 20161, map);
		InfoRequest request = new InfoRequest(isd, mHandler);
		NetManager.GetIns(ConnType.Customer, request);
	}

	public static void doCommWithServer(Map<String, String> map, Handler mHandler) {
		// The caller's map is sent as is under function -25456.
		InfoSendData isd = new InfoSendData((short) -25456, map);
		InfoRequest request = new InfoRequest(isd, mHandler);
		NetManager.GetIns(ConnType.Customer, request);
	}

	public static void checkVersionUpdate(String version, Handler mHandler) {
		// The version string is the only parameter, under develop_version.
		Map<String, String> map = new HashMap<String, String>();
		map.put("develop_version", version);
		InfoSendData isd = new InfoSendData((short) -25455, map);
		InfoRequest request = new InfoRequest(isd, mHandler);
		NetManager.GetIns(ConnType.Customer, request);
	}

	public static int getFuturesChiCang(String exchange_code, Handler hld) {
		// Builds a fresh copy of the session map for function 1503 on FuturesTrade.
		Map<String, String> pm = new HashMap<String, String>();
		pm.putAll(Session.getUserInfoMap());
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1503;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, hld);
		return NetManager.GetIns(ConnType.FuturesTrade, request);

	}

	/**
	 * 查询期货账户 功能号：1500
	 * 
	 * @param hld
	 */
	public static void getFuturesAccount(Handler hld) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// Function 1500 with the session map alone.
		Map<String, String> paramMap = Session.getUserInfoMap();
		sendData.m_funcId = 1500;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, hld);
		NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 套利单合约编码查询 功能号:1510
	 * 
	 * @param hld
	 */
	public static void getContractCodeInfo(String index, Handler hld) {
		// 构造发送数据
		Map<String, String> pm = new HashMap<String, String>();
		// The session fields are merged first and contract_code is set afterwards, so index always
		// wins; this is the same function 1510 as queryFuturesContract.
		pm.putAll(Session.getUserInfoMap());
		pm.put("contract_code", index);
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 1510;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, hld);
		NetManager.GetIns(ConnType.FuturesTrade, request);
	}

	/**
	 * 登录信息管理平台 功能号：-25453
	 * 
	 * @param context
	 */

	public static void infoLogin(Context context) {
		// The login is sent only when a stored op_station value exists. msg_index is read from the
		// same store and may be null, and the request is given no handler.
		String username = DBUtils.getInstance(context).getContent("op_station");
		if(username!=null){
			String msgindex = DBUtils.getInstance(context).getContent("msg_index");
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("vc_im_account", username);
			pm.put("msg_index", msgindex);
			InfoSendData sendData = new InfoSendData();
			InfoRequest req = new InfoRequest(sendData, null);
			sendData.m_funcId = -25453;
			sendData.m_params = pm;
			NetManager.GetIns(ConnType.Info, req);
		}

	}

	/**
	 * 获取客服列表 功能号 -13132
	 * 
	 * @param username
	 *            用户名
	 */
	public static void qetKeFuList(String username, Handler mHandler) {
		// The user name is the only parameter, sent on Customer.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("vc_username", username);
		InfoSendData sendData = new InfoSendData();
		InfoRequest req = new InfoRequest(sendData, mHandler);
		sendData.m_funcId = -13132;
		sendData.m_params = pm;
		NetManager.GetIns(ConnType.Customer, req);
	}

	/**
	 * 设置动态字段 功能号：2580 新的动态字段后续推送会改为新设置的动态字段
	 * 
	 * @param fields
	 *            设置动态字段
	 * @param conn
	 */

	public static void setRealTimeField(short[] fields, ConnType conn) {

		// The code type follows the connection: HKSTOCK, Quote and Futures each get their market
		// constant, and any other connection leaves it unset. The fields go out as type 2580 with
		// a null handler and no private key.
		ReqDynReportData req = new ReqDynReportData();
		if (conn == ConnType.HKSTOCK) {
			req.setCodeType(Public.Market_HK_MARKET);
		} else if (conn == ConnType.Quote) {
			req.setCodeType(Public.Market_STOCK_MARKET);
		} else if (conn == ConnType.Futures) {
			req.setCodeType(Public.Market_FUTURES_MARKET);
		}
		req.setFields(fields);
		sendQuoteReq(req, (short) 2580, (byte) 0, null, conn,
				false);

	}

	/**
	 * 请求实时数据 功能号531
	 * 
	 * @param codeInfos
	 * @param mHandler
	 * @param conn
	 * @return
	 */
	public static int getRealTimeData(CodeInfo[] codeInfos, Handler mHandler,
			ConnType conn) {
		// Type 531 over the caller's array, with no private key.
		return sendQuoteReq(codeInfos, (short) 531, (byte) 0,
				mHandler, conn, false);
	}

	/**
	 * 设置动态字段+请求实时数据<b>
	 * 
	 * @param codeInfos
	 * @param mHandler
	 * @param conn
	 * @param fields
	 * @return
	 */
	public static int getRealDataAndSetFields(CodeInfo[] codeInfos,
			Handler mHandler, ConnType conn, short[] fields) {
		// Field setup 2580 is placed ahead of the 531 request in the bundle; the code type is
		// chosen as in setRealTimeField.
		AskData ask2 = new AskData();
		ask2.m_nType = 2580;

		ReqDynReportData req = new ReqDynReportData();
		if (conn == ConnType.HKSTOCK) {
			req.setCodeType(Public.Market_HK_MARKET);
		} else if (conn == ConnType.Quote) {
			req.setCodeType(Public.Market_STOCK_MARKET);
		} else if (conn == ConnType.Futures) {
			req.setCodeType(Public.Market_FUTURES_MARKET);
		}
		req.setFields(fields);
		ask2.m_pCode = new QuoteRequest[] { req };

		AskData ask1 = new AskData();
		ask1.m_nType = 531;
		ask1.m_pCode = codeInfos;
		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		return sendQuoteReq(compAsk, (byte) 0, mHandler, conn);
	}

	/**
	 * 请求实时数据，自动推送，设置动态字段
	 * 
	 * @param codeInfos
	 * @param mHandler
	 * @param conn
	 * @param fields
	 * @return
	 */
	public static int getRealDataAndSetFieldsAuto(CodeInfo[] codeInfos,
			Handler mHandler, ConnType conn, short[] fields) {

		// Same as getRealDataAndSetFields with a 2561 push ask appended last.
		AskData ask2 = new AskData();
		ask2.m_nType = 2580;

		ReqDynReportData req = new ReqDynReportData();
		if (conn == ConnType.HKSTOCK) {
			req.setCodeType(Public.Market_HK_MARKET);
		} else if (conn == ConnType.Quote) {
			req.setCodeType(Public.Market_STOCK_MARKET);
		} else if (conn == ConnType.Futures) {
			req.setCodeType(Public.Market_FUTURES_MARKET);
		}
		req.setFields(fields);
		ask2.m_pCode = new QuoteRequest[] { req };

		AskData ask1 = new AskData();
		ask1.m_nType = 531;
		ask1.m_pCode = codeInfos;

		AskData auto = new AskData();
		auto.m_nType = 2561;
		auto.m_pCode = codeInfos;

		CompAskData compAsk = new CompAskData();
		compAsk.addAskData(ask2);
		compAsk.addAskData(ask1);
		compAsk.addAskData(auto);
		return sendQuoteReq(compAsk, (byte) 0, mHandler, conn);
	}

	/**
	 * 推送 功能号：-13135
	 * 
	 * @param mHandler
	 * @param msg
	 * @param senderUser
	 * @return
	 */
	public static int sendIMMsgBullet(Handler mHandler, String msg,
			String[] senderUser) {
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("l_qst_id", "");
		pm.put("l_message_type", "1");// 推送
		String property = "";
		// Each recipient adds "username=<name>,", so the list ends with a trailing comma; two
		// users a and b give "username=a,username=b,". senderUser must be non-null.
		for (String string : senderUser) {
			property += "username=" + string + ",";
		}
		pm.put("vc_property", property);
		// The current time in milliseconds is left-padded with zeros to 15 characters, so a
		// 13-digit value gains two leading zeros. The same string fills both the send and the
		// creation time.
		String time = String.valueOf(System.currentTimeMillis());
		while (time.length() < 15) {
			time = "0" + time;
		}
		pm.put("vc_send_time", time);// 现在
		pm.put("vc_creationDate", time);// 创建
		pm.put("l_send", "1");// 发送
		return sendTzyjData(mHandler, ConnType.Customer, pm, (short) -13135);
	}

	public static int sendIMMsg(Handler mHandler, String msg, String account,
			String vc_pFrom) {

		// Sender, receiver and text go under vc_pFrom, vc_pTo and vc_content, with the padded
		// timestamp as the creation date.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("vc_pTo", account);
		pm.put("vc_pFrom", vc_pFrom);
		pm.put("vc_content", msg);
		String time = String.valueOf(System.currentTimeMillis());
		while (time.length() < 15) {
			time = "0"+time;
		}
		pm.put("vc_creationDate", time);// 创建

		pm.put("c_flag", "1");//发送对话
		return sendTzyjData(mHandler, ConnType.Customer, pm,
				(short) -13128);
	}

	/**
	 * Shared sender for the customer-service messages: wraps the map and id in InfoSendData, sends
	 * on the given connection and returns GetIns's result.
	 */
	public static int sendTzyjData(Handler mHandler, ConnType conn,
			Map<String, String> pm, short funid) {
		InfoSendData sendData = new InfoSendData(funid, pm);
		InfoRequest request = new InfoRequest(sendData, mHandler);
		return NetManager.GetIns(conn, request);
	}

	public static int sendIMProbleam(Handler mHandler, String msg,
			String vc_type, String qutype, String account) {
		// The question id, level and process type are sent as empty strings; the timestamp comes
		// from getDateStr.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("l_qst_id", "");
		pm.put("l_qtype", qutype);
		pm.put("l_qlevel", "");
		pm.put("vc_question", msg);
		pm.put("l_processtype", "");
		pm.put("vc_username", account);
		String time = getDateStr();
		pm.put("vc_creationDate", time);
		return sendTzyjData(mHandler, ConnType.Customer, pm,
				(short) -13134);
	}

	// 当前毫秒时间，左侧补0至15位
	private static String getDateStr() {
		String time = String.valueOf(System.currentTimeMillis());
		while (time.length() < 15) {
			time = "0" + time;
		}
		return time;
	}

	public static void updateIMMsgId(Integer messageId) {
		// A null messageId is sent as the text "null" by String.valueOf. The request has no
		// handler.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("vc_message_id", String.valueOf(messageId));
		// 修改状态
		sendTzyjData(null, ConnType.Customer, pm,
				(short) -25452);

	}

	/**
	 * 获取联系人状态
	 * 
	 * @param handler
	 * @param username
	 */
	public static void getContactStatus(Handler handler, String username) {
		// The user name is the only parameter, under function -13127.
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("vc_username", username);
		sendTzyjData(handler, ConnType.Customer, pm,
				(short) -13127);
	}

	/**
	 * 上传自选
	 * 
	 * @param pm
	 */
	public static void updateHKCodes(Map<String, String> pm, Handler mHandler) {
		// The caller's map is sent as is under function -14532.
		sendTzyjData(mHandler, ConnType.Customer, pm,
				(short) -14532);
	}

	/**
	 * 配号查询 功能号406
	 * 
	 * @param paramMap
	 * @param mHandler
	 */
	public static void queryPeiHao(Map<String, String> paramMap,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// paramMap must be non-null; the session fields are merged in before 406 goes out on
		// Trade.
		paramMap.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 406;
		sendData.m_params = paramMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 委托 功能号302
	 * 
	 * @param code
	 * @param exchangeType
	 * @param sa
	 * @param prop
	 * @param entral_amont
	 * @param mHandler
	 */
	public static void XingQuan(String code, String exchangeType, String sa,
			String prop, String entral_amont, Handler mHandler) {
		// entrust_price is fixed at "1" and the session fields are merged last. It is sent as a
		// 302 order on Trade like entrustStock, but here session values win over the fields set
		// above.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("stock_code", code);
		paramMap.put("stock_account", sa);
		paramMap.put("exchange_type", exchangeType);
		paramMap.put("entrust_prop", prop);
		paramMap.put("entrust_amount", entral_amont);
		paramMap.put("entrust_price", "1");
		paramMap.putAll(Session.getUserInfoMap());
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 302;
		sendData.m_params = paramMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 注册手机号 功能号：20213
	 * 
	 * @param mMobileNo
	 * @param mHandler
	 */
	public static void regiestMobile(CharSequence mMobileNo, Handler mHandler) {
		Map<String, String> parmMap = new HashMap<String, String>();
		// mMobileNo must be non-null; action "1" under function 20213 on Customer.
		parmMap.put("vc_mobile_tel", mMobileNo.toString());
		parmMap.put("l_action_in", "1");
		InfoSendData sendData = new InfoSendData(
				(short) 20213, parmMap);
		InfoRequest infoRequest = new InfoRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Customer, infoRequest);
	}

	public static int getReportSortData(short market_num, short begin,
			final short count, short pxtype, final byte ifAsc, Handler mHandler,
			ConnType conn) {
		AskData askData = new AskData();
		// Packs the sort window, market, column and order byte into a ReqAnyReport carried by a
		// type 515 ask.
		ReqAnyReport request = new ReqAnyReport();
		request.setBegin(begin);
		request.setCount(count);
		request.setMarketType(market_num);
		request.setColId(pxtype);
		request.setOrder(ifAsc);
		askData.m_nType = 515;
		askData.m_pCode = new QuoteRequest[] { request };
		return sendQuoteReq(askData, (byte) 0, mHandler, conn);
	}

	public static int getInfoSerials(Handler handler, String[] stockCodes,
			String[] requestBlocks, int request_num, String position_str,
			String stockLanMu) {

		// Only the first stock code is sent, and only when the array is non-empty; the column
		// number goes under l_service_no.
		Map<String, String> pm = new HashMap<String, String>();
		if (stockCodes != null && stockCodes.length != 0) {
			pm.put("vc_code", stockCodes[0]);
		}
		pm.put("l_service_no", stockLanMu);
		// 构造请求对象
		InfoRequest request = new InfoRequest(new InfoSendData(
				(short) -14733, pm), handler);

		return NetManager.GetIns(ConnType.Info, request);
	}

	/**
	 * 冻结担保文件 功能号712
	 * 
	 * @return
	 */
	public static int dbwtjfh(Map<String, String> pm, Handler mHandler) {

		// pm must be non-null; user info is merged into it before 712 goes out on MarginTrade.
		pm.putAll(Session.getInstance().getUserInfo());
		return sendTradePack((short) 712, pm, mHandler,
				ConnType.MarginTrade);
	}

	/**
	 * 服务于2,3,4个界面的数据获取<b>
	 * 
	 * @param codeInfos
	 * @param mHandler
	 * @param trendType
	 * @param bg
	 */
	public static void getTrendData(CodeInfo[] codeInfos, Handler mHandler,
			short trendType, ConnType bg) {
		// The ask type is the caller's trendType. codeInfos must be non-null, and a one-code array
		// also sets the private key.
		AskData ask = new AskData();
		ask.m_nType = trendType;
		ask.m_pCode = codeInfos;
		if (codeInfos.length == 1) {
			ask.m_nPrivateKey = codeInfos[0];
		}
		sendQuoteReq(ask, (byte) 0, mHandler, bg);
	}

	/**
	 * 请求明细数据 功能号:23<b>
	 * 
	 * @param codeInfo
	 * @param beginTime
	 * @param endTime
	 * @param page
	 * @param pageNum
	 * @param mHandler
	 * @throws NullCodeInfoException
	 */
	public static void reqDealDetail(CodeInfo codeInfo, short beginTime,
			short endTime, short page, short pageNum, Handler mHandler)
			throws NullCodeInfoException {
		// A null code is rejected before any package is built.
		if (codeInfo == null) {
			throw new NullCodeInfoException("Null CodeInfo");
		}
		SendDataStruct m_data = new SendDataStruct();
		m_data.m_pCode = new CodeInfo[1];
		m_data.m_pCode[0] = codeInfo;
		m_data.m_reqNo = 23;
		// The four shorts are packed in this order: beginTime, endTime, page, pageNum.
		m_data.m_other_short_data = new short[] { beginTime, endTime, page, pageNum };

		PackageFactory request = new PackageFactory(m_data, mHandler);
		if (codeInfo.isFutures()) {// 期货
			NetManager.GetIns(ConnType.Futures, request);
		} else if (codeInfo.isHKStock()) {// 港股
			NetManager.GetIns(ConnType.HKSTOCK, request);
		} else {
			NetManager.GetIns(ConnType.Quote, request);
		}

	}

	/**
	 * 获取公告消息 功能号：20455
	 * 
	 * @param paramMap
	 * @param mHandler
	 */
	public static void getNotice(Map<String, String> paramMap, Handler mHandler) {
		// The caller's map is sent as is on the Info connection.
		InfoSendData sendData = new InfoSendData(
				(short) 20455, paramMap);
		InfoRequest infoRequest = new InfoRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Info, infoRequest);
	}

	/**
	 * 查询账户 功能号：9602
	 * 
	 * @param hld
	 */
	public static void queryZhangHu(Handler hld) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// Uses getUserInfo() on the Session instance as the whole parameter set.
		Map<String, String> paramMap = Session.getInstance().getUserInfo();
		sendData.m_funcId = 9602;
		sendData.m_params = paramMap;
		JrRequest request = new JrRequest(sendData, hld);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 查询银行账户 功能号：9601
	 * 
	 * @param mHandler
	 * @param conType
	 */
	public static void queryBankAccountDYH(Handler mHandler, ConnType conType) {
		// Session map alone as function 9601 on the caller's connection.
		sendTradePack((short) 9601,
				Session.getUserInfoMap(), mHandler, conType);
	}

	/**
	 * 查询转账流水 功能号：9605
	 * 
	 * @param params
	 * @param mHandler
	 */
	public static void queryZhuanZhangLiuShui(Map<String, String> params,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// A null map is replaced; the connection comes from Session.getConnType().
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.putAll(Session.getInstance().getUserInfo());
		sendData.m_funcId = 9605;
		sendData.m_params = params;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(Session.getConnType(), request);
	}

	/**
	 * 基金AHB报价信息 功能号：7609
	 * 
	 * @param paramMap
	 * @param mHandler
	 */
	public static void queryFundAhbQuotationInfo(Map<String, String> paramMap,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// A null map sends the session map itself; otherwise the session entries are merged over
		// the caller's.
		if (paramMap == null)
			paramMap = Session.getInstance().getUserInfoMap();
		else
			paramMap.putAll(Session.getInstance().getUserInfoMap());

		sendData.m_funcId = 7609;
		sendData.m_params = paramMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金AHB份额合并或拆分 功能号：7603、7604
	 * 
	 * @param businessFlag
	 * @param paramMap
	 * @param mHandler
	 */
	public static void ftAhbMergeOrSplit(String businessFlag,
			Map<String, String> paramMap, Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		if (paramMap == null)
			paramMap = Session.getInstance().getUserInfoMap();
		else
			paramMap.putAll(Session.getInstance().getUserInfoMap());

		// "merge" selects 7603 and "split" selects 7604. businessFlag must be non-null, and any
		// other value leaves m_funcId as JrSendData initialised it.
		if (businessFlag.equals("merge")) {
			sendData.m_funcId = 7603;
		} else if (businessFlag.equals("split")) {
			sendData.m_funcId = 7604;
		}

		sendData.m_params = paramMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 基金AHB可用份额 功能号：7610
	 * 
	 * @param hashMapPara
	 * @param mHandler
	 */
	public static void queryFundAhbEnable(Map<String, String> hashMapPara,
			Handler mHandler) {
		// hashMapPara is used directly, so it must be non-null and receives the session fields.
		Map<String, String> hashMap = hashMapPara;
		hashMap.putAll(Session.getInstance().getUserInfoMap());

		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7610;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 激活手机
	 * 
	 * @param mobileNo
	 * @param imei
	 * @param imsi
	 * @param isCustomer
	 * @param yzm
	 * @param handler
	 * @param gongnenghao
	 */
	public static void activeMobile(CharSequence mobileNo, String imei,
			String imsi, String isCustomer, String yzm, Handler handler,
			short gongnenghao) {
		// Same fields as the shorter overload plus c_device_type "1" and the code under vc_pwd;
		// the function id is the caller's rather than fixed at 20215.
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("vc_mobile_tel", mobileNo.toString());
		parmMap.put("l_action_in", "2");
		parmMap.put("vc_imsi", imsi);
		parmMap.put("vc_imei", imei);
		parmMap.put("vc_client", "android");
		parmMap.put("vc_client_version", "3.13.1.7");
		parmMap.put("vc_version", "3.13.1.7");
		parmMap.put("c_customer", isCustomer);
		parmMap.put("c_device_type", "1");
		parmMap.put("vc_pwd", yzm);
		InfoSendData sendData = new InfoSendData(gongnenghao, parmMap);
		InfoRequest infoRequest = new InfoRequest(sendData, handler);
		NetManager.GetIns(ConnType.Customer, infoRequest);
	}

	/***********************************************
	 * 理财平台信息
	 ***********************************************/
	/**
	 * 查询理财平台可用资金 功能号405
	 * 
	 * @param hashMap
	 * @param mHandler
	 */
	public static void getLFPEableMoney(HashMap<String, String> hashMap,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// These four LFP calls send the caller's map as is on Trade; no session fields are merged
		// here.
		sendData.m_funcId = 405;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 理财平台可用申购上限 功能号301
	 * 
	 * @param hashMap
	 * @param mHandler
	 */
	public static void getLFPEablePurchaseUpLimit(HashMap<String, String> hashMap,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 301;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 查询理财平台可用赎回份额 功能号403
	 * 
	 * @param hashMap
	 * @param mHandler
	 */
	public static void getLFREableRedeemAmount(HashMap<String, String> hashMap,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 403;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 理财平台交易委托 功能号302
	 * 
	 * @param hashMap
	 * @param mHandler
	 */
	public static void otLFPEntrustTrade(HashMap<String, String> hashMap,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 302;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 意向委托价格委托(B申购,H赎回) 功能号332
	 * 
	 * @param paramsMap
	 * @param mHandler
	 * @param connType
	 */
	public static void entrustIntentionOrPriceTrade(
			Map<String, String> paramsMap, Handler mHandler, ConnType connType) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// The caller's entries are copied to temp, the session fields are merged into paramsMap,
		// and temp is laid back on top. Caller values therefore win, while paramsMap still
		// receives every session key.
		Map<String, String> temp = new HashMap<String, String>();
		temp.putAll(paramsMap);

		Session.getInstance();
		paramsMap.putAll(Session.getUserInfoMap());
		paramsMap.putAll(temp);

		sendData.m_funcId = 332;
		sendData.m_params = paramsMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 查询A股账号和席位号 功能号407
	 * 
	 * @param mHandler
	 * @param hashMap
	 * @param connTypeType
	 */
	public static void getStockAccountAndSeatNo(Handler mHandler,
			HashMap<String, String> hashMap, ConnType connTypeType) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		Session.getInstance();
		sendData.m_funcId = 407;
		// getSendMap accepts a null hashMap, so this call works without caller parameters.
		sendData.m_params = getSendMap(hashMap);
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connTypeType, request);
	}

	/***********************************************
	 * 公募基金风险评测信息
	 ***********************************************/
	/**
	 * 公募基金风险评测设置 功能号：7425
	 * 
	 * @param paramMap
	 * @param mHandler
	 *            消息句柄
	 * @param connType
	 */
	public static void fundRiskReviewsSet(HashMap<String, String> paramMap,
			Handler mHandler, ConnType connType) {
		// 构造发送数据
		paramMap.putAll(Session.getUserInfoMap());

		// paramMap must be non-null; the session fields were merged into it just above.
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7425;

		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 查询公募基金客户风险等级，即风险承受能力 功能号：7424
	 * 
	 * @param mHandler
	 *            消息句柄
	 * @param connType
	 */
	public static void queryFundCustomRiskRating(Handler mHandler,
			ConnType connType) {

		Map<String, String> paramMap = new HashMap<String, String>();
		// 构造发送数据
		paramMap = Session.getUserInfoMap();

		JrSendData sendData = new JrSendData();
		// The session map alone is sent as function 7424.
		sendData.m_funcId = 7424;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 查询对帐单 功能号：308
	 * 
	 * @param paramMap
	 * @param mHandler
	 * @param connType
	 */
	public static void queryCheckBill(Map<String, String> paramMap,
			Handler mHandler, ConnType connType) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// paramMap must be non-null and receives the session fields.
		paramMap.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 308;
		sendData.m_params = paramMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 查询提醒 功能号：414
	 * 
	 * @param paramMap
	 * @param mHandler
	 */
	public static void queryStChecking(Map<String, String> paramMap,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 414;
		// getSendMap lets a null paramMap through and gives caller values priority.
		sendData.m_params = getSendMap(paramMap);
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager
				.GetIns(ConnType.Trade, request);
	}

	/**
	 * 推荐好友 功能号：20453
	 * 
	 * @param map
	 * @param mHandler
	 */
	public static void recommendFriend(Map<String, String> map, Handler mHandler) {
		// The caller's map is sent as is under function 20453 on Info.
		InfoRequest request = new InfoRequest(new InfoSendData(
				(short) 20453, map), mHandler);
		NetManager.GetIns(ConnType.Info,
				request);
	}

	/**
	 * 可融资标的股票查询功能号:715
	 * 
	 * @param paramMap
	 * @param mHandler
	 * @param conn
	 */
	public static int queryEnableFinancingMarkStock(
			Map<String, String> paramMap, Handler mHandler, ConnType conn) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 715;
		// Caller values win over user info through getSendMap; the connection is the caller's.
		sendData.m_params = getSendMap(paramMap);
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(conn, request);
	}

	/**
	 * 查询融资负债
	 * 
	 * @param functionId
	 * @param hashMap
	 * @param mHandler
	 * @param conn
	 */
	public static void queryRzfzDetails(short functionId,
			HashMap<String, String> hashMap, Handler mHandler, ConnType conn) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// Both the function id and the connection come from the caller.
		sendData.m_funcId = functionId;
		sendData.m_params = getSendMap(hashMap);
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 
	 * 查询融券负债 功能号：722
	 * 
	 * @param hashMap
	 * @param mHandler
	 */
	public static int queryRqfzInfo(HashMap<String, String> hashMap,
			Handler mHandler) {
		// 构造发送数据

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 722;
		// Same request as queryShortsellDebt: function 722 on MarginTrade through getSendMap.
		sendData.m_params = getSendMap(hashMap);
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);

		return NetManager
				.GetIns(ConnType.MarginTrade, request);
	}

	// 用户信息与传入参数合并成新的参数表，传入参数优先
	private static Map<String, String> getSendMap(Map<String, String> hashMap) {
		Map<String, String> map = new HashMap<String, String>(Session
				.getInstance().getUserInfo());
		// A null argument yields a copy of the user info alone; this method only reads the
		// session's map.
		if (hashMap != null) {
			map.putAll(hashMap);
		}
		return map;
	}

	/**
	 * 信用交易委托 功能号：700
	 * 
	 * @param pm
	 * @param mHandler
	 * @return
	 */
	public static int rzwtdm(Map<String, String> pm, Handler mHandler) {
		// Caller order fields override user info through getSendMap.
		return sendTradePack((short) 700,
				getSendMap(pm), mHandler, ConnType.MarginTrade);
	}

	/**
	 * 客户融资融券信息 功能号：705
	 * 
	 * @param paramMap
	 * @param mHandler
	 */
	public static int cxkhfzhzxx(Map<String, String> paramMap,
			Handler mHandler) {
		// Same 705 request as the handler-only form, but the caller's entries are laid over the
		// user info.
		return sendTradePack((short) 705,
				getSendMap(paramMap), mHandler, ConnType.MarginTrade);

	}

	/**
	 * 可融券标的股票查询 功能号：716
	 * 
	 * @param paramMap
	 * @param mHandler
	 * @param conn
	 *            ConnType.MarginTrade2
	 */
	public static int queryEnableShortsellMarkStock(Map<String, String> paramMap,
			Handler mHandler, ConnType conn) {
		// Delegates to the general form with function 716.
		return queryEnableShortsellMarkStock(
				(short) 716, paramMap,
				mHandler, conn);
	}

	/**
	 * 
	 * 查询可以融券标的股票
	 * 
	 * @param functionId
	 *            融券卖出可卖数量27708 融券和其他 716
	 * @param paramMap
	 * @param mHandler
	 * @param conn
	 */
	public static int queryEnableShortsellMarkStock(short functionId,
			Map<String, String> paramMap, Handler mHandler, ConnType conn) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// The function id is the caller's, so the same builder serves 716 and other ids.
		sendData.m_funcId = functionId;
		sendData.m_params = getSendMap(paramMap);
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(conn, request);
	}

	/**
	 * 查询融券负债 功能号：722
	 * 
	 * @param hashMap
	 * @param mHandler
	 */
	public static int queryShortsellDebt(
			HashMap<String, String> hashMap, Handler mHandler) {
		JrSendData sendData = new JrSendData();
		// getSendMap gives the caller's entries priority over user info.
		sendData.m_funcId = 722;
		sendData.m_params = getSendMap(hashMap);
		JrRequest request = new JrRequest(sendData, mHandler);
		return NetManager.GetIns(
				ConnType.MarginTrade, request);
	}

	/**
	 * 客户信用额度查询 功能号:28325
	 * 
	 * @param hashMap
	 * @param mHandler
	 */
	public static int getCreditLimit(HashMap<String, String> hashMap,
			Handler mHandler) {
		// Sends the caller's map as is with no user info merged, unlike the no-map overload, which
		// sends getUserInfo().
		return sendTradePack((short) 28325,
				hashMap, mHandler, ConnType.MarginTrade);

	}

	/**
	 * 客户融资负债信息,功能号：705
	 * 
	 * @param hashMap
	 * @param mHandler
	 * @param margintrade
	 *            margintrade, margintrade2
	 */
	public static int queryMarginDebtTotals(Map<String, String> hashMap,
			Handler mHandler, ConnType margintrade) {
		// getSendMap merges the user info; the connection is the caller's.
		return sendTradePack((short) 705,
				getSendMap(hashMap), mHandler, margintrade);
	}

	/**
	 * 冻结担保品 功能号 711
	 * 
	 * @param hashMap
	 * @param mHandler
	 */
	public static void freezeDbwDo(HashMap<String, String> hashMap,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// Sent on Trade with the caller's map only; unFreezeDbwDo follows the same shape with
		// function 718.
		sendData.m_funcId = 711;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 信用可划入证券信息 功能号：403
	 * 
	 * @param hashMap
	 * @param mHandler
	 * @param trade
	 */
	public static void queryEnableCollateralStockInfo(
			HashMap<String, String> hashMap, Handler mHandler, ConnType trade) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// The caller's map is sent without a session merge on the caller's connection.
		sendData.m_funcId = 403;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(trade, request);
	}

	/**
	 * 查询股东结构功能号:407
	 * 
	 * @param hashMap
	 * @param mHandler
	 * @param connType
	 */
	public static void getRzrqOtherSideStockAccountAndSeatNo(
			HashMap<String, String> hashMap, Handler mHandler, ConnType connType) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// Function 407 with the caller's map only.
		sendData.m_funcId = 407;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 信用解锁 功能号：718
	 * 
	 * @param hashMap
	 * @param mHandler
	 */
	public static void unFreezeDbwDo(HashMap<String, String> hashMap,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 718;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 查询客户标的证券 功能号：714
	 * 
	 * @param hashMap
	 * @param mHandler
	 */
	public static void hasStockQualified(HashMap<String, String> hashMap,
			Handler mHandler) {
		// A null map is replaced, then the session fields are merged in before 714 goes to
		// MarginTrade.
		if (hashMap == null) {
			hashMap = new HashMap<String, String>();
		}
		// 构造发送数据
		hashMap.putAll(Session.getUserInfoMap());
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 714;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.MarginTrade, request);
	}

	/**
	 * 历史资金划转流水 功能号:713
	 * 
	 * @param hashMap
	 * @param mHandler
	 * 
	 * @return
	 */
	public static int rrfjyghcx(Map<String, String> hashMap,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// Overload of the handler-only form with the same function 713, but the caller's map is
		// sent without session fields.
		sendData.m_funcId = 713;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);

		return NetManager
				.GetIns(ConnType.MarginTrade, request);
	}

	/**
	 * 内转流水查询 功能号:9604
	 * 
	 * @param params
	 * @param mHandler
	 */
	public static void queryNeiZhuanLiuShui(Map<String, String> params,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// params must be non-null. Its entries go into the map returned by getUserInfo() itself,
		// whereas ziJinHuaZhuan copies that map into a new HashMap before adding params.
		Map<String, String> paramMap = Session.getInstance().getUserInfo();
		paramMap.putAll(params);
		sendData.m_funcId = 9604;
		sendData.m_params = paramMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 资金划转 功能号 9603
	 * 
	 * @param params
	 * @param mHandler
	 */
	public static void ziJinHuaZhuan(Map<String, String> params,
			Handler mHandler) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// Copying first means the caller's params win on shared keys and only the copy is
		// modified.
		Map<String, String> paramMap = new HashMap<String, String>(Session.getInstance().getUserInfo());
		paramMap.putAll(params);
		sendData.m_funcId = 9603;
		sendData.m_params = paramMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 查询资产信息 功能号28324
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void queryCreditAsset(HashMap<String, String> pm,
			Handler mHandler) {
		JrSendData sendData = new JrSendData();
		Session.getInstance();
		// The caller's map is sent as is, with the same function 28324 as queryCreditMoney.
		sendData.m_funcId = 28324;
		sendData.m_params = pm;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.MarginTrade, request);
	}

	/***********************************************
	 * 可进行标准券质押回购品种查询
	 ***********************************************/
	/**
	 * 功能号：7700
	 * 
	 * @param handler
	 *            消息句柄
	 * @param connType
	 */

	public static void queryBjhgPinZhong(Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> paramMap = Session.getUserInfoMap();

		JrSendData sendData = new JrSendData();
		// The session map alone is sent as function 7700.
		sendData.m_funcId = 7700;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/***********************************************
	 * 新开账户回购
	 ***********************************************/
	/**
	 * 功能号：7702
	 * 
	 * @param paramMap
	 * @param handler
	 *            消息句柄
	 * @param connType
	 */

	public static void xinkaiHuiGou(Map<String, String> paramMap,
			Handler handler, ConnType connType) {
		// A null map is replaced. fund_account is saved and restored around the merge, as in
		// bankTransfer.
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		String fund_account = paramMap.get("fund_account");

		// 构造发送数据
		paramMap.putAll(Session.getUserInfoMap());
		if (fund_account != null) {
			paramMap.put("fund_account", fund_account);
		}

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7702;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/***********************************************
	 * 可交易金额查询
	 ***********************************************/
	/**
	 * 功能号：7701
	 * 
	 * @param paramMap
	 * @param handler
	 *            消息句柄
	 * @param connType
	 */

	public static void bjhgQueryJinE(Map<String, String> paramMap,
			Handler handler, ConnType connType) {

		// A null map is replaced, and the same fund_account save-and-restore applies.
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		String fund_account = paramMap.get("fund_account");

		// 构造发送数据
		paramMap.putAll(Session.getUserInfoMap());
		if (fund_account != null) {
			paramMap.put("fund_account", fund_account);
		}

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7701;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 查询质押库 功能号：7707
	 * 
	 * @param handler
	 * @param connType
	 */
	public static void queryZhiYaKu(Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> paramMap = Session.getUserInfoMap();

		JrSendData sendData = new JrSendData();
		// The session map alone as function 7707.
		sendData.m_funcId = 7707;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 查询未到期初购回 功能号：7721
	 * 
	 * @param handler
	 * @param connType
	 */
	public static void queryWeiDaoQi(Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> paramMap = Session.getUserInfoMap();

		JrSendData sendData = new JrSendData();
		// The session map alone as function 7721.
		sendData.m_funcId = 7721;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	// 查询回购预约 功能号：28351
	public static void queryGouHuiYuYue(Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> paramMap = Session.getUserInfoMap();

		JrSendData sendData = new JrSendData();
		// The session map alone as function 28351.
		sendData.m_funcId = 28351;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	// 取消预约 功能号：7705
	public static void quxiaoYuYue(Map<String, String> paramMap,
			Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> newMap = new HashMap<String, String>(
				Session.getUserInfoMap());
		// Copies the session fields and lays the caller's over them; unlike quXiaoYuYue below,
		// fund_account is not replaced with client_id.
		newMap.putAll(paramMap);

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7705;
		sendData.m_params = newMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 查询预约撤销 功能号：28352
	 * 
	 * @param handler
	 * @param connType
	 */
	public static void queryYuYueCheXiao(Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> paramMap = Session.getUserInfoMap();
		JrSendData sendData = new JrSendData();
		// The session map alone as function 28352.
		sendData.m_funcId = 28352;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/***********************************************
	 * 报价回购历史查询
	 ***********************************************/

	public static void queryBJHGHisEntrust(Map<String, String> pm,
			Handler mHandler, ConnType conn) {
		JrSendData sendData = new JrSendData();
		// pm must be non-null and receives the session fields; function 7750.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 7750;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	public static void queryBJHGHisDeal(Map<String, String> pm,
			Handler mHandler, ConnType conn) {
		JrSendData sendData = new JrSendData();
		// Same shape as queryBJHGHisEntrust with function 7722.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 7722;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(conn, request);
	}

	/**
	 * 立即购回 功能号：7704
	 * 
	 * @param paramMap
	 * @param handler
	 * @param connType
	 */
	public static void liJiGouHui(Map<String, String> paramMap,
			Handler handler, ConnType connType) {

		// A null map is replaced, and the fund_account save-and-restore applies as in
		// bankTransfer.
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
		}
		String fund_account = paramMap.get("fund_account");

		// 构造发送数据
		paramMap.putAll(Session.getUserInfoMap());
		if (fund_account != null) {
			paramMap.put("fund_account", fund_account);
		}
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7704;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	// 取消预约
	/**
	 * 功能号：7705
	 * 
	 * @param paramMap
	 * @param handler
	 * @param connType
	 */
	public static void quXiaoYuYue(Map<String, String> paramMap,
			Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> newMap = new HashMap<String, String>(
				Session.getUserInfoMap());
		newMap.putAll(paramMap);
		// After the merge, fund_account is overwritten with client_id from the merged map, so the
		// caller's fund_account never reaches the server; a missing client_id leaves fund_account
		// null. yuYueGouHui, xuyue, bianGengXuYue, quXiaoXuYue and bjhgCheDan do the same.
		newMap.put("fund_account", newMap.get("client_id"));

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7705;
		sendData.m_params = newMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 预约购回 功能号7705
	 * 
	 * @param paramMap
	 *            请求参数
	 * @param handler
	 * @param connType
	 */
	public static void yuYueGouHui(Map<String, String> paramMap,
			Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> newMap = new HashMap<String, String>(
				Session.getUserInfoMap());
		// Identical build to quXiaoYuYue, including function 7705; only the caller's map tells
		// them apart.
		newMap.putAll(paramMap);
		newMap.put("fund_account", newMap.get("client_id"));

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7705;
		sendData.m_params = newMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	// 续约预约
	/**
	 * 功能号：7706
	 * 
	 * @param paramMap
	 * @param handler
	 * @param connType
	 */
	public static void xuyue(Map<String, String> paramMap, Handler handler,
			ConnType connType) {
		// 构造发送数据
		Map<String, String> newMap = new HashMap<String, String>(
				Session.getUserInfoMap());
		// Same client_id substitution as quXiaoYuYue, with function 7706.
		newMap.putAll(paramMap);
		newMap.put("fund_account", newMap.get("client_id"));
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7706;
		sendData.m_params = newMap;
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 变更续约 功能号7706
	 * 
	 * @param paramMap
	 *            请求参数
	 * @param handler
	 * @param connType
	 */
	public static void bianGengXuYue(Map<String, String> paramMap,
			Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> newMap = new HashMap<String, String>(
				Session.getUserInfoMap());
		// Identical build to xuyue with function 7706.
		newMap.putAll(paramMap);
		newMap.put("fund_account", newMap.get("client_id"));

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7706;
		sendData.m_params = newMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 取消续约 功能号7706
	 * 
	 * @param paramMap
	 *            请求参数
	 * @param handler
	 * @param connType
	 */
	public static void quXiaoXuYue(Map<String, String> paramMap,
			Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> newMap = new HashMap<String, String>(
				Session.getUserInfoMap());
		// Identical build to xuyue with function 7706.
		newMap.putAll(paramMap);
		newMap.put("fund_account", newMap.get("client_id"));

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7706;
		sendData.m_params = newMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 查询当日委托 功能号7720
	 * 
	 * @param handler
	 * @param connType
	 */
	public static void queryBJHGDangRiWeiTuo(Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> paramMap = Session.getUserInfoMap();

		JrSendData sendData = new JrSendData();
		// The session map alone as function 7720.
		sendData.m_funcId = 7720;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 撤单 功能号7703
	 * 
	 * @param paramMap
	 *            请求参数
	 * @param handler
	 * @param connType
	 */
	public static void bjhgCheDan(Map<String, String> paramMap,
			Handler handler, ConnType connType) {
		// 构造发送数据
		Map<String, String> newMap = new HashMap<String, String>(
				Session.getUserInfoMap());
		// Same client_id substitution as quXiaoYuYue, with function 7703.
		newMap.putAll(paramMap);
		newMap.put("fund_account", newMap.get("client_id"));

		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7703;
		sendData.m_params = newMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, handler);
		NetManager.GetIns(connType, request);
	}

	/**
	 * 风险评测 功能号：7423
	 * 
	 * @param pm
	 * @param mHandler
	 */
	public static void checkClientFundRiskAtTrade(Map<String, String> pm,
			Handler mHandler) {
		// pm must be non-null; the session fields are merged before 7423 goes out on Trade.
		pm.putAll(Session.getUserInfoMap());
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 7423;
		sendData.m_params = pm;
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(ConnType.Trade, request);
	}

	/**
	 * 查询信用合约编号信息 功能号28501
	 * 
	 * @param hashMap
	 * @param mHandler
	 * @param margintrade
	 */
	public static void queryCreditContractNoInfo(HashMap<String, String> hashMap,
			Handler mHandler, ConnType margintrade) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		Session.getInstance();
		// hashMap must be non-null and receives the session fields; the connection is the
		// caller's.
		hashMap.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 28501;
		sendData.m_params = hashMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(margintrade, request);
	}

	/**
	 * 功能号728
	 * 
	 * @param paramMap
	 * @param mHandler
	 * @param margintrade
	 */
	public static void queryFuzlsbd(Map<String, String> paramMap,
			Handler mHandler, ConnType margintrade) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		// Same function 728 as rrfzbdls, but with the caller's map merged with session fields and
		// the caller's connection.
		paramMap.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 728;
		sendData.m_params = paramMap;

		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(margintrade, request);
	}

	/**
	 * 查询客户信用利率 功能号28502
	 * 
	 * @param pm
	 * @param mHandler
	 * @param margintrade
	 */
	public static void queryMarginInterestRate(HashMap<String, String> pm,
			Handler mHandler, ConnType margintrade) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		Session.getInstance();
		// pm must be non-null and receives the session fields before 28502 is sent.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 28502;
		sendData.m_params = pm;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(margintrade, request);
	}

	/**
	 * 查询信用股东账号信息和席位号 功能号:407
	 * 
	 * @param pm
	 * @param mHandler
	 * @param margintrade
	 */
	public static void queryCreditStockShareInfo(HashMap<String, String> pm,
			Handler mHandler, ConnType margintrade) {
		// 构造发送数据
		JrSendData sendData = new JrSendData();
		Session.getInstance();
		// Function 407 on the caller's connection, with the session fields merged into pm.
		pm.putAll(Session.getUserInfoMap());
		sendData.m_funcId = 407;
		sendData.m_params = pm;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager.GetIns(margintrade, request);
	}

	/**
	 * 查询交易券商的股东结构功能号:28035
	 * 
	 * @param hashMap
	 * @param mHandler
	 * @param trade
	 */
	public static void getjzCounterOtherSideStockAccountAndSeatNo(
			HashMap<String, String> hashMap, Handler mHandler, ConnType trade) {
		// Builds a fresh map holding only six named session fields. Session.getUserInfoMap() is
		// called once per key, and any missing key is sent as null.
		Map<String, String> newMap = new HashMap<String, String>();
		newMap.put("branch_no", Session.getUserInfoMap().get("branch_no"));
		newMap.put("fund_account", Session.getUserInfoMap().get("fund_account"));
		newMap.put("client_id", Session.getUserInfoMap().get("client_id"));
		newMap.put("op_entrust_way", Session.getUserInfoMap().get(
				"op_entrust_way"));

		newMap.put("op_station", Session.getUserInfoMap().get("op_station"));

		newMap.put("SessionNo", Session.getUserInfoMap().get("SessionNo"));

		// 构造发送数据
		JrSendData sendData = new JrSendData();
		sendData.m_funcId = 28035;
		sendData.m_params = newMap;
		// 构造请求对象
		JrRequest request = new JrRequest(sendData, mHandler);
		NetManager
				.GetIns(trade, request);
	}

	/**
	 * 获取座机和手机
	 * @param paramMap
	 * @param FUNID
	 * @param handler
	 */
	public static void getKeFuCard(Map<String, String> paramMap,
			short FUNID,Handler handler) {
		// Both the function id and the map come from the caller; the request goes on the Info
		// connection.
		InfoSendData sendData = new InfoSendData(FUNID, paramMap);
		InfoRequest infoRequest = new InfoRequest(sendData, handler);
		NetManager.GetIns(ConnType.Info, infoRequest);
	}
}
