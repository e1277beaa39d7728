/*
 * Holds one stock's ex-rights block. It reads an 8-byte CodeInfo, a record count and a reserved
 * short, then that many 20-byte XRItem records in order.
 */
package com.wellebex.stockwinner.protocol.quote.kline.xr;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class AnsXR  {
	CodeInfo 			m_Code;		//股票代码
	short 				m_nSize;	//除权记录数
	short				m_nReserved;
	List<XRItem>   		m_pData;
	
	public AnsXR(byte[] buff, int offset) {
		int nPos = offset;
		m_Code = 	new CodeInfo(buff , nPos); 
		nPos += 	8;
		
		m_nSize = Tool.byteToShort(buff,  nPos );	
		nPos += 2;
		
		this.m_nReserved = Tool.byteToShort(buff,  nPos );	
		nPos += 2;
		
		
		m_pData = new ArrayList<XRItem> (Math.max(m_nSize, 0));
		for( int i =0 ; i< this.m_nSize ; i++ ){
			XRItem xrItem 	= 	new XRItem(buff, nPos);
			nPos +=   20; 
			m_pData.add( xrItem );
		}	
	}  
	
	
	public int  getLength(  ){
		
		// A 12-byte head plus 20 bytes per parsed item. For example, 3 items give 72. It uses the
		// list size rather than m_nSize, so a negative count yields 12, which matches the bytes
		// actually read.
		int pos = 12        + this.m_pData.size() * 20 ;
		return pos;
	} 
	
}
