/*
 * Builds a ranking request: a 16-byte header of market type, begin, count, order, one pad byte,
 * column id, entry size and two reserved bytes, followed by each CodeInfo added through
 * addReportdatas. getLength adds the header to every entry's own length, and toByteArray allocates
 * exactly that and writes in the same order, so the two methods must agree on the layout. The
 * COLUMN_ constants supply ids for setColId.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.util.WinnerException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 排行请求包
 */
public class ReqAnyReport implements QuoteRequest {
	/**
	 * Column ids lie in 10000 to 10999; each COLUMN_HQ_BASE_ id below except COLUMN_HQ_BASE_BEGIN
	 * is COLUMN_BEGIN plus a hex offset, e.g. the name column is 10000 + 0x2f = 10047, while
	 * COLUMN_HQ_BASE_BEGIN is 0x3e8, which is 1000.
	 */
	public static final int COLUMN_BEGIN = 10000;
	public static final int COLUMN_END = 10999;
	/** 基本区开始 */
	public static final int COLUMN_HQ_BASE_BEGIN = 0x3e8;
	public static final int COLUMN_HQ_BASE_NAME = COLUMN_BEGIN
			+ 0x2f;// 股票名称
	public static final int COLUMN_HQ_BASE_OPEN = COLUMN_BEGIN
			+ 0x30;// 开盘价
	public static final int COLUMN_HQ_BASE_NEW_PRICE = COLUMN_BEGIN
			+ 0x31;// 最新价
	public static final int COLUMN_HQ_BASE_RISE_VALUE = COLUMN_BEGIN
			+ 0x32;// 涨跌额
	public static final int COLUMN_HQ_BASE_TOTAL_HAND = COLUMN_BEGIN
			+ 0x33;// 总手
	public static final int COLUMN_HQ_BASE_HAND = COLUMN_BEGIN + 0x34;// 现手
	public static final int COLUMN_HQ_BASE_MAX_PRICE = COLUMN_BEGIN
			+ 0x35;// 最高价
	public static final int COLUMN_HQ_BASE_MIN_PRICE = COLUMN_BEGIN
			+ 0x36;// 最低价
	public static final int COLUMN_HQ_BASE_BUY_PRICE = COLUMN_BEGIN
			+ 0x37;// 买入价
	public static final int COLUMN_HQ_BASE_SELL_PRICE = COLUMN_BEGIN
	 		+ 0x38;// 卖出价
	
	public static final int COLUMN_HQ_BASE_RISE_RATIO = COLUMN_BEGIN
			+ 0x39;// 涨跌幅
			
	public static final int COLUMN_HQ_BASE_CODE = COLUMN_BEGIN
			+ 0x3a;// 股票代码
	public static final int COLUMN_HQ_BASE_PRECLOSE = COLUMN_BEGIN
			+ 0x3b;// 前收盘
	public static final int COLUMN_HQ_BASE_VOLUME_RATIO = COLUMN_BEGIN
			+ 0x3c;// 量比
			
	public static final int COLUMN_HQ_BASE_ORDER_BUY_PRICE = COLUMN_BEGIN
 			+ 0x3d;// 委买价
	public static final int COLUMN_HQ_BASE_ORDER_BUY_VOLUME = COLUMN_BEGIN
			+ 0x3e;// 委买量
	public static final int COLUMN_HQ_BASE_ORDER_SELL_PRICE = COLUMN_BEGIN
			+ 0x3f;// 委卖价格
	public static final int COLUMN_HQ_BASE_ORDER_SELL_VOLUME = COLUMN_BEGIN
			+ 0x40;// 委卖量
		
	/**
	 * Declared out of numeric order: this column is 0x42 (10066), while the next one declared is
	 * 0x41 (10065).
	 */
	public static final int COLUMN_HQ_BASE_OUT_HANDS = COLUMN_BEGIN
			+ 0x42;// 外盘
			
	public static final int COLUMN_HQ_BASE_IN_HANDS = COLUMN_BEGIN
			+ 0x41;// 内盘	
			
	/**
	 * Average price is 0x45 (10069), although the amount (0x43) and speed (0x44) columns are
	 * declared after it.
	 */
	public static final int COLUMN_HQ_BASE_AVERAGE_PRICE = COLUMN_BEGIN
			+ 0x45;// 均价

	public static final int COLUMN_HQ_BASE_MONEY = COLUMN_BEGIN
			+ 0x43;// 成交金额

	public static final int COLUMN_HQ_BASE_RISE_SPEED = COLUMN_BEGIN
			+ 0x44;// 涨速
		
	public static final int COLUMN_HQ_BASE_RANGE = COLUMN_BEGIN
	 		+ 0x46;// 振幅
	public static final int COLUMN_HQ_BASE_ORDER_RATIO = COLUMN_BEGIN
	 		+ 0x47;// 委比
	public static final int COLUMN_HQ_BASE_ORDER_DIFF = COLUMN_BEGIN
	 		+ 0x48;// 委差
	/**
	 * End marker at 0x64 (10100); the largest offset used above is 0x48 (10072).
	 */
	public static final int COLUMN_HQ_BASE_END = COLUMN_BEGIN + 0x64;// 基本实时数据结尾
		

	/**
	 * Header fields are serialised in this declaration order by toByteArray; marketType, begin and
	 * count are written as two bytes each.
	 */
	private short marketType;// 市场
	private short begin;// 开始
	private short count;// 多少
	private byte order;
	private int colId;// 哪一列id

	/**
	 * Counts calls to addReportdatas; it is written into the header as the entry count and is not
	 * recalculated from reportDatas.
	 */
	private short size;
	List<CodeInfo> reportDatas;

	public short getMarketType() {
		return marketType;
	}

	public void setMarketType(short marketType) {
		this.marketType = marketType;
	}

	public short getBegin() {
		return begin;
	}

	public void setBegin(short begin) {
		this.begin = begin;
	}

	public short getCount() {
		return count;
	}

	public void setCount(short count) {
		this.count = count;
	}

	public byte getOrder() {
		return order;
	}

	public void setOrder(byte order) {
		this.order = order;
	}

	public int getColId() {
		return colId;
	}

	public void setColId(int colId) {
		this.colId = colId;
	}

	public short getSize() {
		return size;
	}

	public List<CodeInfo> getReportDatas() {
		return reportDatas;
	}

	/**
	 * The list is created on the first add, so reportDatas stays null until then and getLength
	 * falls back to the 8-byte body.
	 */
	public void addReportdatas(CodeInfo reportdata) {
		if (reportDatas == null) {
			reportDatas = new ArrayList<CodeInfo>();
		}
		reportDatas.add(reportdata);
		size += 1;
	}

	public void check() throws WinnerException {
	}

	@Override
	public int getLength() {
		// The header is 16 bytes. With entries, each CodeInfo adds its own getLength(); with
		// reportDatas null, 8 bytes are added, so a request with no entries is 24 bytes.
		int ret = 16;
		if (reportDatas != null) {
			Iterator<CodeInfo> iterator = reportDatas
					.iterator();
			while (iterator.hasNext()) {
				CodeInfo requestData = iterator.next();
				ret += requestData.getLength();
			}
		} else {
			ret += 8;
		}
		return ret;
	}

	@Override
	public byte[] toByteArray() {
		int len = this.getLength();
		byte[] retVal = new byte[len];
		int offset = 0;

		// Two-byte values are written low byte first by masking and shifting, e.g. marketType
		// 0x1101 becomes 0x01 then 0x11.
		retVal[offset++] = (byte) (marketType & 0xFF);
		retVal[offset++] = (byte) ((marketType >> 8) & 0xFF);
		retVal[offset++] = (byte) (begin & 0xFF);
		retVal[offset++] = (byte) ((begin >> 8) & 0xFF);
		// request data count
		retVal[offset++] = (byte) (count & 0xFF);
		retVal[offset++] = (byte) ((count >> 8) & 0xFF);
		// order
		retVal[offset++] = order;
		// 跳过1字节填充
		offset++;
		// colId 列id，标志哪一列
		System.arraycopy(Tool.intToByte(colId), 0, retVal, offset, 4);
		// Moves past the 4 colId bytes to offset 12, where size goes; the two reserved bytes then
		// bring offset to 16.
		offset += 4;

		// request size
		retVal[offset++] = (byte) (size & 0xFF);
		retVal[offset++] = (byte) ((size >> 8) & 0xFF);
		// 保留2字节，包头共16字节
		offset += 2;
		// Entries follow the header back to back, each copied using its getLength(), the same sum
		// that sized retVal. Without entries, the 8 trailing bytes stay zero.
		if (reportDatas != null) {
			Iterator<CodeInfo> iterator = reportDatas
					.iterator();
			while (iterator.hasNext()) {
				CodeInfo data = iterator.next();
				System.arraycopy(data.toByteArray(), 0, retVal, offset,
						data.getLength());
				offset += data.getLength();
			}
		}

		return retVal;
	}

	@Override
	public void putInByteArray(ByteArray byteArray) {

	}

}
