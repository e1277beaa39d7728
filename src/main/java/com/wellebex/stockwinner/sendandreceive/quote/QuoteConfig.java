/*
 * Keeps one shared in-memory cache of market and security-code reference data for quotes, and
 * keeps the on-device code database, with pinyin for search, in step with it. The first
 * getInstance call that passes a context loads three private files: market CRCs, a simple code
 * list and a full initial-data stream. These fill maps of code to info, type to StockType, type to
 * count, type to code list and market to CRC. The initPy overloads and initHKMarket run on
 * background threads. They compare new data with what is stored, write inserts, updates and
 * deletes inside SQLite transactions, and save the new stream. A bundled Hong Kong list is loaded
 * after the simple-info sync, and a splash handler is told when it is ready.
 */
package com.wellebex.stockwinner.sendandreceive.quote;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.SplashActivity;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.protocol.quote.AnsSimpleInitInfo;
import com.wellebex.stockwinner.protocol.quote.StockTick;
import com.wellebex.stockwinner.protocol.quote.TypeTime;
import com.wellebex.stockwinner.protocol.quote.init.AnsInitialData;
import com.wellebex.stockwinner.protocol.quote.init.OneMarketData;
import com.wellebex.stockwinner.protocol.quote.init.StockType;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.MarketCRC;
import com.wellebex.stockwinner.publiclib.SimpleCodeInfo;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.PinyinUtils;
import com.wellebex.stockwinner.util.Tool;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuoteConfig {
	//编码与简单代码信息的map
	Map<String, SimpleCodeInfo> codeInits;
	//stockType的map
	Map<Short, StockType> mStockTypes;
	//市场是否初始化的标志
	boolean mStockInit = false;
	
	boolean mFuturesInit = false;
	
	boolean mHKInit = false;
	/**
	 * Read from initcrc.cfg by loadCrc; it keeps its previous value, null at first, when that file
	 * cannot be opened.
	 */
	private List<MarketCRC> mclist;
	
	/**
	 * When this is non-null at the end of initHKMarket, it is written to initcrc.cfg through
	 * saveCrc.
	 */
	private List<MarketCRC> crcTemp;
	
	/**
	 * Market type to CRC, taken from futuresinit.cfg; getInitDataCrc answers 0 for a market that
	 * is not here.
	 */
	private Map<Short, Integer> marketCrcMap;
	private static QuoteConfig instance = null;
	/**
	 * Becomes true after loadCacheData. While it is false, every getInstance(Context) call reloads
	 * the files, and setInitStatus(false) brings that back.
	 */
	private boolean hasInit = false;
	private Context mContext;
	
	/**
	 * type与其包含的个数的map
	 */
	private Map<Short, Integer> typeSizeMap = null;
	
	/**
	 * 根据type获取对应code列表用于显示
	 */
	private Map<Short, List<SimpleCodeInfo>> typeCodesMap = null;
	
	/**
	 * Makes sure only one thread runs the Hong Kong import. It is tested and set while holding
	 * this instance's monitor, and it is volatile so the check in the else branch sees the current
	 * value.
	 */
	private volatile boolean initHKlock = false;
	
	short GUZHI_TYPE = 17665;
	
	/**
	 * @return the codeInits
	 */
	public Map<String, SimpleCodeInfo> getCodeInits() {
		return codeInits;
	}
	
	/**
	 * 无参数的初始化
	 */
	private QuoteConfig(){
		init();
	}
	
	/**
	 * 带参数的初始化
	 * 
	 * @param context
	 */
	private QuoteConfig(Context context) {
		init();
		// Set after init(). The no-argument constructor leaves mContext null until setContext is
		// called.
		mContext = context;
	}
	
	/**
	 * map的初始化
	 */
	private void init(){
		codeInits = new HashMap<String, SimpleCodeInfo>();
		mStockTypes = new HashMap<Short, StockType>();
		marketCrcMap = new HashMap<Short, Integer>();
		typeSizeMap = new HashMap<Short, Integer>();
		typeCodesMap = new HashMap<Short, List<SimpleCodeInfo>>();
	}
	
	/**
	 * 获取自身对象
	 * 
	 * @return
	 */
	public static synchronized QuoteConfig getInstance(){
		// Uses context2, the last non-null context given to setContext. It does not call
		// loadCacheData, so the caches are filled only if some other path has loaded them.
		if(instance == null){
			instance = new QuoteConfig();
			instance.setContext(context2);
		}
		return instance;
	}
	
	/**
	 * 获取自身对象
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized QuoteConfig getInstance(Context context){
		if(instance == null){
			instance = new QuoteConfig(context);
		}
		// loadCacheData always ends with hasInit true, because each loader catches its own
		// exceptions. Missing files therefore leave the caches empty and are not retried.
		if(!instance.hasInit){
			instance.loadCacheData();
		}
		// A held context that is not an Activity (for example an application context) stays in
		// place. An Activity context is replaced by the next caller's context, and setContext
		// ignores null.
		if(instance.getMcontext() == null || instance.getMcontext() instanceof Activity)
			instance.setContext(context);
		return instance;
	}
	
	
	
	/**
	 * 载入缓存的各种数据
	 */
	private void loadCacheData(){
		// The order matters: loadFuturesInitData runs after loadData and writes into codeInits
		// too. Its entries therefore replace same-code entries that came from initdata.cfg.
		loadCrc();
		loadData();
		loadFuturesInitData();
		hasInit = true;
	}

	/**
	 * Static copy of the last context set, so that the no-argument getInstance can still attach
	 * one.
	 */
	private static Context context2; 
	/**
	 * 设置上下文
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		if(context != null){
			mContext = context;
			context2 = mContext;
		}
	}

	public Context getMcontext(){
		return mContext;
	}

	/**
	 * Does nothing for null, and only logs a failed close, so it can run in cleanup paths without
	 * throwing.
	 */
	private static void closeQuietly(Closeable c){
		if(c == null)
			return;
		try{
			c.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns a tick's minute index into "HH:MM:SS" by walking the type's trading sessions, which
	 * hold minutes since midnight. Example with sessions 570-690 and 780-900: time 1 gives left 0
	 * and 570, so "09:30:ss". Time 125 gives left 124; 694 is past 690, so left becomes 4, and 784
	 * gives "13:04:ss". The result is null when the index runs past every available session.
	 */
	public static String formatStockTime(short time,byte second,StockType stockType){
		//集合竞价
		short left = time;
		// For types whose top four bits are 0x1000, index 0 is the call-auction slot and maps
		// straight to "09:25:00".
		if((stockType.getStockType()&0xf000) == 0x1000){
			left-=1;
			if(left==-1){
				return "09:25:00";
			}
		}else{
			left-=1;
		}
		int temp = 0;
		String retVal = null;
		for(TypeTime typeTime : stockType.getTimes()){
			// The walk stops at the first unavailable session, so any later sessions are never
			// used.
			if(!typeTime.isAvailable())
				break;
			temp = typeTime.getOpenTime() + left;
			if(temp > typeTime.getCloseTime()){
				// The index goes past this session, so subtract the session's length and carry the
				// rest into the next one.
				left -= (typeTime.getCloseTime()-typeTime.getOpenTime());
			}else{
				int hour = temp/60;
				int minute = temp%60;
				StringBuffer sb = new StringBuffer();
				if(hour>=10)
					sb.append(hour);
				else
					sb.append("0"+hour);
				sb.append(":");
				if(minute>=10)
					sb.append(minute);
				else
					sb.append("0"+minute);
				sb.append(":");
				if(second>9)
					sb.append(second);
				else{
					sb.append("0");
					sb.append(second);
				}
				retVal = sb.toString();
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * Always returns "0" or "1", because both branches assign. Inside the previous bid/ask spread,
	 * the tick is compared with the current ask. Outside it, the tick is compared with the
	 * previous ask. Example: with previous bid 1000 and ask 1010, price 1005 and current ask 1008
	 * give "0". Price 1010 falls outside the spread and is not below 1010, so it gives "1".
	 */
	public static String crtBuyOrSell(StockTick tick,StockTick pretick){
		long prebuyprice = pretick.getBuyPrice();
		long presellprice = pretick.getSellPrice();
		long price = tick.getPrice();
		long sellprice = tick.getSellPrice();
		String retVal = "-1";
		if(price<presellprice && price>prebuyprice)
			if(price<sellprice)
				retVal = "0";
			else
				retVal = "1";
		else{
			if(price<presellprice)
				retVal = "0";
			else
				retVal = "1";
		}
		return retVal;
	}
	
	/**
	 * Looks in the in-memory cache first and then in the code database, and may still return null.
	 * Calling getInstance(context) here can trigger the first cache load.
	 */
	public static CodeInfo getCodeInfo(Context context, String code){
		CodeInfo codeInfo = null;
		SimpleCodeInfo temp = getInstance(context).codeInits.get(code);
		if(temp != null){
			codeInfo = new CodeInfo(temp.getCode(), temp.getCodeType());
			codeInfo.setCodeName(temp.getCodeName());
		}
		if(codeInfo == null){
			codeInfo = CodeDBUtils.getInstance(context).fetchDataByCodeType(code);
		}
		return codeInfo;
	}

	/**
	 * Replaces any cached entry that has the same code.
	 */
	public void saveInitInfo(SimpleCodeInfo codeInfo) {
		codeInits.put(codeInfo.getCode(), codeInfo);
	}
	
	/**
	 * 在后台同步代码库的拼音，完成后初始化港股
	 * 
	 * @param initData
	 */
	public void initPy(final AnsSimpleInitInfo initData){
		new Thread(){

			private void saveAll(AnsSimpleInitInfo data) {
				
				// With more than 30 classifications, the raw bytes last kept in
				// AnsSimpleInitInfo.lastbytes are saved to initdata.cfg again.
				if(initData.getClassifySize()>30){
					saveInitData(AnsSimpleInitInfo.lastbytes);
				}
				CodeDBUtils db = CodeDBUtils.getInstance(mContext);
				
				// A three-way comparison of database rows with the cache. A code only in the
				// database goes into delMap, a code only in the cache goes into insertMap, and a
				// code in both whose name or type differs goes into updateMap.
				HashMap<String,SimpleCodeInfo> delMap = new HashMap<String, SimpleCodeInfo>();
				HashMap<String,SimpleCodeInfo> updateMap = new HashMap<String, SimpleCodeInfo>();
				HashMap<String,SimpleCodeInfo> insertMap = new HashMap<String, SimpleCodeInfo>();
				Map<String,SimpleCodeInfo> mapExist = new HashMap<String, SimpleCodeInfo>();
				try {
					// The comparison uses the shared instance's codeInits, which loadData and
					// saveSimpleInitData fill.
					Map<String,SimpleCodeInfo> map = getInstance().codeInits;
					mapExist = CodeDBUtils.getInstance(mContext)
							.getCodeInfosInDb();
					Iterator<String> it = mapExist.keySet().iterator();
					while (it.hasNext()) {
						String code = it.next();
						if (!map.containsKey(code))
							delMap.put(code, mapExist.get(code));
						
					}
					Iterator<SimpleCodeInfo> it2 = map.values().iterator();
					while (it2.hasNext()) {
						SimpleCodeInfo codeInfo = it2.next();
						if (!mapExist.containsKey(codeInfo.getCode()))
							insertMap.put(codeInfo.getCode(), codeInfo);
						else {
							SimpleCodeInfo ci = mapExist
									.get(codeInfo.getCode());
							if (!(ci.getCodeName().equals(codeInfo
									.getCodeName()) && ci
									.getCodeType() == codeInfo.getCodeType()))
								updateMap.put(codeInfo.getCode(), codeInfo);
						}
					}
					Log.e("SIZE", "删除个数：" + delMap.size() + "；插入个数："
							+ insertMap.size() + "；更新个数："
							+ updateMap.size());
				} catch (Exception e) {
				}
				
				mapExist.clear();
				// The updates and inserts run in one transaction. PinyinUtils returns either a
				// String or a list of readings, and these are stored in up to three pinyin
				// columns.
				try{
					db.getSQLiteDataBase().beginTransaction();	
					Iterator<SimpleCodeInfo> it = insertMap.values().iterator();
					while(it.hasNext()){
						SimpleCodeInfo codeInfo=null;
						codeInfo = it.next();
						db.deleteData(codeInfo.getCode());
					}
					Iterator<SimpleCodeInfo> it2 = updateMap.values().iterator();
					while(it2.hasNext()){
						SimpleCodeInfo codeInfo=null;
						codeInfo = it2.next();
						Object k = PinyinUtils.getStockPinyin(mContext, codeInfo.getCodeName());
						// A name that yields no pinyin (null) leaves that row out of the update
						// entirely.
						if(k != null){
							if(k instanceof String){
								db.updateData(codeInfo.getCode(), codeInfo.getCodeName(),
										(String)k, null, null, codeInfo.getCodeType());
							}else{
								List<String> l = (List<String>)k;
								if(l.size() == 2)
									db.updateData(codeInfo.getCode(),
											codeInfo.getCodeName(),
											l.get(0), 
											l.get(1), 
											null, 
											codeInfo.getCodeType());
								else
									db.updateData(codeInfo.getCode(),
											codeInfo.getCodeName(),
											l.get(0), 
											l.get(1), 
											l.get(2), 
											codeInfo.getCodeType());
							}
						}
					}
					it2 = insertMap.values().iterator();
					while(it2.hasNext()){
						SimpleCodeInfo codeInfo=null;
						codeInfo = it2.next();
						Object k = PinyinUtils.getStockPinyin(mContext, codeInfo.getCodeName());
						if(k != null){
							if(k instanceof String){
								db.insertData(codeInfo.getCode(), codeInfo.getCodeName(),
										(String)k, null, null, codeInfo.getCodeType());
							}else{
								List<String> l = (List<String>)k;
								// A two-element list leaves the third column null; any other size
								// reads indexes 0, 1 and 2.
								if(l.size() == 2)
									db.insertData(codeInfo.getCode(),
											codeInfo.getCodeName(),
											l.get(0), 
											l.get(1), 
											null, 
											codeInfo.getCodeType());
								else
									db.insertData(codeInfo.getCode(),
											codeInfo.getCodeName(),
											l.get(0), 
											l.get(1), 
											l.get(2), 
											codeInfo.getCodeType());
							}
						}
					}
					db.getSQLiteDataBase().setTransactionSuccessful();
					db.getSQLiteDataBase().endTransaction();	
				}catch(Exception e){
					try{
						db.getSQLiteDataBase().setTransactionSuccessful();
						db.getSQLiteDataBase().endTransaction();
					}catch(Exception e2){
						e2.printStackTrace();
					}
					e.printStackTrace();
				}
				// Clears the shared PublicStoreData.ansii once the sync has run, whether or not it
				// succeeded.
				PublicStoreData.ansii = null;
			}

			@Override
			public void run() {
				super.run();
				Log.e("", "初始化拼音");
				long time = System.currentTimeMillis();
				// With null initData, the pinyin work is skipped and the thread goes straight on
				// to the Hong Kong load.
				if(initData != null){
					Cursor c = null;
					try{
						saveAll(initData);
						CodeDBUtils db = CodeDBUtils.getInstance(mContext);
						// Rewrites the pinyin for each code that selectXDN returns, looking up its
						// name with getCodeInfo. The do-while reads the current row before moving
						// on, so it relies on the cursor already being on a row.
						c = db.selectXDN();
						if(c != null){
							do{
								String code = c.getString(0);
								CodeInfo codeInfo = getCodeInfo(mContext, code);
								if(codeInfo != null){
									Object obj = PinyinUtils.getStockPinyin(mContext, codeInfo.getCodeName());
									if(obj == null){
										// No pinyin available: the name and type are still
										// written, and all three pinyin columns are cleared.
										db.updateData(code, codeInfo.getCodeName(),
												null, null, null, codeInfo.getCodeType());
									}else{
										if(obj instanceof String){
											db.updateData(code, codeInfo.getCodeName(),
													(String)obj, null, null, codeInfo.getCodeType());
										}else if(obj instanceof List){
											List<String> list = (List<String>)obj;
											db.updateData(code, codeInfo.getCodeName(),
													list.get(0), 
													list.size() > 1? list.get(1):null, 
													list.size() > 2? list.get(2):null, 
													codeInfo.getCodeType());
										}
									}
								}
							}while(c.moveToNext());
						}
					}catch(Exception e){
						Log.e(QuoteConfig.class.toString(), e.getMessage(), e);
					}finally{
						if(c != null){
							c.close();
						}
					}
				}
				// Runs after the pinyin sync on the same background thread, so the Hong Kong
				// import never overlaps it from this path.
				initHKMarket();
				Log.e("TIME", ""+(System.currentTimeMillis()-time));
			}
			
		}.start();
	}
	
	public void initHKMarket(){
		new Thread(){
			@Override
			public void run() {
				// The raw gginfo resource starts with a version number line, followed by blocks.
				// Each block has a header whose inner text is "hexType:count", then count lines of
				// "code,name".
				InputStream input = mContext.getResources().openRawResource(R.raw.gginfo);
				BufferedReader reader = new BufferedReader(new InputStreamReader(input));
				CodeDBUtils dbUtils = CodeDBUtils.getInstance(mContext);
				try{
					String temp = reader.readLine();
					String lastUpdateDate = DBUtils.getInstance(mContext).getContent("lastupdatedate");
					int last = -1;
					int now = -1;
					try{
						last = Integer.parseInt(lastUpdateDate);
					}catch(Exception e){
						
					}
					try{
						now = Integer.parseInt(temp);
					}catch(Exception e){
						
					}
					// The import runs when the stored version is missing or unreadable (-1), or is
					// older than the bundled one. If the bundled version itself is unreadable, now
					// stays -1, and the import only runs when last is -1 too.
					if(last == -1 || last < now){
						// The check and set happen together under this instance's monitor, so a
						// second thread returns without importing or notifying.
						synchronized(QuoteConfig.this){
							if(initHKlock)
								return;
							initHKlock = true;
						}
						dbUtils.getSQLiteDataBase().beginTransaction();
						String[] aa = null;
						String str;
						short codeType;
						int tcount = 0, count = 0;
						while((str=reader.readLine()) != null){
							
							// Removes one character from each end of the header. For example,
							// inner text "1100:2" gives codeType 0x1100 (4352) and two entry
							// lines.
							aa = str.substring(1, str.length()-1).split(":");
							codeType = Short.parseShort(aa[0], 16);
							tcount = Short.parseShort(aa[1]);
							
							// The existing rows for this market are deleted first, so each block
							// replaces its market's rows.
							dbUtils.deleteDataByMarket(String.valueOf(codeType));
							
							count = 0;
							while((count++) < tcount){
								str = reader.readLine();
								aa = str.split(",");
								// A line that does not split into exactly two fields is skipped,
								// but it still counts toward the block's entry total.
								if(aa.length != 2)
									continue;
								String code = aa[0];
								String name = aa[1];
								String p1 = null, p2 = null, p3 = null;
								Object out = PinyinUtils.getStockPinyin(mContext, aa[1]);
								List<String> outlist = null;
								if(out != null){
									if(out instanceof String)
										p1 = (String)out;
									else if(out instanceof List){
										outlist = (List<String>)out;
										if(outlist.size() == 2){
											p1 = outlist.get(0);
											p2 = outlist.get(1);
										}else if(outlist.size() == 3){
											p1 = outlist.get(0);
											p2 = outlist.get(1);
											p3 = outlist.get(2);
										}
									}
								}
								dbUtils.insertData(code, name, p1, p2, p3, codeType);
							}
							
						}
						dbUtils.getSQLiteDataBase().setTransactionSuccessful();
						dbUtils.getSQLiteDataBase().endTransaction();
						try{
							if(lastUpdateDate == null)
								DBUtils.getInstance(mContext).insertData("lastupdatedate", temp, null);
							else
								DBUtils.getInstance(mContext).updateData("lastupdatedate", temp, null);
						}catch(Exception e){
							e.printStackTrace();
						}
						// Marks Hong Kong as ready and sends message 9 to the splash handler, if
						// one exists, once the version has been saved.
						mHKInit = true;
						Message msg = new Message();
						msg.what = 9;
						if(SplashActivity.splashHandler!=null)
							SplashActivity.splashHandler.sendMessage(msg);
						initHKlock = false;
					}else{
						// Already up to date: report ready only if no other thread is in the
						// middle of importing, since that thread will send its own message when
						// done.
						if(!initHKlock){
							mHKInit = true;
							Message msg = new Message();
							msg.what = 9;
							if(SplashActivity.splashHandler!=null)
								SplashActivity.splashHandler.sendMessage(msg);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Log.e("", "港股初始化完");
				// Saves any pending market CRC list only after the Hong Kong load has finished.
				if(crcTemp != null)
					QuoteConfig.getInstance().saveCrc(crcTemp);
			}
			
		}.start();
	}
	
	/**
	 * 简单代码码流的初始化
	 * 
	 * @param initData
	 */
	public void initPy(final AnsInitialData initData){
		new Thread(new Runnable(){

			private void saveAll(AnsInitialData initData) {
				// First-time path: save the stream when its size is over 3, then insert every code
				// of every market. The SplashActivity.isStated check breaks only the inner loop,
				// so it is tested again for each market.
				if(initData.getSize()>3){
					saveFuturesInitData(initData.getStream());
				}
				CodeDBUtils db = null;
				try{
					db = CodeDBUtils.getInstance(mContext);
					db.getSQLiteDataBase().beginTransaction();
					List<OneMarketData> oms = initData.getMarketData();
					List<SimpleCodeInfo> codeInfos = null;
					for(OneMarketData md : oms){
						codeInfos = md.getCodeInfos();
						for(SimpleCodeInfo c : codeInfos){
							if(SplashActivity.isStated)
								break;
							Object k = PinyinUtils.getStockPinyin(mContext, c.getCodeName());
							if(k != null){
								if(k instanceof String){
									db.insertData(c.getCode(), c.getCodeName(),
											(String)k, null, null, c.getCodeType());
								}else{
									List<String> l = (List<String>)k;
									if(l.size() == 2)
										db.insertData(c.getCode(), c.getCodeName(),
												l.get(0), 
												l.get(1), 
												null, 
												c.getCodeType());
									else
										db.insertData(c.getCode(), c.getCodeName(),
												l.get(0), 
												l.get(1), 
												l.get(2), 
												c.getCodeType());
								}
							}
						}
					}
					db.getSQLiteDataBase().setTransactionSuccessful();
					db.getSQLiteDataBase().endTransaction();
				}catch(Exception e){
					if(db != null)
						db.getSQLiteDataBase().endTransaction();
					e.printStackTrace();
				}
			}
			
			@Override
			public void run(){
				FileInputStream stream = null;
				AnsInitialData yd;
				List<SimpleCodeInfo> al = new ArrayList<SimpleCodeInfo>(),dl = null; 
				// The deletion list exists only when the size is over 3, so removed codes are
				// tracked only in that case.
				if(initData.getSize()>3){
					dl = new ArrayList<SimpleCodeInfo>();
				}
				CodeDBUtils db = null;
				try{
					try {
						stream = mContext.openFileInput(
								"futuresinit.cfg");
					} catch (FileNotFoundException e1) {
					}
					// If futuresinit.cfg cannot be opened, there is nothing to compare with, so
					// everything is inserted.
					if(stream == null){
						saveAll(initData);
						return;
					}
					byte[] buffer = new byte[stream.available()];
					stream.read(buffer);
					yd = new AnsInitialData(buffer);
					
					// Markets are matched by market type. A market that is not in the stored
					// stream has all its codes added.
					for(OneMarketData md : initData.getMarketData()){
						OneMarketData ymd = null;
						for(OneMarketData omd : yd.getMarketData()){
							if(omd.getInfo().getMarketType() == md.getInfo().getMarketType()){
								ymd = omd;
								break;
							}
						}
						if(ymd == null){
							for(SimpleCodeInfo ci : md.getCodeInfos()){
								al.add(ci);
							}
						}else{
							List<SimpleCodeInfo> nl = md.getCodeInfos();
							List<SimpleCodeInfo> ol = ymd.getCodeInfos();
							SimpleCodeInfo c1,c2;
							boolean isDel = false;
							int asize = nl.size(),
								bsize = ol.size();
							int i = 0, j = 0;
							// A two-pointer walk over the new (nl) and old (ol) lists, compared
							// with equals. Example: new [A,C,D] and old [A,B,C,D]. A matches A. C
							// differs from B, but C is found in old[1..3], so B is marked deleted.
							// Then C and D match. With new [A,X,B] and old [A,B], X is not found
							// in the next three old entries, so X is added.
							for(;i<asize&&j<bsize;){
								c1 = nl.get(i);
								c2 = ol.get(j);
								if(!c1.equals(c2)){
									// 新代码在旧列表后三项内出现，视为旧代码被删除
									isDel = false;
									for(int k = 0;k<3;k++){
										if(j+k<ol.size()&&ol.get(j+k).equals(c1)){
											isDel = true;
											break;
										}
									}
									if(isDel){
										if(dl != null)
											dl.add(c2);
										j++;
									}else{
										al.add(c1);
										i++;
									}
								}else{
									i++;
									j++;
								}
							}
							// New entries left over are additions, and old entries left over are
							// deletions, when deletions are tracked.
							for(;i<asize;i++){
								al.add(nl.get(i));
							}
							if(dl != null){
								for(;j<bsize;j++){
									dl.add(ol.get(j));
								}
							}
						}
					}
					
					// The database is opened only when there is a change. Inserts run before
					// deletes, in one transaction.
					if(al.size() != 0 || (dl != null && dl.size() != 0)){
						db = CodeDBUtils.getInstance(mContext);
						db.getSQLiteDataBase().beginTransaction();
						for(SimpleCodeInfo c : al){
							Object k = PinyinUtils.getStockPinyin(mContext, c.getCodeName());
							if(k != null){
								if(k instanceof String){
									db.insertData(c.getCode(), c.getCodeName(),
											(String)k, null, null, c.getCodeType());
								}else{
									List<String> l = (List<String>)k;
									if(l.size() == 2)
										db.insertData(c.getCode(), c.getCodeName(),
												l.get(0), 
												l.get(1), 
												null, 
												c.getCodeType());
									else
										db.insertData(c.getCode(), c.getCodeName(),
												l.get(0), 
												l.get(1), 
												l.get(2), 
												c.getCodeType());
								}
							}
						}
						
						if(dl != null){
							for(SimpleCodeInfo info : dl){
								db.deleteData(info.getCode());
							}
						}
						
						db.getSQLiteDataBase().setTransactionSuccessful();
						db.getSQLiteDataBase().endTransaction();
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					closeQuietly(stream);
				}
				
				// The new stream is saved after the comparison, even if the comparison or database
				// work threw.
				if(initData.getSize()>3){
					saveFuturesInitData(initData.getStream());
				}
			}
			
		}).start();
	}
	
	/**
	 * 设置初始化结果
	 * 
	 * @param marketList
	 */
	public void setInitMarket(List<MarketCRC> marketList){
		// Each entry's top four type bits select a flag: 0x1000 stock, 0x4000 futures, 0x2000 Hong
		// Kong. For example, 0x1101 & 0xf000 gives 0x1000. Flags are only ever set here, never
		// cleared.
		if(marketList == null || marketList.size()==0){
			return;
		}
		for(MarketCRC mc : marketList){
			short market = (short)(mc.m_nType&0xf000);
			if(market == 0x1000){
				mStockInit = true;
			}else if(market == 0x4000){
				mFuturesInit = true;
			}else if(market == 0x2000){
				mHKInit = true;
			}
		}
	}
	
	public boolean isStockInit(){
		return mStockInit;
	}
	
	/**
	 * MODE_PRIVATE truncates the file, so a null buffer leaves an empty initdata.cfg. The method
	 * returns true even when the write fails, and false only when opening throws.
	 */
	public boolean saveInitData(byte[] buffer){
		try{
			FileOutputStream stream = mContext.openFileOutput("initdata.cfg",
					Context.MODE_PRIVATE);
			if(stream == null || buffer == null){
				closeQuietly(stream);
				return true;
			}
			try {
				stream.write(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(stream);
			}
			return true;
		}catch(Exception e){
			
		}
		return false;
	}
	
	/**
	 * Keeps the raw bytes in AnsSimpleInitInfo.lastbytes so initPy can save them again later. A
	 * missing file or a parse failure leaves the caches unchanged.
	 */
	public void loadData(){
		try{
			FileInputStream stream = mContext.openFileInput(
					"initdata.cfg");
			try {
				byte[] buffer;
				try {
					buffer = new byte[stream.available()];
					stream.read(buffer);
				} finally {
					closeQuietly(stream);
				}
				
				AnsSimpleInitInfo ansinfo = new AnsSimpleInitInfo(buffer, 0);
				AnsSimpleInitInfo.lastbytes = buffer;
				saveSimpleInitData(ansinfo);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e2){
				
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * The layout is a 4-byte count, then 6 bytes per market: a 2-byte type and a 4-byte CRC. Three
	 * markets give 3*6+4 = 22 bytes. The parameter hides the field of the same name, so the field
	 * is not changed, and the result is always true.
	 */
	public boolean saveCrc(List<MarketCRC> mclist){
		FileOutputStream stream = null;
		try{
			stream = mContext.openFileOutput("initcrc.cfg",
					Context.MODE_PRIVATE);
			try {
				byte[] temp = new byte[mclist.size()*6 + 4];
				int index = 0;
				byte[] tempdata = Tool.intToByte(mclist.size());
				System.arraycopy(tempdata, 0, temp, index, tempdata.length);
				index += 4;
				for(int i = 0;i < mclist.size();i++){
					MarketCRC crc = mclist.get(i);
					tempdata =  Tool.shortToByte(crc.m_nType);
					System.arraycopy(tempdata, 0, temp, index, tempdata.length);
					index+=2;
					tempdata = Tool.intToByte(crc.m_lCRC);
					System.arraycopy(tempdata, 0, temp, index, tempdata.length);
					index+=4;
				}
				stream.write(temp);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e2){
				
			}
		}catch(Exception e){
			
		}
		closeQuietly(stream);
		return true;
	}
	
	/**
	 * Reads back the layout written by saveCrc. A parse error part way through empties the list.
	 * The result is true when the file opened and false when it did not.
	 */
	public boolean loadCrc(){
		FileInputStream stream = null;
		try{
			stream = mContext.openFileInput(
					"initcrc.cfg");
			try {
				mclist = new ArrayList<MarketCRC>();
				byte[] buffer = new byte[stream.available()];
				stream.read(buffer);
				int begin = 0;
				int len = Tool.byteToInt(buffer, begin, true);
				begin += 4;
				for(int i = 0;i<len;i++){
					short m_nType = Tool.byteToShort(buffer, begin);
					begin += 2;
					int m_lCRC = Tool.byteToInt(buffer, begin, true);
					begin += 4;
					MarketCRC crc = new MarketCRC(m_nType, m_lCRC);
					mclist.add(crc);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e2){
				mclist.clear();
				e2.printStackTrace();
			}
			closeQuietly(stream);
			return true;
		}catch(Exception e){
			
		}
		
		return false;
	}
	
	public boolean isFuturesInit(){
		return mFuturesInit;
	}
	
	public boolean isHKInit(){
		return mHKInit;
	}
	
	/**
	 * Consecutive codes of the same type share one list. A new list starts whenever the type
	 * changes from the previous code, so a type that shows up again later in a market replaces its
	 * earlier list in typeCodesMap.
	 */
	public void saveInitData(AnsInitialData initdata){
		List<OneMarketData> markets = initdata.getMarketData();
		List<StockType> types = null;
		List<SimpleCodeInfo> codeInfos = null;
		List<SimpleCodeInfo> temp = null;
		short type = 0;
		for(OneMarketData market : markets){
			// The futures flag is set as soon as any market's top four type bits are 0x4000.
			if((market.getInfo().getMarketType()&0xf000) == 0x4000){
				mFuturesInit = true;
			}
			types = market.getInfo().getTypes();
			for(StockType type2 : types){
				mStockTypes.put(type2.getStockType(), type2);
				typeSizeMap.put(type2.getStockType(), (int)type2.getTotal());
			}
			codeInfos = market.getCodeInfos();
			temp = null;
			type = 0;
			for(SimpleCodeInfo codeInfo : codeInfos){
				if(codeInfo.getCodeType() != type){
					temp = new ArrayList<SimpleCodeInfo>();
					typeCodesMap.put(codeInfo.getCodeType(), temp);
					type = codeInfo.getCodeType();
				}
				temp.add(codeInfo);
				codeInits.put(codeInfo.getCode(), codeInfo);
			}
		}
	}
	
	/**
	 * Writes the raw initial-data stream that loadFuturesInitData and initPy later read back.
	 */
	private void saveFuturesInitData(byte[] buffer){
		try{
			FileOutputStream stream = mContext.openFileOutput("futuresinit.cfg",
					Context.MODE_PRIVATE);
			try {
				stream.write(buffer);
				stream.flush();
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e2){
				e2.printStackTrace();
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Parses futuresinit.cfg into the caches through saveInitData and records each market's CRC.
	 * The result is true once the file has opened.
	 */
	public boolean loadFuturesInitData(){
		try{
			FileInputStream stream = mContext.openFileInput("futuresinit.cfg");
			try {
				byte[] buffer = new byte[stream.available()];
				stream.read(buffer);
				AnsInitialData data = new AnsInitialData(buffer);
				saveInitData(data);
				List<OneMarketData> markets = data.getMarketData();
				for(OneMarketData one : markets){
					marketCrcMap.put(one.getInfo().getMarketType(), (int)one.getInfo().getCrc());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(stream);
			}
			return true;
		}catch(FileNotFoundException e){
			
		}catch(Exception e){
			
		}
		return false;
	}
	
	/**
	 * Returns 0 when a market has no stored CRC, for example before futuresinit.cfg has been
	 * loaded.
	 */
	public int getInitDataCrc(short marketType){
		Integer ret = marketCrcMap.get(marketType);
		if(ret == null)
			ret = 0;
		return ret;
	}
	
	public void initData(){
	}
	
	public StockType getStockType(short type){
		return mStockTypes.get(type);
	}

	/**
	 * Setting this to false makes the next getInstance(Context) call reload all the cache files.
	 */
	public void setInitStatus(boolean b) {
		hasInit = b;
	}

	
	public List<MarketCRC> getMCList() {
		return mclist;
	}
	
	/**
	 * Merges the type counts and codes into the caches, replacing any existing keys.
	 */
	public void saveSimpleInitData(AnsSimpleInitInfo ansii){
		List<SimpleCodeInfo> list = ansii.getCodeInfos();
		typeSizeMap.putAll(ansii.getTypeSizeMap());
		for(SimpleCodeInfo codeInfo : list)
			codeInits.put(codeInfo.getCode(), codeInfo);
	}
	
	public int getCodeSizeByType(Short type){
		Integer ret = typeSizeMap.get(type);
		return ret == null ? 0 : ret;
	}
	
	/**
	 * Returns null when no list is cached for the type. Otherwise it builds new CodeInfo copies on
	 * every call.
	 */
	public List<CodeInfo> getCodeInfosByCodeType(short type){
		List<CodeInfo> ret = null;
		if(typeCodesMap!=null){
			List<SimpleCodeInfo> tempList = typeCodesMap.get(type);
			if(tempList == null)
				return null;
			ret = new ArrayList<CodeInfo>();
			CodeInfo codeinfo = null;
			for(SimpleCodeInfo temp:tempList){
				codeinfo = new CodeInfo(temp.getCode(), temp.getCodeType());
				codeinfo.setCodeName(temp.getCodeName());
				ret.add(codeinfo);
			}
		}
		return ret;
	}
	
	/**
	 * Runs only for a result with no error and at least one row. The market is read from the last
	 * record's vc_market, so all records are taken to belong to that one market.
	 */
	public void updateHKCodes(JDataSet ds){
		if(ds.getError_no()==0 && ds.getRow()!=0){
			CodeDBUtils db = CodeDBUtils.getInstance(mContext);
			int dxCode = ds.getIndexByName("vc_code");
			int dxName = ds.getIndexByName("vc_name");
			int dxCodeType = ds.getIndexByName("vc_market");
			int dxUpdate = ds.getIndexByName("l_updatetime");
			// This delete happens before the transaction begins, so a later rollback does not
			// bring those rows back.
			db.deleteDataByMarket(ds.getRecord(ds.getRow()-1)[dxCodeType]);
			db.getSQLiteDataBase().beginTransaction();
			try{
				for(String[] record : ds.getRecords()){
					String p1 = null, p2 = null,p3 = null;
					Object out = PinyinUtils.getStockPinyin(mContext, record[dxName]);
					if(out!=null){
						if(out instanceof String)
							p1 = (String)out;
						else if(out instanceof List){
							List<String> outlist = (List<String>)out;
							if(outlist.size() == 2){
								p1 = outlist.get(0);
								p2 = outlist.get(1);
							}else if(outlist.size() == 3){
								p1 = outlist.get(0);
								p2 = outlist.get(1);
								p3 = outlist.get(2);
							}
						}
					}
					Log.i("DB Insert", record[dxCode]);
					// vc_market is parsed as a decimal short, unlike the hexadecimal types in the
					// bundled file.
					db.insertData(record[dxCode],record[dxName], p1,p2,p3,Short.parseShort(record[dxCodeType]));
				}
				db.getSQLiteDataBase().setTransactionSuccessful();
				db.getSQLiteDataBase().endTransaction();
				// Stores the last record's update time under a key suffixed with the market,
				// separate from the bundled file's "lastupdatedate".
				DBUtils.getInstance(mContext).updateData("lastupdatedate_"+ds.getRecord(ds.getRow()-1)[dxCodeType],ds.getRecord(ds.getRow()-1)[dxUpdate],null);
			}catch(Exception e){
				e.printStackTrace();
				// Ending the transaction without marking it successful rolls back the inserts made
				// in this batch.
				db.getSQLiteDataBase().endTransaction();
			}
			
		}
		
	}
	public Map<Short, StockType> getStockTypes(){
		return mStockTypes;
	}
}
