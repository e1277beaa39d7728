/*
 * Holds one trading period as open and close minutes, decoded from 4 bytes. A value of -1 in
 * either field marks the period unused, which isAvailable checks.
 */
package com.wellebex.stockwinner.protocol.quote.init;

import com.wellebex.stockwinner.util.Tool;

public class TypeTime {
	public static int LENGTH = 4;
	
	private short openTime = -1;				//开市时间(分)
	private short closeTime = -1;				//闭市时间(分)
	
	public short getOpenTime() {
		return openTime;
	}

	public void setOpenTime(short openTime) {
		this.openTime = openTime;
	}

	public short getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(short closeTime) {
		this.closeTime = closeTime;
	}

	/**
	 * Reads the open time, then the close time, two bytes each, overwriting the -1 defaults.
	 */
	public TypeTime(byte buffer[], int in_offset)
	{
		int offset = in_offset;
		openTime = Tool.byteToShort(buffer, offset);
		offset += 2;
		closeTime = Tool.byteToShort(buffer, offset);
		offset += 2;
	}
	
	public TypeTime(byte buffer[])
	{
		this(buffer, 0);
	}
	
	public int getLength(){return LENGTH;}
	
	public boolean isAvailable()
	{
		return (openTime != -1) && (closeTime != -1);
	}
}
