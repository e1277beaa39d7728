/*
 * Holds one 20-byte ex-rights record. A 4-byte time is converted to a yyyyMMdd integer, followed
 * by four floats read in field order.
 */
package com.wellebex.stockwinner.protocol.quote.kline.xr;

import com.wellebex.stockwinner.util.Tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XRItem
{
	
	public static final int LENGTH = 20;
	
	
	public int   m_nTime;			//送，配股时间
	public float m_fSg;			//送股
	public float m_fPg;			//配股
	public float m_fPgPrice;		//配股价
	public float m_fGive;			//分红
	
	public XRItem( byte[] buff, int offset) {
		
		int nPos = offset;
		
		// 秒数转为 yyyyMMdd 格式的整数，失败时保留原值
		int time = Tool.byteToInt(buff, nPos);
		
		// The time is taken as seconds since the epoch. The long literal keeps the multiplication
		// from overflowing int. Formatting uses the default time zone, so the same seconds can
		// yield a different day in another zone.
		Date dateTrue = new java.util.Date(time * 1000l);										
	    String formatDate = new SimpleDateFormat("yyyyMMdd").format(dateTrue);
	    
	    try 
	    {
	    	m_nTime = Integer.parseInt(formatDate);
	    }
	    catch (Exception e) 
	    {
	    	// Falls back to the raw seconds value when parsing fails.
	    	m_nTime = time;
		}
		
		
		
		nPos += 4;
		
		m_fSg = Tool.byteToFloat(buff, nPos);		
		nPos += 4;
		
		m_fPg = Tool.byteToFloat(buff, nPos);		
		nPos += 4;
		
		m_fPgPrice = Tool.byteToFloat(buff, nPos);		
		nPos += 4;
		
		m_fGive = Tool.byteToFloat(buff, nPos);		
		
	} 

}
