/*
 * Parses an ex-rights answer. After the 16-byte header it reads a 2-byte stock count, a 1-byte
 * version and a 2-byte element count. It then reads one variable-length AnsXR block per stock,
 * advancing by each block's own getLength. getXRItemList then finds one stock's items by code
 * string.
 */
package com.wellebex.stockwinner.protocol.quote.kline.xr;

import com.wellebex.stockwinner.protocol.quote.QuoteAnswer;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class AnsSimpleFile extends QuoteAnswer
{
	
	short 		m_nSize;		//股票个数
	char 		m_cVersion;		//版本号
	short 		m_nElementSize; //元素数
	List<AnsXR> m_pElement;//具体请求的股票分析数据
	
	public AnsSimpleFile (byte[] buff , int offset) {  
		
		super(buff, offset);
		
		// Field offsets: the stock count is at 16, the version at 18, the element count at 19, and
		// the first block starts at 21.
		int nPos = offset + 16;
		m_nSize = Tool.byteToShort(buff, nPos);  //股票个数		
		nPos += 2;
		
		m_cVersion = Tool.byteToChar(buff, nPos);  //版本号
		nPos += 1;
		
		m_nElementSize = Tool.byteToShort(buff, nPos);  //元素个数
		nPos += 2;
		
		  // Math.max keeps a negative count from making ArrayList throw. The loop below does not
		  // run in that case, so the list stays empty.
		  m_pElement = new ArrayList<AnsXR>(Math.max(m_nSize, 0)); 
		 for (int i =0 ; i< m_nSize ; i++){
			 AnsXR axr = new AnsXR( buff ,  nPos) ;
			 
			 nPos += axr.getLength(); 
			 
			  this.m_pElement.add( axr  );
		 }
		  
	}
	
	 
		
	/**
	 * Returns the item list of the first block whose code string equals codeinfo's. It returns
	 * null for an empty list or when nothing matches. A null codeinfo throws once the loop runs.
	 */
	public List<XRItem>   getXRItemList( CodeInfo  codeinfo) { 
		
		if(this.m_pElement  == null || this.m_pElement.size() == 0) 
			return null;
		 
		for(int i=0 ; i< this.m_nSize ; i++){
			AnsXR ansXR	= 	this.m_pElement.get(i);
			if( ansXR.m_Code.getCode().equals( codeinfo.getCode()) )
				return ansXR.m_pData;  
		
		}
		return null;
		
	} 
	
}
