/*
 * Decodes an 80-byte index real-time record into the inherited quote fields plus market breadth
 * data such as rising and falling counts, and encodes it back with toByteArray. The constructor
 * and toByteArray walk the same mixed sequence of 4-byte ints and 2-byte shorts. Any change to one
 * has to be mirrored in the other to keep the offsets aligned.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.util.WinnerException;

/** 指数实时推送数据
 */
public class HSIndexRealTimeData extends AbstractRealTimeData {
	/**
	 * The layout is 24 bytes of common quote data, then two shorts, three ints, four shorts, five
	 * shorts, one short, one int, three ints and hand. These add up to 80 bytes.
	 */
	public static final int LENGTH = 80;
	private short riseCount; // 上涨家数
	private short fallCount; // 下跌家数
	private int totalStock; // 总股本
	private short type; // 指数类型
	private short lead; // 领涨
	private short riseTrend; // 上涨趋势
	private short fallTrend; // 下跌趋势
	/**
	 * no2 and no3 have no getters; they are kept so that toByteArray can write those bytes back in
	 * place.
	 */
	private short[] no2 = new short[5];
	private short totalStock2;
	private int adl;
	private int[] no3 = new int[3]; 

	public HSIndexRealTimeData(byte[] buffer, int startpos) {
		super();
		// The constructor makes no length check, so the buffer needs LENGTH bytes from startpos
		// for every read to stay in range.
		int pos = startpos;
		open = Tool.byteToInt(buffer, pos);
		pos += 4;
		maxPrice = Tool.byteToInt(buffer, pos);
		pos += 4;
		minPrice = Tool.byteToInt(buffer, pos);
		pos += 4;
		newPrice = Tool.byteToInt(buffer, pos);
		pos += 4;
		total = Tool.byteToInt(buffer, pos);
		pos += 4;
		totalAmount = Tool.byteToFloat(buffer, pos);
		pos += 4;
		riseCount = Tool.byteToShort(buffer, pos);
		pos += 2;
		fallCount = Tool.byteToShort(buffer, pos);
		pos += 2;
		totalStock = Tool.byteToInt(buffer, pos);
		pos += 4;
		buyCount1 = Tool.byteToInt(buffer, pos);
		pos += 4;
		sellCount1 = Tool.byteToInt(buffer, pos);
		pos += 4;
		type = Tool.byteToShort(buffer, pos);
		pos += 2;
		lead = Tool.byteToShort(buffer, pos);
		pos += 2;
		riseTrend = Tool.byteToShort(buffer, pos);
		pos += 2;
		fallTrend = Tool.byteToShort(buffer, pos);
		pos += 2;
		// These are five consecutive shorts at offsets 48–57, relative to startpos.
		for (int i = 0; i < 5; i++) {
			no2[i] = Tool.byteToShort(buffer, pos);
			pos += 2;
		}
		// totalStock2 is a 2-byte short, unlike the 4-byte totalStock read earlier.
		totalStock2 = Tool.byteToShort(buffer, pos);
		pos += 2;
		adl = Tool.byteToInt(buffer, pos);
		pos += 4;
		// These are three consecutive ints at offsets 64–75; hand then occupies the final 4 bytes.
		for (int i = 0; i < 3; i++) {
			no3[i] = Tool.byteToInt(buffer, pos);
			pos += 4;
		}
		hand = Tool.byteToInt(buffer, pos);
		pos += 4;
	}

	public HSIndexRealTimeData(byte[] buffer) throws WinnerException {
		this(buffer, 0);
	}

	/**
	 * @return the riseCount
	 */
	public short getRiseCount() {
		return riseCount;
	}

	/**
	 * @return the fallCount
	 */
	public short getFallCount() {
		return fallCount;
	}

	/**
	 * @return 总股本
	 */
	public int getTotalStock() {
		return totalStock;
	}

	/**
	 * @return 指数类型
	 */
	public short getType() {
		return type;
	}

	/**
	 * @return the lead
	 */
	public short getLead() {
		return lead;
	}

	/**
	 * @return the riseTrend
	 */
	public short getRiseTrend() {
		return riseTrend;
	}

	/**
	 * @return the fallTrend
	 */
	public short getFallTrend() {
		return fallTrend;
	}

	/**
	 * @return the totalStock2
	 */
	public short getTotalStock2() {
		return totalStock2;
	}

	/**
	 * @return the adl
	 */
	public int getAdl() {
		return adl;
	}

	@Override
	public int getLength() {
		return LENGTH;
	}

	/*
	 * 指数实时数据
	 */
	@Override
	public byte[] toByteArray() {
		// Writing starts at offset 0 whatever startpos was used in parsing, so the output is one
		// standalone record.
		byte[] retVal = new byte[LENGTH];
		int pos = 0;
		System.arraycopy(Tool.intToByte(open), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte(maxPrice), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte(minPrice), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte(newPrice), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte(total), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte(Float.floatToIntBits(totalAmount)), 0, retVal, pos, 4);
		pos += 4;
		// Shorts take 2 bytes each here; writing them with intToByte would shift every later
		// offset.
		System.arraycopy(Tool.shortToByte(riseCount), 0, retVal, pos, 2);
		pos += 2;
		System.arraycopy(Tool.shortToByte(fallCount), 0, retVal, pos, 2);
		pos += 2;
		System.arraycopy(Tool.intToByte(totalStock), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte(buyCount1), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte(sellCount1), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.shortToByte(type), 0, retVal, pos, 2);
		pos += 2;
		System.arraycopy(Tool.shortToByte(lead), 0, retVal, pos, 2);
		pos += 2;
		System.arraycopy(Tool.shortToByte(riseTrend), 0, retVal, pos, 2);
		pos += 2;
		System.arraycopy(Tool.shortToByte(fallTrend), 0, retVal, pos, 2);
		pos += 2;
		for (int i = 0; i < 5; i++) {
			System.arraycopy(Tool.shortToByte(no2[i]), 0, retVal, pos, 2);
			pos += 2;
		}
		System.arraycopy(Tool.shortToByte(totalStock2), 0, retVal, pos, 2);
		pos += 2;
		System.arraycopy(Tool.intToByte(adl), 0, retVal, pos, 4);
		pos += 4;
		for (int i = 0; i < 3; i++) {
			System.arraycopy(Tool.intToByte(no3[i]), 0, retVal, pos, 4);
			pos += 4;
		}
		System.arraycopy(Tool.intToByte(hand), 0, retVal, pos, 4);
		return retVal;
	}

}
