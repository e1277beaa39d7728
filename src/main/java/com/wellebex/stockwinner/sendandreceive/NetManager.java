/*
 * Keeps one shared connection per server kind (stock quotes, stock trade, info, futures quotes,
 * futures trade, margin trade, HK quotes), plus one server-address list for each kind. The lists
 * are filled from the property config or the local database: the address order is shuffled, and
 * for quotes the saved server is moved to the front. GetIns creates a connection the first time
 * its kind is used, points its receive thread at the request, and sends the packed bytes. Creating
 * a connection in GetIns also starts a single shared 30-second heartbeat thread. All connection
 * fields are read and written under the NetManager class lock, which the heartbeat thread also
 * takes.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.tzyj.TzyjConnection;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.info.InfoReceiveThread;
import com.wellebex.stockwinner.sendandreceive.info.InfoRequest;
import com.wellebex.stockwinner.sendandreceive.info.InfoSendData;
import com.wellebex.stockwinner.sendandreceive.jr.JrReceiveThread;
import com.wellebex.stockwinner.sendandreceive.jr.JrRequest;
import com.wellebex.stockwinner.sendandreceive.jr.JrSendData;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConnection;
import com.wellebex.stockwinner.util.ConnField;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.PreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetManager {
	private static Connection hqConn = null;
	private static Connection futuresConn = null;
	private static Connection jyConn = null;
	private static Connection zxConn = null;
	private static Connection futuresTrade = null;
	private static Connection marginTrade = null;
	private static Connection hkStock = null;
	private static boolean hasLoadConnConfig = false;
	private static Context mContext;

	public static enum ConnType{Quote, Trade, Info, Customer, Futures, FuturesTrade, MarginTrade,HKSTOCK};
	
	private static Thread heartJumpThread = null;
	/**
	 * Shuts down every connection, nulls every field and interrupts the heartbeat thread. Because
	 * the fields are null afterwards, the next GetIns builds fresh connections and starts a new
	 * heartbeat thread.
	 */
	public static synchronized void stopAllConnection(){
		if (hqConn != null) hqConn.shutdown();
		if (futuresConn != null) futuresConn.shutdown();
		if (jyConn != null) jyConn.shutdown();
		if (zxConn != null) zxConn.shutdown();
		if (marginTrade != null) marginTrade.shutdown();
		if (futuresTrade != null) futuresTrade.shutdown();
		if(hkStock != null) hkStock.shutdown();
		hqConn = null;futuresConn = null;jyConn = null;zxConn = null;marginTrade = null;futuresTrade = null;hkStock = null;
		if (heartJumpThread != null) { heartJumpThread.interrupt(); heartJumpThread = null; }
	}
	
	/**
	 * Starts the heartbeat thread only if none exists, so the many GetIns branches that call this
	 * share one thread.
	 */
	private static void startHeartJump() {
		if (heartJumpThread == null) {
			heartJumpThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
						try {
							Thread.sleep(30000);
						} catch (InterruptedException e) {
							// Re-setting the flag makes the while test end the loop, but the round
							// after the interrupted sleep still runs first. When stopAllConnection
							// is the interrupter, the fields are already null by the time this
							// thread gets the lock, so nothing is sent.
							Thread.currentThread().interrupt();
						}
						// Taking the class lock keeps the fields stable while they are checked and
						// used. It is re-entrant, so the nested synchronized GetIns calls do not
						// block.
						synchronized (NetManager.class) {
						if (jyConn != null) {
							// The trade and info links are pinged by sending a request with a
							// fixed function code and no handler through GetIns. The quote and
							// futures links use their own sendHeartJump. The HK, futures-trade and
							// margin-trade links get no ping here.
							JrRequest req = new JrRequest(new JrSendData((short)0xEA61, null), null);
							GetIns(ConnType.Trade, req);
						}
						if (futuresConn != null) {
							futuresConn.sendHeartJump();
						}
						if (hqConn != null) {
							hqConn.sendHeartJump();
						}
						if (zxConn != null) {
							InfoRequest req = new InfoRequest(new InfoSendData((short)0xEA61, null), null);
							GetIns(ConnType.Customer, req);
						}
						}
					}
				}
			});
			heartJumpThread.start();
		}
		if(heartJumpThread.isInterrupted()){
			heartJumpThread.isInterrupted();
		}
	}

	/**
	 * Empties all seven address lists in place. Live connections keep whatever server they already
	 * chose.
	 */
	public static void clearAllConnFieldList(){
		clearOneConnField(m_infoConn);
		clearOneConnField(m_quoteConn);
		clearOneConnField(m_futuresConn);
		clearOneConnField(m_tradeConn);
		clearOneConnField(mMarginTradeCl);
		clearOneConnField(mFuturesTradeCl);
		clearOneConnField(mHKStockCl);
	}
	//清空连接地址list
	private static void clearOneConnField(List<ConnField> conn){
		if(conn != null){
			conn.clear();
		}
	}
	/**
	 * Sends req on the connection for kind bg, creating and starting that connection first if
	 * needed, and returns req.senderId. Info and Customer share one connection. Setting the
	 * receive thread's transaction tool before each send decides which request receives the
	 * replies. For Quote and HKSTOCK on first creation, the tool is set before the threads start.
	 */
	public static synchronized int GetIns(ConnType bg, RequestBase req) {
		// Loads the address lists before any connection reads them through setServers.
		comfirmConfig();
		if (bg == ConnType.Quote) {
			if (hqConn == null) {
				hqConn = new QuoteConnection();
				hqConn.setServers(m_quoteConn);
				hqConn.m_send = new SendThread(hqConn);
				hqConn.m_recv = new QuoteReceiveThread(hqConn);
				hqConn.m_recv.setTransTool(req);
				hqConn.startThread();
				startHeartJump();
			} else {
				hqConn.m_recv.setTransTool(req);
			}
			hqConn.m_send.send(req.OnPackage());
		} else if (bg == ConnType.Trade) {
			if (jyConn == null) {
				jyConn = new Connection();
				jyConn.setConnName("股票交易");
				jyConn.setServers(m_tradeConn);
				jyConn.m_send = new SendThread(jyConn);
				jyConn.m_recv = new JrReceiveThread(jyConn);
				jyConn.startThread();
				startHeartJump();
			}
			jyConn.m_recv.setTransTool(req);
			jyConn.m_send.send(req.OnPackage());
		} else if (bg == ConnType.Info || bg == ConnType.Customer) {
			if (zxConn == null) {
				zxConn = new TzyjConnection();
				zxConn.setConnName("资讯");
				zxConn.setServers(m_infoConn);
				zxConn.m_send = new SendThread(zxConn);
				zxConn.m_recv = new InfoReceiveThread(zxConn);
				zxConn.startThread();
				startHeartJump();
			}
			zxConn.m_recv.setTransTool(req);
			zxConn.m_send.send(req.OnPackage());
		}else if(bg == ConnType.Futures){
			// Only the futures branch catches failures. An exception while creating or sending is
			// printed, and req.senderId is still returned.
			try {
				if (futuresConn == null) {
					futuresConn = new QuoteConnection((short) 0x108);
					futuresConn.setServers(m_futuresConn); 
					futuresConn.m_send = new SendThread(futuresConn);
					futuresConn.m_recv = new QuoteReceiveThread(futuresConn);
					futuresConn.startThread();
					startHeartJump();
				}
				futuresConn.m_recv.setTransTool(req);
				futuresConn.m_send.send(req.OnPackage());
			} catch (Exception e) { 
					e.printStackTrace();
			}
			
		}else if(bg == ConnType.FuturesTrade){
			if (futuresTrade == null) {
				futuresTrade = new Connection();
				futuresTrade.setConnName("期货交易");
				futuresTrade.setServers(mFuturesTradeCl);
				futuresTrade.m_send = new SendThread(futuresTrade);
				futuresTrade.m_recv = new JrReceiveThread(futuresTrade);
				futuresTrade.startThread();
				
				startHeartJump();
			}
			futuresTrade.m_recv.setTransTool(req);
			futuresTrade.m_send.send(req.OnPackage());
		}else if(bg == ConnType.MarginTrade){
			if (marginTrade == null) {
				marginTrade = new Connection();
				marginTrade.setConnName("融资融券");
				marginTrade.setServers(mMarginTradeCl);
				marginTrade.m_send = new SendThread(marginTrade);
				marginTrade.m_recv = new JrReceiveThread(marginTrade);
				marginTrade.startThread();
				
				startHeartJump();
			}
			marginTrade.m_recv.setTransTool(req);
			marginTrade.m_send.send(req.OnPackage());
		}else if(bg == ConnType.HKSTOCK){
			if(hkStock == null){
				hkStock = new QuoteConnection((short) 0x107);
				hkStock.setServers(mHKStockCl);
				hkStock.m_send = new SendThread(hkStock);
				hkStock.m_recv = new QuoteReceiveThread(hkStock);
				hkStock.m_recv.setTransTool(req);
				hkStock.startThread();
				startHeartJump();
			}else{
				hkStock.m_recv.setTransTool(req);
			}
			hkStock.m_send.send(req.OnPackage());
		}
		return req.senderId;
	}

	/**
	 * Only loadConnConfig and loadConnConfigFromDB set hasLoadConnConfig. Until one of them runs,
	 * every call with a context set goes to GMethod.loadConfig. With no context set, nothing is
	 * loaded and the lists may be empty.
	 */
	private static void comfirmConfig() {
		if(!hasLoadConnConfig && mContext != null){
			GMethod.loadConfig(mContext);
		}
	}

	/**
	 * Quote creates the connection if needed and routes its replies to handler. Info only rebinds
	 * an existing connection and returns null if there is none. Trade creates the connection
	 * without a name or transaction tool. Every other kind returns null. Connections created here
	 * do not start the heartbeat thread.
	 */
	public static synchronized Connection getConn(ConnType type, Handler handler) {
		comfirmConfig();
		Connection ret = null;
		if (type == ConnType.Quote) {
			if (hqConn == null) {
				hqConn = new QuoteConnection();
				hqConn.setServers(m_quoteConn);
				hqConn.m_send = new SendThread(hqConn);
				hqConn.m_recv = new QuoteReceiveThread(hqConn);
				hqConn.startThread();
			}
			hqConn.m_recv.setTransTool(new RequestBase(handler));
			ret = hqConn;
		} else if (type == ConnType.Info) {
			if (zxConn != null) {
				zxConn.m_recv.setTransTool(new RequestBase(handler));
			}
			ret = zxConn;
		} else if (type == ConnType.Trade) {
			if (jyConn == null) {
				jyConn = new Connection();
				jyConn.setServers(m_tradeConn);
				jyConn.m_send = new SendThread(jyConn);
				jyConn.m_recv = new JrReceiveThread(jyConn);
				jyConn.startThread();
			}
			ret = jyConn;
		} 
		return ret;
	}

	/**
	 * Quote-only variant that returns, creating if needed, the quote connection without changing
	 * its transaction tool. Any other type gives null.
	 */
	public static synchronized Connection getConn(ConnType type, Handler handler, boolean f) {
		comfirmConfig();
		Connection ret = null;
		if (type == ConnType.Quote) {
			if (hqConn == null) {
				hqConn = new QuoteConnection();
				hqConn.setServers(m_quoteConn);
				hqConn.m_send = new SendThread(hqConn);
				hqConn.m_recv = new QuoteReceiveThread(hqConn);
				hqConn.startThread();
			}
			ret = hqConn;
		}
		return ret;

	}
	
	/**
	 * Returns false only for a missing Quote or Futures connection. Every other kind reports true
	 * whether or not it exists.
	 */
	public static boolean isContainConn(ConnType type)
	{
		if (type == ConnType.Quote) {
			if (hqConn == null) {
				return false;
			}
		} else if (type == ConnType.Futures) {
			if (futuresConn == null) {
				return false;
			}
		}
		return true;

	}
	private static List<ConnField> m_infoConn = new ArrayList<ConnField>();
	private static List<ConnField> m_quoteConn = new ArrayList<ConnField>();
	private static List<ConnField> m_futuresConn = new ArrayList<ConnField>();
	private static List<ConnField> m_tradeConn = new ArrayList<ConnField>();
	private static List<ConnField> mMarginTradeCl = new ArrayList<ConnField>();
	private static List<ConnField> mFuturesTradeCl = new ArrayList<ConnField>();
	private static List<ConnField> mHKStockCl = new ArrayList<ConnField>();
    /**
     * 随机初始化 初始化连接字段参数
     *
     */
	public static synchronized Map<String,String> loadConnConfig(Context context) {
		// The flag is set before loading, so comfirmConfig stops reloading even if some keys turn
		// out to be unconfigured.
		hasLoadConnConfig = true;
		Map<String,String> retmap = new HashMap<String, String>();
		doLoad(context, m_quoteConn, "stockquote", retmap);
		doLoad(context, m_infoConn, "info", retmap);
		doLoad(context, m_futuresConn, "futuresquote", retmap);
		doLoad(context, m_tradeConn, "stocktrade", retmap);
		doLoad(context, mFuturesTradeCl, "futurestrade", retmap);
		doLoad(context, mMarginTradeCl, "margintrade", retmap);
		doLoad(context, mHKStockCl, "hkquote", retmap);
		return retmap;
	}

	/**
	 * Reads property connName as underscore-separated tokens. The first token is an identifier
	 * stored in map; each later token is one address. For example, "id_hostA:8000_hostB:8001" puts
	 * id in map and adds two entries to list. A value with no underscore is skipped completely. A
	 * value that is used is also written to the database under connName, replacing the old row.
	 */
	private static void doLoad(Context context, List<ConnField> list,
			String connName, Map<String,String> map) {
		String value = null;
		try {
			// Takes the text's ISO-8859-1 bytes and decodes them again with the platform default
			// charset. A missing key throws and is only logged.
			value = new String(TzyjConfig.getPropField(context, connName)
					.getBytes("ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.i("tag", connName + "未配置");
		}

		if(value != null){
			String[] vs = value.split("_");
			if(vs.length > 1){
							//第一个是标识符
							map.put(connName, vs[0]);
		
							for (int i = 1; i < vs.length; i++) {
								saveToList(vs[i], list,false);
							}
							// The shuffle runs before chosenFirst, so the saved quote server ends
							// up first while the rest keep their random order.
							randomList(list);
							chosenFirst(context, list);
				DBUtils.getInstance(context).deleteData(connName);
				DBUtils.getInstance(context).insertData(connName, value, null);
			}
		}
	}

	private static void randomList(List<ConnField> list) {
		if (list.size() < 2) {
			return;
		}
		Collections.shuffle(list);
	}

	/**
	 * Parses one "host:port[:name[:flag]]" token and appends a ConnField. A missing or non-numeric
	 * port throws, is printed, and the token is skipped. When f is true, the token is re-decoded
	 * the same way as in doLoad.
	 */
	private static void saveToList(String vs, List<ConnField> list,boolean f) {
		try {
			String[] ipport;
			if(f)
				ipport = new String(vs.getBytes("ISO-8859-1")).split(":");
			else
			     ipport = vs.split(":");
			ConnField cf = new ConnField("test", "test", 5000, 5000,
					ipport[0], Integer.parseInt(ipport[1]));
			// A third field sets the server name. Any non-empty fourth field switches the entry to
			// SSL using the bundled keystore resource.
			if(ipport.length>2){
				cf.setName(ipport[2]);
				if(ipport.length>3 && !TextUtils.isEmpty(ipport[3])){
					cf.setPassword("111111"); 
					cf.setKeystore_file(R.raw.tt);
					cf.setSslServer(true);
				}
			}
			list.add(cf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从数据库获得连接参数
	 * @param context
	 * @return 
	 */
	
	public static synchronized Map<String,String> loadConnConfigFromDB(Context context) {
		hasLoadConnConfig = true;
		Map<String,String> retmap = new HashMap<String, String>();
		doLoadDB(context, m_quoteConn, "stockquote", retmap);
		doLoadDB(context, m_infoConn, "info", retmap);
		doLoadDB(context, m_futuresConn, "futuresquote", retmap);
		doLoadDB(context, m_tradeConn, "stocktrade", retmap);
		doLoadDB(context, mFuturesTradeCl, "futurestrade", retmap);
		doLoadDB(context, mMarginTradeCl, "margintrade", retmap);
		doLoadDB(context, mHKStockCl, "hkquote", retmap);
		return retmap;
	}
	/**
	 * Same parsing as doLoad, but the string comes from the database and nothing is written back.
	 * A null row leaves the list as it was.
	 */
	private static void doLoadDB(Context context, List<ConnField> list,
			String connName, Map<String,String> retmap) {
		String value = DBUtils.getInstance(context).getContent(connName);
		if(value != null){
			String[] vs = value.split("_");
			if(vs.length > 1){
				//第一个是标识符
				retmap.put(connName, vs[0]);
				for (int i = 1; i < vs.length; i++) {
					saveToList(vs[i], list, false);
				}
				randomList(list);
				chosenFirst(context, list);
			}
		}
	}

	/**
	 * 测速页面选中的行情服务器（PreferencesUtil.getIP）排在行情列表最前，连接时先试它
	 */
	private static void chosenFirst(Context context, List<ConnField> list) {
		// Compares by reference, so only the quote list is reordered. Example: [B, A, C] with
		// saved IP A gives [A, B, C]. If nothing matches, the order is left unchanged.
		if (list != m_quoteConn) {
			return;
		}
		String ip = PreferencesUtil.getIP(context);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAddress().toString().equals(ip)) {
				list.add(0, list.remove(i));
				break;
			}
		}
	}
	
	public static boolean isTradeConnNull(){
		if(jyConn == null){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 更新交易连接地址
	 * @param str
	 * @param context
	 */
	public static void updateTradeAddress(Context context, String str) {
		//先清空
		m_tradeConn.clear();
		// Unlike the config format, this string has no leading identifier, so every
		// underscore-separated token is parsed as an address.
		String[] vs = str.split("_");
		if(vs.length > 0){
				for (int i = 0; i < vs.length; i++) {
					saveToList(vs[i], m_tradeConn,false);
				}
				randomList(m_tradeConn);
		}
	}
	
	/**
	 * Replaces the address list for one of four kinds and saves str to the database. Any other
	 * connName is ignored.
	 */
	public static void updateConnField(Context context, String connName, String str) {
		if("stockquote".equals(connName)){
			doInitConnList(hqConn, context, m_quoteConn, connName, str);;
		}else if("futuresquote".equals(connName)){
			doInitConnList(futuresConn, context, m_futuresConn, connName, str);
		}else if("info".equals(connName)){
			doInitConnList(zxConn, context, m_infoConn, connName, str);
		}else if("stocktrade".equals(connName)){
			doInitConnList(jyConn, context, m_tradeConn, connName, str);
		}
	}
	

	private static void doInitConnList(Connection conn, Context context,
			List<ConnField> list, String connName, String str) {
		if (conn != null) {
			// Clearing curField on a live connection is done before the list is replaced.
			conn.curField = null;
		}
		//清空原来的连接地址
		list.clear();
		//更新数据库中的连接地址
		DBUtils.getInstance(context).updateData(connName, str, null);
		String[] vs = str.split("_");

		// Tokens use the config format: the first token is skipped as the identifier. chosenFirst
		// is not applied here, so the quote list stays fully shuffled.
		if(vs.length > 1){
				//第一个是标识符
				for (int i = 1; i < vs.length; i++) {
					saveToList(vs[i], list, false);
				}
				randomList(list);
		
		}
	}

	/**
	 * 设置全局context
	 * @param mContext
	 */
	public static void setContext(Context mContext) {
		NetManager.mContext = mContext;
	}
	
	public static Context getContext(){
		return mContext;
	}
	
	/**
	 * The field is nulled before shutdown so the next GetIns builds a new connection. Info and
	 * Customer both close the shared info connection. The result is always true, and the heartbeat
	 * thread keeps running.
	 */
	public static synchronized boolean shutdownConn(ConnType connType) {
		Connection t = null;
		if (connType == ConnType.Trade) {
			t = jyConn;
			jyConn = null;
		} else if (connType == ConnType.Quote) {
			t = hqConn;
			hqConn = null;
		} else if (connType == ConnType.Futures) {
			t = futuresConn;
			futuresConn = null;
		} else if (connType == ConnType.FuturesTrade) {
			t = futuresTrade;
			futuresTrade = null;
		} else if (connType == ConnType.Customer) {
			t = zxConn;
			zxConn = null;
		} else if (connType == ConnType.Info) {
			t = zxConn;
			zxConn = null;
		}else if(connType == ConnType.HKSTOCK){
			t = hkStock;
			hkStock = null;
		} else if (connType == ConnType.MarginTrade) {
			t = marginTrade;
			marginTrade = null;
		}
		if (t != null) {
			t.shutdown();
		}

		return true;
	}

	/**
	 * 根据交易连接类型更新地址
	 * @param context 
	 * @param str
	 * @param connType 交易连接类型
	 */
	public static void updateTradeAddress(Context context, String str,
			ConnType connType) {
		//先清空
		if(connType == ConnType.Trade){
			m_tradeConn.clear();
		}else if(connType == ConnType.FuturesTrade){
			mFuturesTradeCl.clear();
		}
		String[] vs = str.split("_");
		if(vs.length > 0){
				for (int i = 0; i < vs.length; i++) {
				        if(connType == ConnType.Trade){
							saveToList(vs[i], m_tradeConn, false);
						}else if(connType == ConnType.FuturesTrade){
							saveToList(vs[i], mFuturesTradeCl, false);
						}
				}
				// Both trade lists are reshuffled whichever type was updated. Any type other than
				// Trade or FuturesTrade only shuffles them.
				randomList(m_tradeConn);
				randomList(mFuturesTradeCl);
		}
	}
	
	
   /**
    * 根据类型获取连接lsit
    * @param bg 类型
    * @return list
    */
	public static List<ConnField> getConnList(ConnType  bg){
		// Returns the live list itself, so edits made by the caller change what later connections
		// use. FuturesTrade and MarginTrade give null.
		if (bg == ConnType.Quote) {
			return m_quoteConn;
		}else if(bg == ConnType.Trade){
			return m_tradeConn;
		}else if(bg == ConnType.Info || bg == ConnType.Customer){
			return m_infoConn;
		}else if(bg == ConnType.Futures){
			return m_futuresConn;
		}else if(bg == ConnType.HKSTOCK){
			return mHKStockCl;
		}
		
		return null;
	}


}
