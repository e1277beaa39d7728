/*
 * Holds a 16-byte packet header: a 2-byte type at offset 0, an index byte at 2, a key at 4 and an
 * 8-byte CodeInfo at 8. The byte constructor parses it from a buffer, and toByteArray rebuilds it
 * as a byte array returned as Object.
 */
package com.wellebex.stockwinner.publiclib;

import com.wellebex.stockwinner.util.Tool;

public class DataHead {
	public static final int LENGTH = 16;
	public byte m_cSrv;
	public short m_nType;    //协议
	public byte m_nIndex;
	public int m_lKey;
	public CodeInfo m_nPrivateKey;
	
	public DataHead(){
		
	}
	
	public DataHead(byte buf[], int index){
		int t = index;
		//m_nType
		m_nType = Tool.byteToShort(buf, t);
		t += 2;
		//m_nIndex
		m_nIndex = buf[t];
		// Steps over byte 3 so the key starts at offset 4.
		t += 2;
		//m_lKey
		m_lKey = Tool.byteToShort(buf, t);
		t += 4;
		//m_nPrivateKey
		m_nPrivateKey = new CodeInfo(buf, t);
	}

	public Object toByteArray() {
		byte ret[] = new byte[LENGTH];
		byte type[] = Tool.shortToByte(m_nType);
		System.arraycopy(type, 0, ret, 0, 2);
		ret[2] = m_nIndex;
		byte lKey[] = Tool.intToByte(m_lKey);
		System.arraycopy(lKey, 0, ret, 4, 4);
		if(m_nPrivateKey!=null)
			System.arraycopy(m_nPrivateKey.toByteArray(), 0, ret, 8, 8);
		return ret;
	}
	
}
