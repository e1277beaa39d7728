/*
 * One price/volume sample, read as two 4-byte ints from a buffer and kept widened to long.
 */
package com.wellebex.stockwinner.protocol.quote.trend;

import com.wellebex.stockwinner.util.Tool;

/**
 * 分时明细
 *
 */
public class PriceVolItem { 
	/**
	 * Two 4-byte fields, so consecutive items in a buffer are 8 bytes apart.
	 */
	public static final int LENGTH = 8;

	private long newPrice;

	private long total;
	
	/**
	 * 默认初始化
	 * @param datas
	 */
	public PriceVolItem(byte[] datas){
		this(datas, 0);
	}
	
	/**
	 * newPrice comes from bytes offset..offset+3 and total from offset+4..offset+7; the buffer
	 * must hold 8 bytes from offset.
	 */
	public PriceVolItem(byte[] datas, int offset) {
		newPrice = Tool.byteToInt(datas, offset);
		offset += 4;
		total = Tool.byteToInt(datas, offset);
		offset += 4;
	}

	public PriceVolItem() {
	}

	public long getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(long newPrice) {
		this.newPrice = newPrice;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "price: " + this.newPrice + "; volume: " + this.total;
	}
}
