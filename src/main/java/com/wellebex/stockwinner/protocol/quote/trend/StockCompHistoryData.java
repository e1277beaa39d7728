/*
 * One fixed-size record of a history trend, decoded from five consecutive 4-byte fields: price,
 * total, average price, buy count and sell count.
 */
package com.wellebex.stockwinner.protocol.quote.trend;

import com.wellebex.stockwinner.util.Tool;

/**
 * 上证测震点当中的一小段信息
 * 
 */
public class StockCompHistoryData {

	/**
	 * Five 4-byte fields; HisTrendData reads records while 20 or more bytes remain.
	 */
	public static final int LENGTH = 20;

	/**
	 * 成交价
	 */
	private long newPrice;
	/**
	 * 总成交量
	 */
	private long total;
	

	/**
	 * 均价
	 */
	private float avgPrice;

	/**
	 * 买入量
	 */
	private long buyCount;
	/**
	 * 卖出量
	 */
	private long sellCount;

	/**
	 * Field order is newPrice, total, avgPrice (read as a float), buyCount, sellCount. The buffer
	 * must hold 20 bytes from offset.
	 */
	public StockCompHistoryData(byte[] data, int offset) {
		this.newPrice = Tool.byteToInt(data, offset);
		offset += 4;
		this.total = Tool.byteToInt(data, offset);
		offset += 4;
		this.avgPrice = Tool.byteToFloat(data, offset);
		offset += 4;
		this.buyCount = Tool.byteToInt(data, offset);
		offset += 4;
		this.sellCount = Tool.byteToInt(data, offset);
		offset += 4;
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

	public long getBuyCount() {
		return buyCount;
	}
	
	public float getAvgPrice() {
		return avgPrice;
	}
	
	public void setAvgPrice(float avgPrice) {
		this.avgPrice = avgPrice;
	}

	public void setBuyCount(long buyCount) {
		this.buyCount = buyCount;
	}

	public long getSellCount() {
		return sellCount;
	}

	public void setSellCount(long sellCount) {
		this.sellCount = sellCount;
	}

}
