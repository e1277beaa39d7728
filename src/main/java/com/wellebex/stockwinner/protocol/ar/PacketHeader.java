/*
 * A fixed 19-byte binary header holding the version, packet type, branch, function number, sender
 * id, address level, body data length and return code. The parsing constructor and toByteArray
 * walk the same offsets in the same order, so a header written by one can be read back by the
 * other. Shorts are parsed with Tool.byteToShort and written low byte first. Ints go through
 * Tool.byteToInt and Tool.intToByte, so their byte order is whatever Tool uses. getLength reports
 * only the header size; the body length travels in dataLength.
 */
package com.wellebex.stockwinner.protocol.ar;

import com.wellebex.stockwinner.util.Tool;

public class PacketHeader{

	/**
	 * 1 version + 1 type + 2 branch + 2 function + 4 sender + 1 address level + 4 data length + 4
	 * return code = 19.
	 */
	public static final int PACKETLENGTH = 19;
	
	public static final int ORACLE_TCP_SENDER_ID = 0x08080808;
	
	private byte headerVersion = 1;    //包头版本号
	private byte packetType = 0;	   //包类型 
	private short branch;
	private short functionNo;
	private int senderId;
	private byte addressLevel = 0; 
	private int dataLength;
	private int returnCode = 0;	

	public PacketHeader() {

	}
	
	/**
	 * Reads 19 bytes starting at pos. The caller must ensure tempBytes holds at least pos+19
	 * bytes, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public PacketHeader(byte[] tempBytes, int pos) {
			int offset = 0;
			headerVersion = tempBytes[pos+offset];
			offset++;
			packetType = tempBytes[pos+offset];
			offset++;
			branch = Tool.byteToShort(tempBytes, pos+offset); 
			offset += 2;
			functionNo = Tool.byteToShort(tempBytes, pos+offset);
			offset += 2;
			senderId = Tool.byteToInt(tempBytes, pos+offset); 
			offset += 4;
			addressLevel = tempBytes[pos+offset]; 
			offset++;
			dataLength = Tool.byteToInt(tempBytes, pos+offset); //将接收到的四个字节转换为包的长度
			offset += 4;
			returnCode = Tool.byteToInt(tempBytes, pos+offset); //将接收到的返回码四个字节转换为包的返回码
			offset += 4;
	}

	public byte getHeaderVersion() {
		return headerVersion;
	}

	public void setHeaderVersion(byte headerVersion) {
		this.headerVersion = headerVersion;
	}

	public byte getPacketType() {
		return packetType;
	}

	public void setPacketType(byte packetType) {
		this.packetType = packetType;
	}

	public short getBranch() {
		return branch;
	}

	public void setBranch(short branch) {
		this.branch = branch;
	}

	public short getFunctionNo() {
		return functionNo;
	}

	public void setFunctionNo(short functionNo) {
		this.functionNo = functionNo;
	}

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public byte getAddressLevel() {
		return addressLevel;
	}

	public void setAddressLevel(byte addressLevel) {
		this.addressLevel = addressLevel;
	}

	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public byte[] toByteArray() {
		byte[] retVal = new byte[PACKETLENGTH];
		
		int offset = 0;
		retVal[offset++]= headerVersion;
		retVal[offset++] = packetType;
		
		// Little-endian by hand: branch 0x0102 becomes bytes 0x02 then 0x01, at offsets 2 and 3.
		// functionNo follows at offsets 4 and 5.
		retVal[offset++] = (byte) (branch&0xff);
		retVal[offset++] = (byte) ((branch >> 8)&0xff);

		retVal[offset++] = (byte) (functionNo&0xff);
		retVal[offset++] = (byte) ((functionNo >> 8)&0xff);

		// Remaining offsets: senderId at 6 to 9, addressLevel at 10, dataLength at 11 to 14,
		// returnCode at 15 to 18.
		System.arraycopy(Tool.intToByte(senderId),0, retVal, offset, 4);
		offset += 4;
		
		retVal[offset++] = addressLevel;
		
		System.arraycopy(Tool.intToByte(dataLength), 0, retVal, offset, 4);
		offset += 4;
		
		System.arraycopy(Tool.intToByte(returnCode), 0, retVal, offset, 4);
		offset += 4;		

		return retVal;
	}
	
	@Override
	public String toString() {
		// addressLevel is not part of this text.
		return String.format("PACK__VS:%d,PT:%d,BR:%d,FN:%d,SI:%d,DL:%d,RC:%d", headerVersion,packetType,branch,functionNo,senderId,dataLength,returnCode);
	}

	public int getLength() {
		return PACKETLENGTH;
	}
}
