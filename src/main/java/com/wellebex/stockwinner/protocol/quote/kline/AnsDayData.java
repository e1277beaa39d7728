/*
 * Parses a day-line answer packet. QuoteAnswer handles the 16-byte header. The private constructor
 * then reads a 4-byte record count and that many fixed-size StockCompDayDataEx records into a
 * list. The public constructor parses the header only, so size stays 0 and data stays null.
 */
package com.wellebex.stockwinner.protocol.quote.kline;

import com.wellebex.stockwinner.protocol.quote.QuoteAnswer;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 日线数据应答包
 *
 */
public class AnsDayData extends QuoteAnswer
{
	/**
	 * 日线数据数量
	 */
	private int size;
	
	/**
	 * 日线数据列表
	 */
	private List<StockCompDayDataEx> data;

	
	public int getSize()
	{
		return size;
	}


	public List<StockCompDayDataEx> getData()
	{
		return data;
	}

	// 只解析应答包头，不解析日线数据
	public AnsDayData(byte[] buff)
	{
		super(buff, 0);
	}
	
	private AnsDayData(byte[] buff, int offset)
	{
		super(buff, offset);
		int position = offset + 16;
		
		this.size = Tool.byteToInt(buff, position);
		position+=4;
		
		// This counts how many whole records fit after the count field. For example, a 100-byte
		// buffer with position 20 gives (100 - 20) / 32 = 2. Clamping to [0, available] stops a
		// bad count from reading past the buffer or going negative.
		int available = (buff.length - position) / StockCompDayDataEx.LENGTH;
		this.size = Math.max(0, Math.min(this.size, available));
		
		data = new ArrayList<StockCompDayDataEx>(size);
		for (int i=0; i < size; i++)
		{
			StockCompDayDataEx qiku = new StockCompDayDataEx(buff, position);
			position += StockCompDayDataEx.LENGTH;
			
			this.addStockCompDayData(qiku);
		}
	}
	
	private void addStockCompDayData(StockCompDayDataEx qiku)
	{
		this.data.add(qiku);
	}
}
