/*
 * Public mutable holder for one stock's real-time quote. It carries the latest price, the open,
 * high and low, totals, and five levels of buy and sell price with count. It has no parsing or
 * logic of its own.
 */
package com.wellebex.stockwinner.publiclib;

public class HSStockRealTime {

	public long m_lNewPrice;
	
	public float m_fTotalMoney;// 成交总金额
	
	/**
	 * The price and count fields from here on repeat for levels 1 to 5, each level with a buy and
	 * a sell side.
	 */
	public long m_lBuyPrice1;
	
	public long m_lSellPrice1;
	
	public long m_lBuyCount1;
	
	public long m_lSellCount1;
	
	public long m_lBuyPrice2;
	
	public long m_lSellPrice2;
	
	public long m_lBuyCount2;
	
	public long m_lSellCount2;
	
	public long m_lBuyPrice3;
	
	public long m_lSellPrice3;
	
	public long m_lBuyCount3;
	
	public long m_lSellCount3;
	
	public long m_lBuyPrice4;
	
	public long m_lSellPrice4;
	
	public long m_lBuyCount4;
	
	public long m_lSellCount4;
	
	public long m_lBuyPrice5;
	
	public long m_lSellPrice5;
	
	public long m_lBuyCount5;
	
	public long m_lSellCount5;
	
	public long m_nHand;
	
	public long m_lNationalDebtRatio;
	
	public long m_lMaxPrice;

	public long m_lMinPrice;

	public long m_lOpen;

	public long m_lTotal;
}
