package com.wellebex.stockwinner.protocol.tzyj;

import com.wellebex.stockwinner.util.ByteArray;

/**
 * 通讯包包头
 * 
 */
public class CommHeader {
	/**
	 * 32 = 4-byte LENGTH + four flag bytes + 4-byte packNo + end + priority + 18 reserved bytes.
	 */
	public static final int LENGTH = 32;
	private byte version = 1;// 版本label
	private byte ziped;// 是否压缩
	private byte encrypted;// 是否加密
	private byte PackType = 2;// 类型标识
	private int packNo;// 包序号
	private byte end;// 最后一包标志
	private byte priority;// 优先级存储数值
	private int len;
	private byte[] reserved = null;

	/**
	 * 构造函数
	 */
	public CommHeader() {

	}

	/**
	 * 构造函数2
	 * 
	 * @param header
	 *            byte[]
	 */
	public CommHeader(byte[] header) {
		// Only the compression flag is parsed, from byte 1 of the header.
		ziped = header[1];
	}

	public CommHeader(byte[] dataBuff, int start) {
		// Same as above, but relative to start within a larger buffer.
		ziped = dataBuff[start + 1];
	}

	/**
	 * 获得版本label
	 * 
	 * @return byte
	 */
	public byte getVersion() {
		return version;
	}

	/**
	 * 设置版本label
	 * 
	 * @param version
	 *            byte
	 */
	public void setVersion(byte version) {
		this.version = version;
	}

	/**
	 * 获得是否压缩
	 * 
	 * @return byte
	 */
	public byte getZiped() {
		return ziped;
	}

	/**
	 * 设置是否压缩
	 * 
	 * @param ziped
	 *            byte
	 */
	public void setZiped(byte ziped) {
		this.ziped = ziped;
	}

	/**
	 * 获得是否加密
	 * 
	 * @return byte
	 */
	public byte getEncrypted() {
		return encrypted;
	}

	/**
	 * 设置是否加密
	 * 
	 * @param encrypted
	 *            byte
	 */
	public void setEncrypted(byte encrypted) {
		this.encrypted = encrypted;
	}

	/**
	 * 获得类型标识
	 * 
	 * @return byte
	 */
	public byte getPackType() {
		return PackType;
	}

	/**
	 * 设置类型标识
	 * 
	 * @param type
	 *            byte
	 */
	public void setPackType(byte type) {
		PackType = type;
	}

	/**
	 * 获得包序号
	 * 
	 * @return int
	 */
	public int getPackNo() {
		return packNo;
	}

	/**
	 * 设置包序号
	 * 
	 * @param pack
	 *            int
	 */
	public void setPackNo(int pack) {
		packNo = pack;
	}

	/**
	 * 获得最后一包标志
	 * 
	 * @return byte
	 */
	public byte getEnd() {
		return end;
	}

	/**
	 * 设置最后一包标志
	 * 
	 * @param end
	 *            byte
	 */
	public void setEnd(byte end) {
		this.end = end;
	}

	/**
	 * 获得优先级存储数值
	 * 
	 * @return byte
	 */
	public byte getPriority() {
		return priority;
	}

	/**
	 * 设置优先级存储数值
	 * 
	 * @param priority
	 *            byte
	 */
	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public void putInByteArray(ByteArray packet) {
		packet.write(LENGTH);
		packet.write(version);
		packet.write(ziped);
		packet.write(encrypted);
		packet.write(PackType);
		packet.write(packNo);
		packet.write(end);
		packet.write(priority);
		// The 18 reserved bytes are passed over by moving position, not written. len and reserved
		// are never serialized here.
		packet.position += 18;
	}

	/**
	 * 获得扩展字段
	 * 
	 * @return byte[]
	 */
	public byte[] getReserved() {
		return reserved;
	}

	/**
	 * 设置扩展字段
	 * 
	 * @param reserved
	 *            byte[]
	 */
	public void setReserved(byte[] reserved) {
		this.reserved = reserved;
	}

	/**
	 * 获得长度
	 * 
	 * @return int
	 */
	public int getLen() {
		return len;
	}

	/**
	 * 设置长度
	 * 
	 * @param len
	 *            int
	 */
	public void setLen(int len) {
		this.len = len;
	}
}
