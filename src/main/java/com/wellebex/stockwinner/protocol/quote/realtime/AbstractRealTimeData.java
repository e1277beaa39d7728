/*
 * Base type for realtime quote records. It holds the shared price and volume fields with getters
 * and a few setters, while subclasses supply getLength and toByteArray. createEntity chooses which
 * subclass parses a buffer, based on the code's market and kind.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import com.wellebex.stockwinner.publiclib.CodeInfo;

/**
 * 实时行情数据
 * 
 * 
 */
public abstract class AbstractRealTimeData
{

	/**
	 * This value is returned by getMaxLength.
	 */
	public static final int MAXLENGTH = 112;

 
	protected int buyPrice1; // 买1价格

	
	protected int sellPrice1; // 卖一价格
 
	
	protected int buyCount1; // 买1数量

	
	protected int sellCount1; // 卖1数量

	/**
	 * 现手
	 */
	protected int hand;

	/**
	 * 开盘价
	 */
	protected int open;

	/**
	 * 最高价
	 */
	protected int maxPrice;

	/**
	 * 最低价
	 */
	protected int minPrice;

	/**
	 * 当前价
	 */
	protected int newPrice;

	/**
	 * 交易额
	 */
	protected float totalAmount;

	/**
	 * 交易量
	 */
	protected int total;

	// 国债利率
	protected int nationDebtratio = 0;

	//持仓量
	protected long chiCangLiang;



	public long getChiCangLiang() {
		return chiCangLiang;
	}

	public void setChiCangLiang(long chiCangLiang) {
		this.chiCangLiang = chiCangLiang;
	}

	

	public int getBuyPrice1() {
		return buyPrice1;
	}

	public int getSellPrice1() {
		return sellPrice1;
	}

	public int getBuyCount1() {
		return buyCount1;
	}

	public int getSellCount1() {
		return sellCount1;
	}

	/**
	 * @return the hand
	 */
	public int getHand() {
		return hand;
	}

	/**
	 * @param hand
	 *            the hand to set
	 */
	public void setHand(int hand) {
		this.hand = hand;
	}

	public int getOpen() {
		return open;
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public int getNewPrice() {
		return newPrice;
	}

	public int getTotal() {
		return total;
	}

	public int getNationDebtratio() {
		return nationDebtratio;
	}

	public abstract int getLength();

	public abstract byte[] toByteArray();

	// 按市场和品种创建对应的实时数据对象
	public static AbstractRealTimeData createEntity(CodeInfo codeInfo,
			byte[] buff, int offset) {
		// Dispatch rules: market 4096 with kind 0 or 14 gives HSIndexRealTimeData, and other kinds
		// in market 4096 give HSStockRealTimeData. Market 16384 gives HSQHRealTimeData and 8192
		// gives HSHKStockRealTimeData. Market -32768 and any other market return null, so callers
		// must check the result. A null codeInfo throws.
		AbstractRealTimeData data = null;
		if (codeInfo.getMarket() == 4096){
			switch (codeInfo.getKind()) 
			{
			case 0:
			case 14:
				data =  new HSIndexRealTimeData(buff, offset);
				break;
			default:
				data =  new HSStockRealTimeData(buff, offset);
				break;
			}
		} 
		else if (codeInfo.getMarket() == 16384)
		{
			data =  new HSQHRealTimeData(buff, offset);
		}
		else if (codeInfo.getMarket() == 8192)
		{
			data =  new HSHKStockRealTimeData(buff, offset);
		}
		else if (codeInfo.getMarket() == -32768)
		{
			
		}
		
		return data;

	}

	public static int getMaxLength() {
		return MAXLENGTH;
	}

	/**
	 * 交易额
	 */
	public float getTotalAmount() {

		return totalAmount;
	}

	public void setNewPrice(int newPrice) {
		this.newPrice = newPrice;
		
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
