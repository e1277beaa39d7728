/*
 * Assembles a request packet from a request header constant, a communication header and a business
 * packet; the constructor creates both headers and the setters can replace them.
 */
package com.wellebex.stockwinner.protocol.tzyj;

import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.util.ByteArray;

/*********
 * 请求数据
 *
 */
public class TzyjAskData {

	private CommHeader commHeader = null;// 通讯包头（定长）
	private BizPacket bizPacket = null;// 功能包

	public TzyjAskData() {
		commHeader = new CommHeader();
		bizPacket = new BizPacket();
	}

	public CommHeader getCommHeader() {
		return commHeader;
	}

	public void setCommHeader(CommHeader commHeader) {
		this.commHeader = commHeader;
	}

	public BizPacket getBizPacket() {
		return bizPacket;
	}

	public void setBizPacket(BizPacket bizPacket) {
		this.bizPacket = bizPacket;
	}
	
	//获取通信包的实际数据长度，包括请求头、通信包头和业务包的长度
	public int getDataLength()
	{
		// The fixed parts add 38 bytes to the business packet length; the total sizes the
		// ByteArray in toByteArray.
		return 5+20+4+4+bizPacket.getDataLength()+3+2;
	}

	public byte[] toByteArray() {
		int size = getDataLength();	//获取总长度，请求头+通信包头+业务包长度
		ByteArray md = new ByteArray(size);
		md.write(Constant.HEADER);	//写入请求头
		commHeader.putInByteArray(md);	//写入通信包头数据
		bizPacket.putInByteArray(md);	//写入业务包内容
		return md.getBytes();
	}
	
	/**
	 * The same value becomes the communication header's packet number and the business packet's
	 * sender id.
	 */
	public void setSenderId(int senderId)
	{
		commHeader.setPackNo(senderId);
		bizPacket.setSenderId(senderId);
	}
}
