/*
 * Fixed business header that precedes a request body. putInByteArray writes seven fields in a
 * fixed order, and the parsing constructor reads sendId back from its position in that order.
 */
package com.wellebex.stockwinner.protocol.tzyj;

import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

public class BizHeader {
	/**
	 * 2 action + 2 cellIndex + 4 each for onlineId, onlineToken, returnCode, clientAddr and sendId
	 * = 24; bizLength is not part of these bytes.
	 */
	public static final int LENGTH = 24;
	private short action;
	private short cellIndex;
	private int onlineId = 0xa81b0600;
	private int onlineToken = 0xa81b0600;
	private int returnCode;
	private int clientAddr;
	private int sendId;
	private int bizLength;

	/**
	 * 构造函数
	 */
	public BizHeader() {
	}

	/**
	 * 构造函数，只解析发送id
	 * 
	 * @param header
	 *            byte[]
	 */
	public BizHeader(byte[] header) {
		// sendId comes after 2 + 2 + 4 + 4 + 4 + 4 = 20 bytes in the written order; the array must
		// hold at least 24 bytes.
		int offset = 20;
		sendId = Tool.byteToInt(header, offset);
	}

	/**
	 * The write order sets the byte layout; reordering these calls moves sendId away from offset
	 * 20.
	 */
	public void putInByteArray(ByteArray packet) {
		packet.write(action);
		packet.write(cellIndex);
		packet.write(onlineId);
		packet.write(onlineToken);
		packet.write(returnCode);
		packet.write(clientAddr);
		packet.write(sendId);
	}

	/**
	 * 获得功能号
	 * 
	 * @return short
	 */
	public short getAction() {
		return action;
	}

	/**
	 * 设置功能号
	 * 
	 * @param action
	 *            short
	 */
	public void setAction(short action) {
		this.action = action;
	}

	/**
	 * 获得绑定地址索引
	 * 
	 * @return short
	 */
	public short getCellIndex() {
		return cellIndex;
	}

	/**
	 * 设置绑定地址索引
	 * 
	 * @param cellIndex
	 *            short
	 */
	public void setCellIndex(short cellIndex) {
		this.cellIndex = cellIndex;
	}

	/**
	 * 获得在线id
	 * 
	 * @return int
	 */
	public int getOnlineId() {
		return onlineId;
	}

	/**
	 * 设置在线id
	 * 
	 * @param onlineId
	 *            int
	 */
	public void setOnlineId(int onlineId) {
		this.onlineId = onlineId;
	}

	/**
	 * 获得在线id判断字
	 * 
	 * @return int
	 */
	public int getOnlineToken() {
		return onlineToken;
	}

	/**
	 * 设置在线id判断字
	 * 
	 * @param onlineToken
	 *            int
	 */
	public void setOnlineToken(int onlineToken) {
		this.onlineToken = onlineToken;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getClientAddr() {
		return clientAddr;
	}

	public void setClientAddr(int clientAddr) {
		this.clientAddr = clientAddr;
	}

	public int getSendId() {
		return sendId;
	}

	public void setSendId(int sendId) {
		this.sendId = sendId;
	}

	public int getBizLength() {
		return bizLength;
	}

	public void setBizLength(int bizLength) {
		this.bizLength = bizLength;
	}
}
