/*
 * Decodes an 88-byte Hong Kong stock real-time record into the inherited quote fields plus
 * five-level order book data, and can encode it back in the same order. The byte-array constructor
 * reads twenty-two 4-byte values in a fixed sequence. It then calls setAllPrice to expand the
 * single best bid and ask, plus their spreads, into five price levels. toByteArray writes the same
 * sequence, so the read order and the write order must stay in step. getWeibi combines all ten
 * queue counts into one bid/ask balance figure.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.util.WinnerException;

/** 港股实时推送数据
 */
public class HSHKStockRealTimeData extends AbstractRealTimeData {

	/**
	 * The record is twenty-two 4-byte fields. Offsets 0–23 hold the common price and volume block.
	 * Offsets 24–39 hold the bid price, bid spread, ask price and ask spread. Offsets 40–79 hold
	 * the five bid counts and then the five ask counts. Hand sits at offset 80 and IEV at 84.
	 */
	public static final int LENGTH = 88;
	private long buyPrice2;
	private long buyPrice3;
	private long buyPrice4;
	private long buyPrice5;
	private long sellPrice2;
	private long sellPrice3;
	private long sellPrice4;
	private long sellPrice5;
	/**
	 * This is the best bid as sent on the wire. setAllPrice copies it into buyPrice1, and bid
	 * levels 2–5 are derived from it rather than read.
	 */
	private int buyPrice;
	/**
	 * This is the step between adjacent bid levels. It is stored as a long but occupies only 4
	 * bytes in the record.
	 */
	private long buySpread;
	private int sellPrice;
	private long sellSpread;
	private long buyCount2;
	private long buyCount3;
	private long buyCount4;
	private long buyCount5;
	private long sellCount2;
	private long sellCount3;
	private long sellCount4;
	private long sellCount5;
	private long IEV;

	public HSHKStockRealTimeData(byte[] buffer) throws WinnerException {
		this(buffer, 0);

	}

	/**
	 * 数据不足 LENGTH 字节时不解析
	 * @param buffer
	 * @param startpos
	 */
	public HSHKStockRealTimeData(byte[] buffer, int startpos) {
		super();
		// When fewer than LENGTH bytes remain after startpos, no field is read and setAllPrice is
		// not run, so short input throws nothing.
		if (buffer.length >= startpos + LENGTH) {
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
			buyPrice = Tool.byteToInt(buffer, pos);
			pos += 4;
			// The value is read as a long but the position still advances by 4 bytes, matching the
			// 4-byte slot that toByteArray writes.
			buySpread = Tool.byteToLong(buffer, pos);
			pos += 4;
			sellPrice = Tool.byteToInt(buffer, pos);
			pos += 4;
			sellSpread = Tool.byteToLong(buffer, pos);
			pos += 4;
			buyCount1 = Tool.byteToInt(buffer, pos);
			pos += 4;
			buyCount2 = Tool.byteToLong(buffer, pos);
			pos += 4;
			buyCount3 = Tool.byteToLong(buffer, pos);
			pos += 4;
			buyCount4 = Tool.byteToLong(buffer, pos);
			pos += 4;
			buyCount5 = Tool.byteToLong(buffer, pos);
			pos += 4;
			sellCount1 = Tool.byteToInt(buffer, pos);
			pos += 4;
			sellCount2 = Tool.byteToLong(buffer, pos);
			pos += 4;
			sellCount3 = Tool.byteToLong(buffer, pos);
			pos += 4;
			sellCount4 = Tool.byteToLong(buffer, pos);
			pos += 4;
			sellCount5 = Tool.byteToLong(buffer, pos);
			pos += 4;
			hand = Tool.byteToInt(buffer, pos);
			pos += 4;
			IEV = Tool.byteToInt(buffer, pos);
			pos += 4;
			// This call must come after buyPrice, buySpread, sellPrice and sellSpread are read,
			// because levels 2–5 are computed from them.
			setAllPrice();
		}

	}

	/**
	 * @return the buyPrice2
	 */
	public long getBuyPrice2() {
		return buyPrice2;
	}

	/**
	 * @return the buyCount2
	 */
	public long getBuyCount2() {
		return buyCount2;
	}

	/**
	 * @return the buyPrice3
	 */
	public long getBuyPrice3() {
		return buyPrice3;
	}

	/**
	 * @return the buyCount3
	 */
	public long getBuyCount3() {
		return buyCount3;
	}

	/**
	 * @return the buyPrice4
	 */
	public long getBuyPrice4() {
		return buyPrice4;
	}

	/**
	 * @return the buyCount4
	 */
	public long getBuyCount4() {
		return buyCount4;
	}

	/**
	 * @return the buyPrice5
	 */
	public long getBuyPrice5() {
		return buyPrice5;
	}

	/**
	 * @return the buyCount5
	 */
	public long getBuyCount5() {
		return buyCount5;
	}

	/**
	 * @return the sellPrice2
	 */
	public long getSellPrice2() {
		return sellPrice2;
	}

	/**
	 * @return the sellCount2
	 */
	public long getSellCount2() {
		return sellCount2;
	}

	/**
	 * @return the sellPrice3
	 */
	public long getSellPrice3() {
		return sellPrice3;
	}

	/**
	 * @return the sellCount3
	 */
	public long getSellCount3() {
		return sellCount3;
	}

	/**
	 * @return the sellPrice4
	 */
	public long getSellPrice4() {
		return sellPrice4;
	}

	/**
	 * @return the sellCount4
	 */
	public long getSellCount4() {
		return sellCount4;
	}

	/**
	 * @return the sellPrice5
	 */
	public long getSellPrice5() {
		return sellPrice5;
	}

	/**
	 * @return the sellCount5
	 */
	public long getSellCount5() {
		return sellCount5;
	}

	/**
	 * @return the buyPrice
	 */
	public long getBuyPrice() {
		return buyPrice;
	}

	/**
	 * @return the buySpread
	 */
	public long getBuySpread() {
		return buySpread;
	}

	/**
	 * @return the sellPrice
	 */
	public long getSellPrice() {
		return sellPrice;
	}

	/**
	 * @return the sellSpread
	 */
	public long getSellSpread() {
		return sellSpread;
	}

	/**
	 * @return the IEV
	 */
	public long getIEV() {
		return IEV;
	}

	@Override
	public int getLength() {
		return LENGTH;
	}

	/*
	 * 港股实时数据
	 * 88字节
	 */
	@Override
	public byte[] toByteArray() {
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
		System.arraycopy(Tool.intToByte(buyPrice), 0, retVal, pos, 4);
		pos += 4;
		// The long fields are cast to int so each fits its 4-byte slot; the cast keeps only the
		// low 32 bits.
		System.arraycopy(Tool.intToByte((int)buySpread), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte(sellPrice), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte((int)sellSpread), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte(buyCount1), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte((int)buyCount2), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte((int)buyCount3), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte((int)buyCount4), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte((int)buyCount5), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte(sellCount1), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte((int)sellCount2), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte((int)sellCount3), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte((int)sellCount4), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte((int)sellCount5), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte(hand), 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(Tool.intToByte((int)IEV), 0, retVal, pos, 4);
		return retVal;
	}

	/**
	 * 获取买卖比
	 * @return
	 */
	public float getWeibi() {
		float retVal = 0f;
		// Casting buyCount1 to long first makes each whole sum use long arithmetic. Example: bid
		// counts totalling 300 and ask counts totalling 100 give (300-100)/400 = 0.5. Equal sides
		// give 0, and all-zero counts return 0 instead of dividing by zero.
		float v = (float) (((long) buyCount1 + buyCount2 + buyCount3 + buyCount4 + buyCount5)
				- ((long) sellCount1 + sellCount2 + sellCount3 + sellCount4 + sellCount5));
		long c = ((long) buyCount1 + buyCount2 + buyCount3 + buyCount4 + buyCount5
				+ sellCount1 + sellCount2 + sellCount3 + sellCount4 + sellCount5);
		if (c != 0) {
			retVal = v / c;
		}
		return retVal;
	}

	/**
	 * 计算并设置买卖5档价格
	 */
	public void setAllPrice() {
		// Bid levels step downward by their spread and ask levels step upward by theirs. Example:
		// buyPrice 10000 with buySpread 50 gives 10000, 9950, 9900, 9850 and 9800. sellPrice 10050
		// with sellSpread 50 gives 10050 rising to 10250.
		buyPrice1 = buyPrice;
		buyPrice2 = buyPrice1 - buySpread;
		buyPrice3 = buyPrice2 - buySpread;
		buyPrice4 = buyPrice3 - buySpread;
		buyPrice5 = buyPrice4 - buySpread;
		sellPrice1 = sellPrice;
		sellPrice2 = sellPrice1 + sellSpread;
		sellPrice3 = sellPrice2 + sellSpread;
		sellPrice4 = sellPrice3 + sellSpread;
		sellPrice5 = sellPrice4 + sellSpread;
	}

}
