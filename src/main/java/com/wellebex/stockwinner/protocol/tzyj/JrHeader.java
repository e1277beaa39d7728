/*
 * Defines the fixed 24-byte fund packet header, read field by field from a byte array or written
 * back into one in the same order.
 */
package com.wellebex.stockwinner.protocol.tzyj;

import com.wellebex.stockwinner.util.Tool;

/***
 * 基金包头定义
 *
 */
public class JrHeader {

	public static final int LENGTH=24;//头信息长度
	public short m_funcId;
	public short m_branchno;						//分支机构号
	public int m_onlineId=-1474624000;
	public int m_onlineToken=-1474624000;
	public int m_returnCode=0;
	public int m_clientAddr=1;
	public int m_senderId;
	
	public JrHeader()
	{}
	
	/**
	 * Reads two shorts then five ints starting at offset, consuming exactly LENGTH bytes, so data
	 * needs at least offset+24 bytes.
	 */
	public JrHeader(byte[] data,int offset)
	{
		m_funcId=Tool.byteToShort(data, offset);
		offset+=2;
		
		m_branchno=Tool.byteToShort(data, offset);
		offset+=2;
		
		m_onlineId=Tool.byteToInt(data, offset);
		offset+=4;
		
		m_onlineToken=Tool.byteToInt(data, offset);
		offset+=4;
		
		m_returnCode=Tool.byteToInt(data, offset);
		offset+=4;
		
		m_clientAddr=Tool.byteToInt(data, offset);
		offset+=4;
		
		m_senderId=Tool.byteToInt(data, offset);
		offset+=4;
	}
	
	public byte[] toByteArray()
	{
		// Layout: function id at 0, branch at 2, online id at 4, token at 8, return code at 12,
		// client address at 16, sender id at 20, ending at byte 24.
		byte head[]=new byte[LENGTH];
		System.arraycopy(Tool.charToByte((char) m_funcId), 0, head, 0, 2);
		System.arraycopy(Tool.shortToByte(m_branchno), 0, head, 2, 2);
		System.arraycopy(Tool.intToByte(m_onlineId,true), 0, head, 4, 4);
		System.arraycopy(Tool.intToByte(m_onlineToken,true), 0, head, 8, 4);
		System.arraycopy(Tool.intToByte(m_returnCode,true), 0, head, 12, 4);
		System.arraycopy(Tool.intToByte(m_clientAddr), 0, head, 16, 4);
		System.arraycopy(Tool.intToByte(m_senderId), 0, head, 20, 4);
		return head;
	}
}
