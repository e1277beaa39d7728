/*
 * Base for trend answers, built on a quote answer parsed from a byte buffer. Subclass constructors
 * fill the price/volume item list, the real-time snapshot and the raw buffer. The snapshot is read
 * through getStockRealTime and written through setRealTime.
 */
package com.wellebex.stockwinner.protocol.quote.trend;

import com.wellebex.stockwinner.protocol.quote.QuoteAnswer;
import com.wellebex.stockwinner.protocol.quote.realtime.AbstractRealTimeData;

import java.util.List;

public abstract class AbstractTrend extends QuoteAnswer{
	protected List<PriceVolItem> priceVolItems = null;
	
	/**
	 * 实时数据
	 */
	protected AbstractRealTimeData realTime;
	

	/**
	 * Raw answer buffer; AnsTrendData stores the whole array here after parsing.
	 */
	protected byte[] stream = null;
	
	public AbstractTrend(byte[] datas, int offset) {
		super(datas, offset);
	}

	public List<PriceVolItem> getPriceVolItems() {
		return priceVolItems;
	}

	public void setPriceVolItems(List<PriceVolItem> priceVolItems) {
		this.priceVolItems = priceVolItems;
	}

	public AbstractRealTimeData getStockRealTime() {
		return realTime;
	}

	public void setRealTime(AbstractRealTimeData realTime) {
		this.realTime = realTime;
	}
}
