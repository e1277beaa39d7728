/*
 * Base for request and response packets: it holds a raw byte buffer plus header fields. OnPackage
 * and UnPackage both return the buffer unchanged, so any actual framing belongs to subclasses.
 */
package com.wellebex.stockwinner.sendandreceive;

import com.wellebex.stockwinner.businesslogic.SendDataStruct;
import com.wellebex.stockwinner.publiclib.TransZipData;

public class PackageBase {
	protected byte PacketIndex;
	protected int m_lCountSize;
	protected TransZipData m_zipHead;

	public byte[] m_pData;
	protected int index;
	protected short m_nHeadLen = 0x14;
	protected SendDataStruct m_data;

	public byte[] OnPackage() {
		return m_pData;
	}

	public byte[] UnPackage() {
		return m_pData;
	}

	public byte[] getData() {
		return m_pData;
	}

	public void setData(byte[] m_pData) {
		this.m_pData = m_pData;
	}
}
