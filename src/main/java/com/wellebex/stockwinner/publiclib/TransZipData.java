/*
 * Reads a compression header holding a type, the compressed length and the original length.
 */
package com.wellebex.stockwinner.publiclib;

import com.wellebex.stockwinner.util.Tool;

public class TransZipData {
	public static final int LENGTH = 12;
	public short m_nType;//类型
	public int  m_lZipLen;
	public int  m_lOrigLen;

	public TransZipData() {
		
	}

	public TransZipData(byte[] buf, int start) {
		int offset = start;
		// The type is read at start, but the offset moves on by 4. The lengths are read at start+4
		// and start+8, filling the 12 bytes in LENGTH.
		m_nType   = Tool.byteToShort(buf,offset); offset+=4;
		m_lZipLen = Tool.byteToInt(buf,offset) ; offset+=4;
		m_lOrigLen= Tool.byteToInt(buf, offset); 
	}

}
