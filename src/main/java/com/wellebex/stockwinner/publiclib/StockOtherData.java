/*
 * Decodes extra per-stock quote data from a 24-byte record. It holds time, current value, outer
 * and inner volume, previous close and the close-out amount.
 */
package com.wellebex.stockwinner.publiclib;

import com.wellebex.stockwinner.util.Tool;

public class StockOtherData {
	public static final int LENGTH = 24;
	public short m_nTime;  
	public short m_nSecond;
	public long m_lCurrent;
	public long m_lOutside; //外盘
	public long m_lInside;  //内盘
	public long m_lPreClose;  //昨天的收盘价格
	public long m_lPingCang;  //平仓量

	 public StockOtherData(){
		 
	}
	 public StockOtherData(byte[] buf, int start) {
		// Two 2-byte fields and five fields read at 4-byte steps add up to the 24 bytes in LENGTH.
		int offset = start;
		m_nTime    = Tool.byteToShort(buf, offset); offset+=2; 
		m_nSecond  = Tool.byteToShort(buf, offset); offset += 2;
		m_lCurrent = Tool.byteToLong(buf, offset);  offset += 4;
		m_lOutside = Tool.byteToLong(buf, offset);  offset += 4;
		m_lInside  = Tool.byteToLong(buf, offset);  offset += 4;
		m_lPreClose= Tool.byteToLong(buf, offset);  offset += 4;
		m_lPingCang= Tool.byteToLong(buf, offset);
	 }
}
