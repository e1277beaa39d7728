/*
 * Decodes a binary intraday (fenshi) quote packet into per-point price, volume, average and lead
 * arrays plus snapshot fields such as open, high, low and order-book levels, then can copy the
 * latest point into a CodeInfo for display. buildReceiveData is the entry point: it zeroes the
 * arrays, reads the header and six-character code, picks a DecimalFormat from the price decimals
 * and sends the rest to the lead-type path or the ordinary path. Both paths read snapshot blocks
 * through helper readers that return the advanced offset, clamp the point count to the bytes left,
 * reuse arrays whose length already matches, and pass each point through checkNowPrice and
 * calcMaxMinTotal. fillStockData reads the last nowPrice element and decimalFormat, so it needs a
 * prior buildReceiveData that produced at least one point.
 */
package com.wellebex.stockwinner.allstruct;

import android.content.Context;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;

/**
 * 分时数据
 */
public class FenshiDataPack {

	/**
	 * isLeadFs masks the packet type with 0x0702 and compares the result with this value, so it is
	 * true only when every bit of 0x0702 is set in type.
	 */
	public static final int LEAD_TYPE = 1794;//0x000702  领先分时
	public Context mContext;//上下文

	public FenshiDataPack(){}
	public FenshiDataPack(Context context){
		mContext = context;
	}
	/**
	 * 数据壳ID
	 */
	short type;
	/**
	 * 数据壳集合
	 */
	char index;
	char operator;

	/**
	 * 合约类型
	 */
	short stockType;//类型
	char[] stockCode;//6位
	//-------------------------通用性数据   可以作为当前分时和历史分时的公共数据处理栏------------------------
	short reserved;
	long key;
	long time;//时间
	long current;//现量 4
	long outside;//外盘
	long inside;//内盘
	/**
	 * Filled with five shorts by indexRealTimeData; no3 below receives three 4-byte values from
	 * the same block.
	 */
	short no2[] = new short[5];

	long data1;//以下结构取决于操作符的定义
	long data2;//实际数据，不同类型数据的含义不同，请查看操作符的定义
	//------------------------------------------------------------------------------

	// real time data
	double upperLim;//上限
	double lowerLim;//下限
	/**
	 * 涨家数
	 */
	short riseCount;
	/**
	 * 跌家数
	 */
	short fallCount;
	long no3[] = new long[3];

	long nationDebtratio;
	long total;//总量
	long totalStock;
	double preClose;
	double preSettlementPrice;
	/**
	 * 买盘
	 */
	long buyCount;
	/**
	 * 卖盘
	 */
	long sellCount;
	long preChiCangLiang;
	long chiCangLiang;
	short indexType;
	short lead;//领先
	short riseTrend;//上涨趋势
	short fallTrend;//下跌趋势
	short totalStock2;

	long adl;//涨跌指标

	/**
	 * 买1价/买1量
	 */
	double buyPrice1;//买盘
	long buyCount1;// 买1量
	double buyPrice2;//买2盘
	long buyCount2 ;
	double buyPrice3;//买3盘
	long buyCount3;
	double buyPrice4;//买4盘
	long buyCount4;
	double buyPrice5;//买5盘
	long buyCount5;
	/**
	 * 卖1价/卖1量
	 */
	double sellPrice1;//卖盘

	long sellCount1;
	double sellPrice2;
	long sellCount2;
	double sellPrice3;
	long sellCount3;
	double sellPrice4;
	long sellCount4;
	double sellPrice5;

	long sellCount5;

	//--------------------------------功能性数据
	/**
	 * 手数
	 */
	long hand;
	long handNum;
	long positionOpen;
	long positionFlat;
	long nominalOpen;
	long nominalFlat;
	/**
	 * Set by commonRealTimeData, where the raw integers are divided by 1000, or by qhRealTimeData
	 * for futures, which uses Tool.byteToDoublePrice instead.
	 */
	public double open;//今开
	public double maxPrice;// 最高
	public double minPrice;//最低
	public double newPrice;//最新
	public int totalAmount;//总额
	double settlementPrice;
	double currentClose;
	double hisHigh;//历史最高
	double hisLow;//历史最低
	//-----------------------------计算性数据
	public short dataSize;//数据量
	/**
	 * Set by the build path from the market kind: 240 by default and for lead data, 270 for
	 * futures accepted by Public.isZhongJin, 330 for Hong Kong stocks.
	 */
	public int totalLineNum;//用来标示总分钟数
	/**
	 * Comes from the buildReceiveData argument; the futures reader swaps a non-positive value for
	 * preSettlementPrice, and it is the last fallback in checkNowPrice and commonRealTimeData.
	 */
	public double lastClosePrice;//前一个最新价
	public double[] nowPrice;//当前股票的价格
	long[] nowTotal;//当前成交量
	public short[] nowLead;//当前领先
	public short[] nowRiseTrend;//当前涨趋势
	short[] nowFallTrend;//当前跌趋势
	short[] nowReserved;//当前预留
	/**
	 * Forced to the first point's price when calcMaxMinTotal runs for index 0, so extremes from an
	 * earlier packet do not carry over.
	 */
	public double maxNewPrice;//最大最高
	public double minNewPrice;//最小最低
	/**
	 * Per-point volume, the difference between consecutive cumulative nowTotal values.
	 */
	public long[] minTotal;//分时量
	public long maxMinTotal;//分时量最大值
	public double[] nowAverage;//当前均价
	public short[] timeArray;//用来标示时间轴
	public int pointNum = 1000;//定值1000
	public int nDecimal = 0;// 价格的小数点位数
	//下面是领先分时
	public long minLead;//最小领先
	public long maxLead;//最大领先

	//方便操作
	private CodeInfo codeInfo;
	//数据格式化器（根据价格小数点位数定位格式化器）
	public DecimalFormat decimalFormat;//十进制数格式化

	/**
	 * 期货
	 */
	public static final int FUTURES_TYPE = 0x4000;
	public short getStockType() {
		return stockType;
	}

	/**
	 * 取股票代码
	 */
	public String getCode() {
		// stockCode is only filled by buildReceiveData; until then the code comes from the codeInfo
		// set, and is null without one.
		if(null != stockCode){
			return new String(stockCode);
		} else {
			return null != codeInfo ? codeInfo.getCode() : null;
		}
	}

	/**
	 * getCode uses this value only while stockCode is still null.
	 */
	public void setCodeInfo(CodeInfo codeInfo){
		this.codeInfo = codeInfo;
	}

	/**
	 * Lazy lookup: QuoteConfig first, then CodeDBUtils by code; the result is cached, and a null
	 * result is looked up again on the next call.
	 */
	public CodeInfo getCodeInfo(){
		if(null == codeInfo){
			codeInfo = QuoteConfig.getCodeInfo(mContext,getCode());
			if(null == codeInfo){
				codeInfo = CodeDBUtils.getInstance(mContext).fetchDataByCodeType(getCode());
			}
		}
		return codeInfo;
	}
	public int getTotalLineNum() {
		return totalLineNum;
	}
	public void resetData(){
		
	}
	/**
	 * Zeroes contents but keeps arrays and lengths, so an array reused by a build path holds no
	 * points from the previous packet.
	 */
	private void resetAllArray() {
		resetArray_long(minTotal);
		resetArray_double(nowPrice);
		resetArray_long(nowTotal);
		resetArray_short(nowLead);
		resetArray_short(nowRiseTrend);
		resetArray_short(nowFallTrend);
		resetArray_short(nowReserved);
		resetArray_double(nowAverage);
		resetArray_short(timeArray);
	}
	/**
	 * The lead path fills no averages and the ordinary path fills no lead arrays, so each path
	 * drops the other's arrays before parsing.
	 */
	private void freeFsData(){
		nowAverage = null;
	}
	private void freeLeadFsData(){
		nowLead = null;
		nowRiseTrend = null;
		nowFallTrend = null;
		nowReserved = null;
	}
	/**
	 * 将数组元素清零
	 */
	private void resetArray_short(short[] s){
		// Null arrays are skipped, which lets this run before the first packet has allocated
		// anything.
		if(s != null){
			int len = s.length;
			for(int i=0;i<len;i++){
				s[i] = 0;
			}
		}
	}
	private void resetArray_long(long[] s){
		if(s != null){
			int len = s.length;
			for(int i=0;i<len;i++){
				s[i] = 0;
			}
		}
	}
	private void resetArray_double(double[] s){
		if(s != null){
			int len = s.length;
			for(int i=0;i<len;i++){
				s[i] = 0;
			}
		}
	}
	/**
	 * Example: type 0x0712 masked with 0x0702 gives 0x0702, so it is lead data.
	 */
	public boolean isLeadFs(){
		if((type & 0x0702) == LEAD_TYPE){
			return true;
		}
		return false;
	}
	/**
	 * 是否是期货
	 *
	 * @return
	 */
	public boolean isFutures() {
		// Only the top nibble counts, e.g. 0x4501 & 0xF000 gives 0x4000.
		if ((stockType & 0xF000) == FUTURES_TYPE) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isIndex() {
		if ((stockType & 0X000F) == 0x00) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否是债券
	 *
	 * @return
	 */
	public boolean isBond() {
		if ((stockType & 0X000F) == 0x03) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSzqz() {
		if (stockType == 0x110A) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return 3: 类型在排除列表中；1: 期货类型0x4501；0: 其他期货；2: 其他
	 */
	public int isSwxsd() {

		// The exclusion test comes before the futures test, so a futures type with low nibble 4,
		// 8, 9, a or f returns 3, e.g. 0x4504 gives 3, while 0x4501 passes through and gives 1.
		if ((stockType & 0X000F) == 0x04 ||
			((stockType & 0X000F) == 0x0a) ||
			((stockType & 0X000F) == 0x08) ||
			((stockType & 0X000F) == 0x09) ||
			((stockType & 0X000F) == 0x0f) ||
			stockType == 0x1102) {
			return 3;
		} else {
			if ((stockType & 0xF000) == FUTURES_TYPE) {
				if (stockType == 0x4501) {
					return 1;
				} else {
					return 0;
				}
			} else {
				return 2;
			}
		}

	}

	/**
	 * codeInfo is dereferenced before bytes is checked, so it must be non-null; with null bytes,
	 * only the arrays are zeroed.
	 */
	public void buildReceiveData(byte[] bytes, CodeInfo codeInfo,double dPrevClosePirce){
		short stockType = codeInfo.getCodeType();
		resetAllArray();
		if(bytes != null){
			this.lastClosePrice = dPrevClosePirce;
			int offset = 0;
			type = Tool.byteToShort(bytes,offset);
			offset += 2;
			// Type takes two bytes and index one; offset then jumps to 8, and the two bytes after
			// that are skipped because stockType is taken from codeInfo rather than from the
			// packet.
			index = (char)bytes[offset];
			offset += 6;
			this.stockType = stockType;//2个字节
			offset += 2;
			//以下为解6个字节的代码
			if(null == stockCode){
				stockCode = new char[6];
			}
			for(int i=0;i<6;i++){
				stockCode[i] = (char)bytes[offset];
				offset ++;
			}
			// 2 decimals gives "0.00", 1 gives "0.0", and any other value, including 0, gives
			// three places.
			nDecimal = Public.GetStockPriceDecimal(codeInfo);
			if (nDecimal == 2) {
				decimalFormat = new DecimalFormat("0.00");
			}else if(nDecimal == 1) {
				decimalFormat = new DecimalFormat("0.0");
			}else{
				decimalFormat = new DecimalFormat("0.000");
			}
			// Depends on the type field that was just read from this packet.
			if(isLeadFs()){
				buildLeadFsData(bytes,offset);
			}else{
				buildFsData(type,bytes,offset);
			}
		}
	}

	/**
	 * 领先
	 * @param bytes
	 * @param offset
	 */
	private void buildLeadFsData(byte[] bytes, int offset) {
		freeFsData();
		// The common block and the index block follow each other, each reader returning the offset
		// where the next one starts.
		int newOffset = commonRealTimeData(bytes,offset);
		newOffset = indexRealTimeData(bytes,newOffset);
		this.timeArray = new short[] { 570, 690, 780, 900 };
		totalLineNum = 240;//4*60
		// The count is read as a short, but four bytes are skipped before the records begin.
		dataSize = Tool.byteToShort(bytes, newOffset);
		int typeSize = 4;
		offset = newOffset + typeSize;
		// Each lead record is 16 bytes: price 4, cumulative volume 4, then four 2-byte shorts.
		dataSize = boundedCount(dataSize, bytes.length - offset, 16);
		// Arrays are reallocated only when the length changes; otherwise they are reused after
		// resetAllArray zeroed them.
		if (nowPrice == null || nowPrice.length != dataSize) {
			nowPrice = new double[dataSize];// 当前股票的价格
		}
		if (nowTotal == null || nowTotal.length != dataSize) {
			nowTotal = new long[dataSize];// 当前成交量
		}
		if (nowLead == null || nowLead.length != dataSize) {
			nowLead = new short[dataSize];// 当前领先
		}
		if (nowRiseTrend == null || nowRiseTrend.length != dataSize) {
			nowRiseTrend = new short[dataSize];// 当前涨趋势
		}
		if (nowFallTrend == null || nowFallTrend.length != dataSize) {
			nowFallTrend = new short[dataSize];// 当前跌趋势
		}
		if (nowReserved == null || nowReserved.length != dataSize) {
			nowReserved = new short[dataSize];// 当前预留
		}
		if (minTotal == null || minTotal.length != dataSize) {
			minTotal = new long[dataSize];
		}
		maxLead = 0;
		minLead = 0;
		for (int i = 0; i < dataSize; i++) {
			nowPrice[i] = Tool.byteToDoublePrice(bytes,offset);
			offset += 4;
			// checkNowPrice must run before calcMaxMinTotal, which reads the filled-in price.
			checkNowPrice(i);
			nowTotal[i] = Tool.byteToLong(bytes,offset);
			offset += 4;
			nowLead[i] = Tool.byteToShort(bytes,offset);
			offset += 2;
			// A zero lead repeats the previous point's lead; the first point stays 0.
			if(nowLead[i] == 0){//当前领先为零数据问题
				if(i == 0){
					nowLead[i] = 0;
				}else{
					nowLead[i] = nowLead[i - 1];
				}
			}
			if(nowLead[i] > maxLead){
				maxLead = nowLead[i];
			}
			if(nowLead[i] < minLead){
				minLead = nowLead[i];
			}
			//取上涨数量
			nowRiseTrend[i] = Tool.byteToShort(bytes,offset);
			offset += 2;
			//取下跌数量
			nowFallTrend[i] = Tool.byteToShort(bytes,offset);
			offset += 2;
			//取预留
			nowReserved[i] = Tool.byteToShort(bytes,offset);
			offset += 2;
			calcMaxMinTotal(i);
		}
	}
	/**
	 * 分时数据
	 */
	private void buildFsData(short type, byte[] b,int offset) {
		freeLeadFsData();
		// The time axis and line count depend only on stockType, which was taken from codeInfo.
		if (isFutures()) {
			if(Public.isZhongJin(stockType)){
				this.timeArray = new short[] { 555, 690, 780, 915 };
				totalLineNum = 270;
			}else{
				this.timeArray = new short[] { 540, 690, 810, 900 };
				totalLineNum = 240;
			}
		}else if(Public.isHKStock(stockType)){
			this.timeArray = new short[] { 570, 720, 780, 960 };// 用来标示时间轴
			totalLineNum = 330;
		} else {
			this.timeArray = new short[] { 570, 690, 780, 900 };// 用来标示时间轴
			totalLineNum = 240;
		}

		// Same header shape as the lead path: a short count, four bytes skipped, a 2-byte time,
		// then two more skipped bytes.
		dataSize = Tool.byteToShort(b, offset);
        offset += 4;
		time = Tool.byteToShort(b,offset);
		offset += 2;
		offset += 2;
		current = Tool.byteToLong(b,offset);
		offset += 4;
		//现端是四个字节
		outside = Tool.byteToLong(b,offset);
		offset += 4;
		//外盘
		inside = Tool.byteToLong(b,offset);
		offset += 4;
		//内盘
		data1 = Tool.byteToLong(b,offset);
		offset += 4;
		data2 = Tool.byteToLong(b,offset);
		offset += 4;
		// Low nibble 0 or 0x0e selects the index layout. Every branch moves the offset 112 bytes
		// in total before the point records: 24 + 56 + 32, or 112 for futures, or 24 + 88 for
		// stocks.
		if ((type & 0x000F) == 0x0 || (type & 0x000F) == 0x0e)// 指数分时没有大单和逐笔
		{
			offset = indexRealTimeData(b,commonRealTimeData(b,offset)) + 32;
		} else {
			if(isFutures()){//期货
				qhRealTimeData(b,offset);
				offset += 112;
			}else{
				commonRealTimeData(b,offset);
				offset += 24;
				fsRealTimeData(b,offset);
				offset += 88;
			}
		}
		// Ordinary records are 8 bytes each: price 4 and cumulative volume 4.
		dataSize = boundedCount(dataSize, b.length - offset, 8);
		if (nowPrice == null || nowPrice.length != dataSize) {
			nowPrice = new double[dataSize];// 当前股票的价格
		}
		if (nowTotal == null || nowTotal.length != dataSize) {
			nowTotal = new long[dataSize];// 当前成交量
		}
		if (nowAverage == null || nowAverage.length != dataSize) {
			nowAverage = new double[dataSize];// 当前均价
		}
		if (minTotal == null || minTotal.length != dataSize) {
			minTotal = new long[dataSize];// 当前增加成交量
		}
		long totalTotal = 0;
		double totalAmount = 0;
		for (int i = 0; i < dataSize; i++) {
			nowPrice[i] = Tool.byteToDoublePrice(b,offset);
			offset += 4;
			nowTotal[i] = Tool.byteToLong(b,offset);
			offset += 4;
			checkNowPrice(i);
			calcMaxMinTotal(i);

			// minTotal[i] is only valid here because calcMaxMinTotal has just set it.
			totalTotal += minTotal[i];
			// This is a running volume-weighted average, e.g. 100 at 10.5 plus 200 at 10.8 gives
			// 3210/300 = 10.7.
			totalAmount += minTotal[i] * nowPrice[i];
			// Before any volume has traded, and whenever the weighted average comes out as 0, the
			// average line shows the point's own price.
			if (totalTotal == 0) {
				nowAverage[i] = nowPrice[i];
			} else {
				nowAverage[i] = totalAmount / totalTotal;
				if(nowAverage[i] == 0){
					 nowAverage[i] = nowPrice[i];
				}
			}
		}
	}

	/**
	 * Tracks the price high and low, where the low accepts only positive prices, and turns
	 * cumulative volume into per-point volume. At index 0 everything is taken from the first
	 * point. Example: cumulative 100, 300, 0 gives per-point 100, 200, then the zero repeats
	 * cumulative 300 and per-point 200; maxMinTotal ends at 200.
	 */
	private void calcMaxMinTotal(int i) {
		if (maxNewPrice < nowPrice[i]) {
			maxNewPrice = nowPrice[i];
		}
		if (nowPrice[i]>0 & minNewPrice > nowPrice[i]) {
			minNewPrice = nowPrice[i];
		}
		if (i == 0) {
			maxNewPrice = nowPrice[i];
			minNewPrice = nowPrice[i];
			minTotal[i] = nowTotal[i];
			maxMinTotal = nowTotal[i];
		} else {
			minTotal[i] = nowTotal[i] - nowTotal[i - 1];
			if (nowTotal[i] == 0) {
				nowTotal[i] = nowTotal[i - 1];
				minTotal[i] = minTotal[i - 1];
			}
			if (maxMinTotal < minTotal[i]) {
				maxMinTotal = minTotal[i];
			}
		}
	}

	/**
	 * 按剩余字节数限制记录条数
	 */
	private static short boundedCount(short count, int remaining, int recordSize) {
		// A non-positive count, or no bytes left, yields 0 points; otherwise the count is capped
		// at the number of whole records left, e.g. count 240 with 1000 bytes and 16-byte records
		// gives 62.
		if (count <= 0 || remaining <= 0) {
			return 0;
		}
		return (short) Math.min(count, remaining / recordSize);
	}

	private void checkNowPrice(int i) {
		// Fallback chain for a zero price: the previous point, then open, then lastClosePrice.
		// Example: a first point of 0 with open 10.2 becomes 10.2.
		if (nowPrice[i] == 0 && i > 0) {
			nowPrice[i] = nowPrice[i - 1];
		}
		if (nowPrice[i] == 0) {
			nowPrice[i] = open;
		}
		if (nowPrice[i] == 0) {
			nowPrice[i] = lastClosePrice;
		}
	}

	/**
	 * 以下为指数分时没有大单和逐笔
	 */
	private int indexRealTimeData(byte[] b,int offset) {
		// Reads a fixed 56-byte block of breadth, lead, trend and volume fields and returns the
		// offset just past it.
		riseCount = Tool.byteToShort(b,offset);
		offset += 2;
		fallCount = Tool.byteToShort(b,offset);
		offset += 2;
		totalStock = Tool.byteToLong(b,offset);
		offset += 4;
		buyCount = Tool.byteToLong(b,offset);
		offset += 4;
		sellCount = Tool.byteToLong(b,offset);
		offset += 4;
		indexType = Tool.byteToShort(b,offset);
		offset += 2;
		lead = Tool.byteToShort(b,offset);
		offset += 2;
		riseTrend = Tool.byteToShort(b,offset);
		offset += 2;
		fallTrend = Tool.byteToShort(b,offset);
		offset += 2;
		for (int i = 0; i < 5; i++) {
			no2[i] = Tool.byteToShort(b,offset);
			offset += 2;
		}
		totalStock2 = Tool.byteToShort(b,offset);
		offset += 2;

		adl = Tool.byteToLong(b,offset);
		offset += 4;

		for (int i = 0; i < 3; i++) {
			no3[i] = Tool.byteToLong(b,offset);
			offset += 4;
		}
		//总手
		hand = Tool.byteToLong(b,offset);
		offset += 4;

		return offset;
	}

	/**
	 * 以下为个股分时公共部分
	 */
	private int commonRealTimeData(byte[] b,int offset) {
		// Reads 24 bytes; for example a raw 10500 becomes 10.5.
		open = Tool.byteToLong(b,offset);
		offset += 4;

		open /= 1000.0;

		maxPrice = Tool.byteToLong(b,offset);
		offset += 4;
		maxPrice /= 1000.0;
		minPrice = Tool.byteToLong(b,offset);
		offset += 4;
		minPrice /= 1000.0;
		newPrice = Tool.byteToLong(b,offset);
		offset += 4;
		newPrice /= 1000.0;
		total = Tool.byteToLong(b,offset);
		offset += 4;

		totalAmount = Tool.byteToInt(b,offset);//总额
		offset += 4;

		// newPrice falls back first, so when both are zero, open ends up as lastClosePrice.
		if (newPrice == 0) {
			newPrice = lastClosePrice;
		}
		if (open == 0) {
			open = newPrice;
		}
		return offset;
	}

	/**
	 * 以下为个股分时部分 ,大单和分时明细
	 */
	private int fsRealTimeData(byte[] b,int offset) {
		// Five bid levels, then five ask levels, each price and count 4 bytes, then hand and
		// nationDebtratio: 88 bytes in all.
		buyPrice1 = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		buyCount1 = Tool.byteToLong(b,offset);
		offset += 4;
		buyPrice2 = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		buyCount2 = Tool.byteToLong(b,offset);
		offset += 4;
		buyPrice3 = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		buyCount3 = Tool.byteToLong(b,offset);
		offset += 4;
		buyPrice4 = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		buyCount4 = Tool.byteToLong(b,offset);
		offset += 4;
		buyPrice5 = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		buyCount5 = Tool.byteToLong(b,offset);
		offset += 4;

		sellPrice1 = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		sellCount1 = Tool.byteToLong(b,offset);
		offset += 4;
		sellPrice2 = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		sellCount2 = Tool.byteToLong(b,offset);
		offset += 4;
		sellPrice3 = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		sellCount3 = Tool.byteToLong(b,offset);
		offset += 4;
		sellPrice4 = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		sellCount4 = Tool.byteToLong(b,offset);
		offset += 4;
		sellPrice5 = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		sellCount5 = Tool.byteToLong(b,offset);
		offset += 4;
		hand = Tool.byteToLong(b,offset);
		offset += 4;

		nationDebtratio = Tool.byteToLong(b, offset);//国债利率
		offset += 4;

		return offset;
	}
	/**
	 * 期货
	 *
	 */
	private int qhRealTimeData(byte[] b,int offset) {
		open = Tool.byteToDoublePrice(b,offset);//今开
		offset += 4;
		maxPrice = Tool.byteToDoublePrice(b,offset);//最高
		offset += 4;
		minPrice = Tool.byteToDoublePrice(b,offset);//最低
		offset += 4;
		newPrice = Tool.byteToDoublePrice(b,offset);//最新价
		offset += 4;
		total = Tool.byteToLong(b,offset);//总量
		offset += 4;
		chiCangLiang = Tool.byteToLong(b,offset);//持仓量
		offset += 4;
		buyPrice1 = Tool.byteToDoublePrice(b,offset);//买1价
		offset += 4;
		buyCount1 = Tool.byteToLong(b,offset);//买1量
		offset += 4;
		sellPrice1 = Tool.byteToDoublePrice(b,offset);//卖一价
		offset += 4;
		sellCount1 = Tool.byteToLong(b,offset);//卖一量
		offset += 4;
		preSettlementPrice = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		settlementPrice = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		currentClose = Tool.byteToDoublePrice(b,offset);
		offset += 4;
		hisHigh = Tool.byteToDoublePrice(b,offset);//历史最高
		offset += 4;
		hisLow = Tool.byteToDoublePrice(b,offset);//历史最低
		offset += 4;
		upperLim = Tool.byteToDoublePrice(b,offset);//上限
		offset += 4;
		lowerLim = Tool.byteToDoublePrice(b,offset);//下限
		offset += 4;
		handNum = Tool.byteToLong(b,offset);//手数
		offset += 4;
		preChiCangLiang = Tool.byteToLong(b, offset); //昨持仓量     4
		offset += 4;

		positionOpen = Tool.byteToLong(b, offset); //多头开仓量     4
		offset += 4;
		positionFlat = Tool.byteToLong(b, offset); //多头平仓量     4
		offset += 4;
		nominalOpen = Tool.byteToLong(b, offset); //空头开仓量     4
		offset += 4;
		nominalFlat = Tool.byteToLong(b, offset); //空头平仓量     4
		offset += 4;
		preClose = Tool.byteToDoublePrice(b, offset); //昨日收盘
		offset += 4;

		// With no previous close supplied, the previous settlement price is used.
		if (lastClosePrice <= 0) {
			lastClosePrice = preSettlementPrice;
		}
		return offset;
	}

	public void calc() {

	}



	/**
	 * 设置股票数据
	 */
	public  CodeInfo fillStockData(CodeInfo m_codeInfo) {

		// The change is measured against the previous close, or against preSettlementPrice for
		// futures.
		CodeInfo codeInfo = m_codeInfo;
		double dPrevClosePirce = Double.parseDouble( (codeInfo.getPrevClosePirce() ) + "");
		if (m_codeInfo.isFutures()){
			dPrevClosePirce = preSettlementPrice;
		}
		codeInfo.m_lNewPrice = decimalFormat.format(nowPrice[nowPrice.length - 1]);
		codeInfo.m_lNewPriceColor = Public.getPriceColor(nowPrice[nowPrice.length - 1], dPrevClosePirce);

		double diff = nowPrice[nowPrice.length - 1] - dPrevClosePirce;

		// Example: last price 10.7 against a base of 10.0 gives diff 0.7 and 7 before formatting,
		// then "%" is appended.
		codeInfo.m_sUpDown = Public.UpDowndecimal
			.format(100.0 * diff / dPrevClosePirce);
		// The sign of diff picks one of three fixed color ints: positive, zero or negative.
		if (diff > 0) {
			codeInfo.m_sUpDownColor = 0xffcf2b2c;
		} else if (diff == 0) {
			codeInfo.m_sUpDownColor = 0xffffffff;
		} else {
			codeInfo.m_sUpDownColor = 0xff00ff00;
		}

		codeInfo.m_sUpDown += "%";

		diff = nowPrice[nowPrice.length - 1] - dPrevClosePirce;

		codeInfo.m_sUpDownNum = decimalFormat.format(diff);
		if (diff > 0) {
			codeInfo.m_sUpDownNumColor = 0xffcf2b2c;
		} else if (diff == 0) {
			codeInfo.m_sUpDownNumColor = 0xffffffff;
		} else {
			codeInfo.m_sUpDownNumColor = 0xff00ff00;
		}
		// Marks the CodeInfo as filled from this pack.
		codeInfo.m_initData = true;
		return codeInfo;
	}

	public short getDataSize() {
		return dataSize;
	}
}
