/*
 * Decodes one 32-byte daily record from a byte buffer as eight consecutive 4-byte fields: date,
 * open, high, low, close, money, total and a ratio field. Any price that reads as zero falls back
 * to the previous close passed in as lClose. Open, high and low each get a display color from
 * comparing them with that close.
 */
package com.wellebex.stockwinner.allstruct;

import android.graphics.Color;

import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.Tool;

public class StockCompDayDataEx {
	public final static int LENGTH = 32; 
	public long date; 
	public double openPrice; 
	public int openPriceColor;
	public double maxPrice; 
	public int maxPriceColor;
	public double minPrice; 		
	public int minPriceColor;
	public double closePrice; 
	public int closePriceColor;
	public long money;
	public int moneyColor;
	public long total;
	public int totalColor;
	public long nationalDebtRatio;
	public long ma5_price;
	public long ma10_price;
	public long ma30_price; 
	
	public double range;
	public int rangeColor;
	
	public StockCompDayDataEx(byte[] bBuffer,int pos,double lClose) throws Exception
	{
		
		// The whole record must fit from pos onward, so construction fails before any field is
		// read when fewer than 32 bytes remain.
		if(bBuffer.length<pos+LENGTH)
			throw new Exception("Can't Constructs StockCompDayDataEx Object");
		
		int iOffset = 0;		
		date = Tool.unsignByteToLong(bBuffer,iOffset+pos);
		
		iOffset+=4;
		openPrice = Tool.byteToLong(bBuffer,pos+iOffset);
		// A zero price means the day has no value, so the previous close is used instead; the
		// color call then compares equal values.
		if(openPrice==0)
			openPrice = lClose;
		openPriceColor = Public.getPriceColor(openPrice, lClose);
		
		iOffset+=4;
		maxPrice = (double)Tool.byteToLong(bBuffer,pos+iOffset);
		if(maxPrice==0)
			maxPrice = lClose;
		maxPriceColor = Public.getPriceColor(maxPrice, lClose);
		
		iOffset+=4;
		minPrice = (double)Tool.byteToLong(bBuffer,pos+iOffset);
		if(minPrice==0)
			minPrice = lClose;
		minPriceColor = Public.getPriceColor(minPrice, lClose);
		
		iOffset+=4;
		closePrice = (double)Tool.byteToLong(bBuffer,pos+iOffset);
		if(closePrice==0)
			closePrice = lClose;
		// The close price is always shown in white, whatever its relation to lClose.
		closePriceColor = Color.WHITE;
		
		iOffset+=4;
		// The stored value is scaled up by 1000, so a stored 25 becomes 25000.
		money = Tool.byteToLong(bBuffer,pos+iOffset)*1000;
		moneyColor = 0xFFFFD800;
		iOffset+=4;
		total = Tool.byteToLong(bBuffer,pos+iOffset);
		totalColor = 0xFFFFD800;
		iOffset+=4;
		nationalDebtRatio = Tool.byteToLong(bBuffer,pos+iOffset);
		iOffset+=4;
	
	}
	/**
	 * Leaves every field at its Java default for callers that fill the fields themselves.
	 */
	public StockCompDayDataEx()
	{
	}
}
