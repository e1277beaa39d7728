/*
 * Decodes one 24-byte tick record: time, direction and second, then price, cumulative volume, best
 * buy, best sell and chicang as four-byte values read into longs. The constructor reads these in
 * that fixed order from the given offset, and it sets the direction byte to 1 whenever the price
 * exceeds the sell price.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.Tool;

/**
 * 逐笔成交
 */
public class StockTick {

	/**
	 * 2 + 1 + 1 + 4 × 5 = 24 bytes: a short, two single bytes and five four-byte values.
	 */
	public static final int LENGTH = 2 + 1 + 1 + 4 * 5;

	private short time;

	private byte buyOrSell; // 买卖方向

	private byte second;

	private long price;

	// 累计成交量
	private long volume;

	private long buyPrice;

	private long sellPrice;

	private long chicang;

	public StockTick(byte[] bytes) {
		this(bytes, 0);
	}
	
	public StockTick(byte[] bytes, int offset) {
		time = Tool.byteToShort(bytes, offset);
		offset += 2;
		buyOrSell = bytes[offset++];
		second = bytes[offset++];
		price = Tool.byteToLong(bytes, offset);
		offset += 4;
		volume = Tool.byteToLong(bytes, offset);
		offset += 4;
		buyPrice = Tool.byteToLong(bytes, offset);
		offset += 4;
		sellPrice = Tool.byteToLong(bytes, offset);
		offset += 4;

		// E.g. a price of 1005 against a sellPrice of 1000 forces 1 whatever byte was read; a
		// price at or below sellPrice keeps the received byte.
		if (price > sellPrice) { // 成交价高于卖一价时，方向置为1
			buyOrSell = 1;
		}

		chicang = Tool.byteToLong(bytes, offset);
		offset += 4;
	}

	/**
	 * @return the time
	 */
	public short getTime() {
		return time;
	}

	/**
	 * @return the buyOrSell
	 */
	public byte getBuyOrSell() {
		return buyOrSell;
	}

	/**
	 * @return the second
	 */
	public byte getSecond() {
		return second;
	}

	/**
	 * @return the price
	 */
	public long getPrice() {
		return price;
	}

	/**
	 * @return the volume
	 */
	public long getVolume() {
		return volume;
	}
	
	public void setVolume(long volume) {
		this.volume = volume;
	}

	/**
	 * @return the buyPrice
	 */
	public long getBuyPrice() {
		return buyPrice;
	}

	/**
	 * @return the sellPrice
	 */
	public long getSellPrice() {
		return sellPrice;
	}

	/**
	 * @return the chicang
	 */
	public long getChicang() {
		return chicang;
	}
}
