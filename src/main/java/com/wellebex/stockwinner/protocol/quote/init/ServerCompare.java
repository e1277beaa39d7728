/*
 * Holds one market ID and its CRC value for the initialization request, and packs them into a
 * fixed 8-byte record.
 */
package com.wellebex.stockwinner.protocol.quote.init;

import com.wellebex.stockwinner.util.Tool;

public class ServerCompare {

	public static final int LENGTH = 8;
	
	private short bourse;		//市场ID
	private short reserved;
	private long crc;			//对应下面CRC值
	
	public ServerCompare(short bourse, long crc) {
		this.bourse = bourse;
		this.crc = crc;
	}

	public short getBourse() {
		return bourse;
	}

	public void setBourse(short bourse) {
		this.bourse = bourse;
	}

	public short getReserved() {
		return reserved;
	}

	public void setReserved(short reserved) {
		this.reserved = reserved;
	}

	public long getCrc() {
		return crc;
	}

	public void setCrc(int crc) {
		this.crc = crc;
	}
	
	public byte[] toByteArray() {
		byte[] retVal = new byte[LENGTH];
		int j = 0;
		
		// Bourse is written low byte first; bytes 2 and 3 stay zero, and the reserved field is not
		// written.
		retVal[j++] = (byte) (bourse & 0xff);
		retVal[j++] = (byte) ((bourse >> 8) & 0xff);
		j += 2;
		// Only four bytes of the Tool.intToByte result are copied, filling bytes 4 to 7.
		System.arraycopy(Tool.intToByte(crc), 0, retVal, j, 4);
		
		return retVal;
	}
}
