/*
 * Decodes and re-encodes one fixed-size binary quote record holding the opening, high, low and
 * latest prices, volume, turnover, five buy levels, five sell levels and two trailing values. The
 * constructor reads 4-byte fields in a fixed order into fields inherited from AbstractRealTimeData
 * plus levels 2 to 5 held here. toByteArray writes the same fields back in that same order, so the
 * two methods must be changed together. getWeibi derives a buy-versus-sell volume ratio from the
 * ten order-book counts.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.util.WinnerException;

/**
 * 股票实时行情数据（五档买卖盘）
 *
 */
public class HSStockRealTimeData extends AbstractRealTimeData {
	/**
	 * Levels 2 to 5 of the order book; level 1 and the header values live in inherited fields set
	 * by the constructor.
	 */
	private long buyPrice2; // 买入价2
	private long buyCount2; // 买入量2
	private long buyPrice3; // 买入价3
	private long buyCount3; // 买入量3
	private long buyPrice4; // 买入价4
	private long buyCount4; // 买入量4
	private long buyPrice5; // 买入价5
	private long buyCount5; // 买入量5
	private long sellPrice2; // 卖出价2
	private long sellCount2; // 卖出量2
	private long sellPrice3; // 卖出价3
	private long sellCount3; // 卖出量3
	private long sellPrice4; // 卖出价4
	private long sellCount4; // 卖出量4
	private long sellPrice5; // 卖出价5
	private long sellCount5; // 卖出量5

	/**
	 * 28 four-byte fields make 112 bytes: 6 header values, 5 buy and 5 sell price/count pairs (20
	 * values), then hand and nationDebtratio.
	 */
	public static final int LENGTH = 112;

	/**
	 * Parses a record that begins at index 0 of the array.
	 */
	public HSStockRealTimeData(byte[] stream) throws WinnerException {
		this(stream, 0);
	}

	/**
	 * The array must hold at least start + 112 bytes; offset advances exactly 4 bytes per field,
	 * so any field added or removed shifts every later one and must also change LENGTH and
	 * toByteArray.
	 */
	public HSStockRealTimeData(byte[] stream, int start) {
		int offset = start;
		open = Tool.byteToInt(stream, offset);
		offset += 4;
		maxPrice = Tool.byteToInt(stream, offset);
		offset += 4;
		minPrice = Tool.byteToInt(stream, offset);
		offset += 4;
		newPrice = Tool.byteToInt(stream, offset);
		offset += 4;
		total = Tool.byteToInt(stream, offset);
		offset += 4;
		// Turnover is the only field decoded as a float; every other field uses the integer
		// reader.
		totalAmount = Tool.byteToFloat(stream, offset);
		offset += 4;

		// Buy levels 1 to 5 come first, then sell levels 1 to 5, each as a price followed by its
		// count.
		buyPrice1 = Tool.byteToInt(stream, offset);
		offset += 4;
		buyCount1 = Tool.byteToInt(stream, offset);
		offset += 4;

		buyPrice2 = Tool.byteToInt(stream, offset);
		offset += 4;
		buyCount2 = Tool.byteToInt(stream, offset);
		offset += 4;

		buyPrice3 = Tool.byteToInt(stream, offset);
		offset += 4;
		buyCount3 = Tool.byteToInt(stream, offset);
		offset += 4;

		buyPrice4 = Tool.byteToInt(stream, offset);
		offset += 4;
		buyCount4 = Tool.byteToInt(stream, offset);
		offset += 4;

		buyPrice5 = Tool.byteToInt(stream, offset);
		offset += 4;
		buyCount5 = Tool.byteToInt(stream, offset);
		offset += 4;

		sellPrice1 = Tool.byteToInt(stream, offset);
		offset += 4;
		sellCount1 = Tool.byteToInt(stream, offset);
		offset += 4;

		sellPrice2 = Tool.byteToInt(stream, offset);
		offset += 4;
		sellCount2 = Tool.byteToInt(stream, offset);
		offset += 4;

		sellPrice3 = Tool.byteToInt(stream, offset);
		offset += 4;
		sellCount3 = Tool.byteToInt(stream, offset);
		offset += 4;

		sellPrice4 = Tool.byteToInt(stream, offset);
		offset += 4;
		sellCount4 = Tool.byteToInt(stream, offset);
		offset += 4;

		sellPrice5 = Tool.byteToInt(stream, offset);
		offset += 4;
		sellCount5 = Tool.byteToInt(stream, offset);
		offset += 4;

		// The two trailing fields close the record at byte 112.
		hand = Tool.byteToInt(stream, offset);
		offset += 4;

		nationDebtratio = Tool.byteToInt(stream, offset);
		offset += 4;
	}

	public long getBuyPrice2() {
		return buyPrice2;
	}

	public long getBuyCount2() {
		return buyCount2;
	}

	public long getBuyPrice3() {
		return buyPrice3;
	}

	public long getBuyCount3() {
		return buyCount3;
	}

	public long getBuyPrice4() {
		return buyPrice4;
	}

	public long getBuyCount4() {
		return buyCount4;
	}

	public long getBuyPrice5() {
		return buyPrice5;
	}

	public long getBuyCount5() {
		return buyCount5;
	}

	public long getSellPrice2() {
		return sellPrice2;
	}

	public long getSellCount2() {
		return sellCount2;
	}

	public long getSellPrice3() {
		return sellPrice3;
	}

	public long getSellCount3() {
		return sellCount3;
	}

	public long getSellPrice4() {
		return sellPrice4;
	}

	public long getSellCount4() {
		return sellCount4;
	}

	public long getSellPrice5() {
		return sellPrice5;
	}

	public long getSellCount5() {
		return sellCount5;
	}

	/**
	 * Fixed at LENGTH, so a caller can step past this record in a larger buffer without parsing
	 * it.
	 */
	@Override
	public int getLength() {
		return LENGTH;
	}

	@Override
	public byte[] toByteArray() {
		// The result uses the same field order as the constructor, so writing and parsing again
		// yields the same fields.
		byte[] retVal = new byte[LENGTH];
		int offSet = 0;
		System.arraycopy(Tool.intToByte(open), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte(maxPrice), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte(minPrice), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte(newPrice), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte(total), 0, retVal, offSet, 4);
		offSet += 4;
		// The float turnover is written as its raw IEEE 754 bits, which the float reader in the
		// constructor turns back into the same value.
		System.arraycopy(Tool.intToByte(Float.floatToIntBits(totalAmount)), 0, retVal, offSet, 4);
		offSet += 4;

		System.arraycopy(Tool.intToByte(buyPrice1), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte(buyCount1), 0, retVal, offSet, 4);
		offSet += 4;

		// The long fields for levels 2 to 5 are narrowed to int, keeping only their low 32 bits,
		// to fit the 4-byte slots.
		System.arraycopy(Tool.intToByte((int) buyPrice2), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte((int) buyCount2), 0, retVal, offSet, 4);
		offSet += 4;

		System.arraycopy(Tool.intToByte((int) buyPrice3), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte((int) buyCount3), 0, retVal, offSet, 4);
		offSet += 4;

		System.arraycopy(Tool.intToByte((int) buyPrice4), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte((int) buyCount4), 0, retVal, offSet, 4);
		offSet += 4;

		System.arraycopy(Tool.intToByte((int) buyPrice5), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte((int) buyCount5), 0, retVal, offSet, 4);
		offSet += 4;

		System.arraycopy(Tool.intToByte(sellPrice1), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte(sellCount1), 0, retVal, offSet, 4);
		offSet += 4;

		System.arraycopy(Tool.intToByte((int) sellPrice2), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte((int) sellCount2), 0, retVal, offSet, 4);
		offSet += 4;

		System.arraycopy(Tool.intToByte((int) sellPrice3), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte((int) sellCount3), 0, retVal, offSet, 4);
		offSet += 4;

		System.arraycopy(Tool.intToByte((int) sellPrice4), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte((int) sellCount4), 0, retVal, offSet, 4);
		offSet += 4;

		System.arraycopy(Tool.intToByte((int) sellPrice5), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte((int) sellCount5), 0, retVal, offSet, 4);
		offSet += 4;

		System.arraycopy(Tool.intToByte(hand), 0, retVal, offSet, 4);
		offSet += 4;
		System.arraycopy(Tool.intToByte(nationDebtratio), 0, retVal, offSet, 4);

		return retVal;
	}
	/**
	 * Returns (total buy counts - total sell counts) / (total of all counts); for example, buy
	 * counts summing to 300 and sell counts summing to 100 give 200 / 400 = 0.5, and with
	 * non-negative counts the result lies between -1 and 1.
	 */
	public float getWeibi(){
		float retVal = 0f;
		
		float countDiff = buyCount1 + buyCount2 + buyCount3 + buyCount4+ buyCount5
						- sellCount1- sellCount2- sellCount3- sellCount4- sellCount5;
		
		// The sum of all ten counts is cast to int before the division.
		int countSum = (int)(buyCount1 + buyCount2 + buyCount3 + buyCount4+ buyCount5
				+ sellCount1 + sellCount2 + sellCount3 + sellCount4 + sellCount5);
		// When all counts are zero the ratio stays 0 instead of dividing by zero.
		if (countSum != 0) {
			retVal = countDiff / countSum;
		}
		return retVal;
	}
}
