/*
 * Decodes a 96-byte futures real-time record made of twenty-four consecutive 4-byte ints. These
 * cover the common price and volume values, the single best bid and ask, and settlement prices.
 * They also cover price limits, historical extremes, and open-interest and position-change
 * figures. Only the level-one bid and ask are filled, and getWeibi uses just those. toByteArray
 * returns null instead of encoding.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.util.WinnerException;

/** 期货实时推送数据
 */
public class HSQHRealTimeData extends AbstractRealTimeData {

	/**
	 * The record is 24 ints of 4 bytes each. Unlike the stock and index records, no turnover float
	 * is read after total.
	 */
	public static final int LENGTH = 96;
	private long preSettlementPrice; // 昨结
	private long settlementPrice; // 结算价
	private long currentClose; // 今收
	private long hisHigh; // 历史最高
	private long hisLow; // 历史最低
	private long upperLim; // 涨停价
	private long lowerLim; // 跌停价
	private long chiCangLiang; // 总持仓量
	private long preChiCangLiang; // 前持仓量
	private long positionOpen; // 开仓
	private long positionFlat; // 平仓
	private long nominalOpen; // 开今仓
	private long nominalFlat; // 平今仓
	private long preClose; // 前收

	@Override
	public int getLength() {
		return LENGTH;
	}

	public HSQHRealTimeData(byte[] buffer) throws WinnerException {
		this(buffer, 0);
	}

	/**
	 * @param buffer
	 * @param startpos
	 */
	public HSQHRealTimeData(byte[] buffer, int startpos) {
		super();
		// The constructor does not check the buffer length, so LENGTH bytes must be available from
		// startpos.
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
		// Open interest sits directly after volume, in the slot where the stock layouts carry
		// turnover.
		chiCangLiang = Tool.byteToInt(buffer, pos);
		pos += 4;
		// The best bid and ask are read straight into the inherited level-one fields.
		buyPrice1 = Tool.byteToInt(buffer, pos);
		pos += 4;
		buyCount1 = Tool.byteToInt(buffer, pos);
		pos += 4;
		sellPrice1 = Tool.byteToInt(buffer, pos);
		pos += 4;
		sellCount1 = Tool.byteToInt(buffer, pos);
		pos += 4;
		preSettlementPrice = Tool.byteToInt(buffer, pos);
		pos += 4;
		settlementPrice = Tool.byteToInt(buffer, pos);
		pos += 4;
		currentClose = Tool.byteToInt(buffer, pos);
		pos += 4;
		hisHigh = Tool.byteToInt(buffer, pos);
		pos += 4;
		hisLow = Tool.byteToInt(buffer, pos);
		pos += 4;
		upperLim = Tool.byteToInt(buffer, pos);
		pos += 4;
		lowerLim = Tool.byteToInt(buffer, pos);
		pos += 4;
		hand = Tool.byteToInt(buffer, pos);
		pos += 4;
		preChiCangLiang = Tool.byteToInt(buffer, pos);
		pos += 4;
		positionOpen = Tool.byteToInt(buffer, pos);
		pos += 4;
		positionFlat = Tool.byteToInt(buffer, pos);
		pos += 4;
		nominalOpen = Tool.byteToInt(buffer, pos);
		pos += 4;
		nominalFlat = Tool.byteToInt(buffer, pos);
		pos += 4;
		preClose = Tool.byteToInt(buffer, pos);
		pos += 4;
	}

	/**
	 * @return the chiCangLiang
	 */
	@Override
	public long getChiCangLiang() {
		return chiCangLiang;
	}

	/**
	 * @return the preSettlementPrice
	 */
	public long getPreSettlementPrice() {
		return preSettlementPrice;
	}

	/**
	 * @return the settlementPrice
	 */
	public long getSettlementPrice() {
		return settlementPrice;
	}

	/**
	 * @return the currentClose
	 */
	public long getCurrentClose() {
		return currentClose;
	}

	/**
	 * @return the hisHigh
	 */
	public long getHisHigh() {
		return hisHigh;
	}

	/**
	 * @return the hisLow
	 */
	public long getHisLow() {
		return hisLow;
	}

	/**
	 * @return the upperLim
	 */
	public long getUpperLim() {
		return upperLim;
	}

	/**
	 * @return the lowerLim
	 */
	public long getLowerLim() {
		return lowerLim;
	}

	/**
	 * @return the preChiCangLiang
	 */
	public long getPreChiCangLiang() {
		return preChiCangLiang;
	}

	/**
	 * @return the positionOpen
	 */
	public long getPositionOpen() {
		return positionOpen;
	}

	/**
	 * @return the positionFlat
	 */
	public long getPositionFlat() {
		return positionFlat;
	}

	/**
	 * @return the nominalOpen
	 */
	public long getNominalOpen() {
		return nominalOpen;
	}

	/**
	 * @return the nominalFlat
	 */
	public long getNominalFlat() {
		return nominalFlat;
	}

	/**
	 * @return the preClose
	 */
	public long getPreClose() {
		return preClose;
	}

	/*
	 * 返回空
	 */
	@Override
	public byte[] toByteArray() {
		// Callers get null rather than bytes, so any code that serializes records needs a null
		// check for this type.
		return null;
	}

	/**
	 * 获取买卖比
	 * @return
	 */
	public float getWeibi() {
		// Only the level-one counts are used. Example: buyCount1 of 30 and sellCount1 of 10 give
		// (30-10)/40 = 0.5. When both counts are zero, the method returns 0 instead of dividing.
		float v = buyCount1 - sellCount1;
		int c = (buyCount1 + sellCount1);
		if (c == 0) {
			return 0f;
		}
		return v / c;
	}
}
