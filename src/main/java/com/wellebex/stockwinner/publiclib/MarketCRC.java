/*
 * Pairs a market type with a CRC value, taken directly or from a 6-byte record.
 */
package com.wellebex.stockwinner.publiclib;

import com.wellebex.stockwinner.util.Tool;

public class MarketCRC {
	public static final int LENGTH = 6;
	public short m_nType;
	public int m_lCRC;
	
	public MarketCRC(short type, int crc){
		m_nType = type;
		m_lCRC = crc;
	}
	public MarketCRC(byte[] buf, int start) {
		// The type sits at start and the CRC at start+2, which makes up the 6 bytes in LENGTH.
		m_nType = Tool.byteToShort(buf, start);
		m_lCRC  = Tool.byteToInt(buf, start+2);
	}
}
