package com.wellebex.stockwinner.protocol.tzyj;

// The request value class.

/**
 * 二进制请求数据
 */
public class BinData {
	private byte[] bytes;

	public BinData(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
