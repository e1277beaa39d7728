package com.wellebex.stockwinner.protocol.tzyj;

// Replaces the request value class that the first commit uses but does not contain.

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
