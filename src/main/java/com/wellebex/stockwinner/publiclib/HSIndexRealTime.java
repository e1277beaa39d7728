/*
 * Public mutable holder for one index's real-time quote: prices, volumes, buy and sell totals, and
 * rise and fall counts and trends. It has no parsing or logic of its own, so callers fill and read
 * the fields directly.
 */
package com.wellebex.stockwinner.publiclib;

public class HSIndexRealTime {
	public short m_nType;
	
	public long m_lNewPrice;
	
	public float m_fAvgPrice;

	public short m_nTotalStock2;

	public long m_nHand;

	public long m_lMaxPrice;

	public long m_lMinPrice;

	public long m_lOpen;

	public long m_lTotal;

	public long m_nTotalStock1;

	public long[] m_lNo3;

	public short[] m_nNo2;

	public long m_lBuyCount;

	public long m_lSellCount;

	public short m_nRiseCount;// 上涨家数

	public short m_nFallCount;// 下跌家数

	public short m_nRiseTrend;// 上涨趋势

	public short m_nFallTrend;// 下跌趋势

	public long m_lADL;

	public short m_nLead;// 领先指标
}
