/*
 * Frames keyed binary items as "[key]{len}value" blocks for push data. addRequest keeps a running
 * total used to size toByteArray's buffer. putInByteArray writes the same framing into a
 * ByteArray, and getDataLength recomputes the total from the entries.
 */
package com.wellebex.stockwinner.protocol.tzyj;

import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.Map;

/**
 * 后台推送数据
 * 
 */
public class BinRequest {
	/**
	 * Framing bytes reused by putInByteArray; toByteArray builds its own literals instead.
	 */
	private static final byte[] left = "[".getBytes();
	private static final byte[] right = "]".getBytes();
	private static final byte[] bleft = "{".getBytes();
	private static final byte[] bright = "}".getBytes();
	private ArrayList<Map.Entry<String, BinData>> requests = new ArrayList<Map.Entry<String, BinData>>();
	private int length;

	/**
	 * 构造函数
	 */
	public BinRequest() {
	}

	/**
	 * 添加请求数据
	 * 
	 * @param mData
	 *            请求项
	 */
	public void addRequest(Map.Entry<String, BinData> mData) {
		requests.add(mData);
		int length = this.length;
		// Each entry costs key + 8: "[" 1, "]{" 2, a 4-byte length, "}" 1. A key "ab" with a
		// 5-byte value adds 2 + 8 + 5 = 15.
		length += mData.getKey().length() + 8;
		length += mData.getValue().getBytes().length;
		this.length = length;
	}
	
	public byte[] toByteArray() {
		// The buffer is sized from the total kept by addRequest, so only entries added through it
		// fit.
		byte[] buff = new byte[length];
		int index = 0;
		for (Map.Entry<String, BinData> mData : requests) {
			System.arraycopy("[".getBytes(), 0, buff, index, 1);
			index += 1;
			System.arraycopy(mData.getKey().getBytes(), 0, buff, index, mData
					.getKey().getBytes().length);
			index += mData.getKey().getBytes().length;
			System.arraycopy("]{".getBytes(), 0, buff, index, 2);
			index += 2;
			// The 4-byte field holds the value's byte length, which lets a reader find where the
			// value ends.
			System.arraycopy(Tool.intToByte(mData.getValue()
					.getBytes().length), 0, buff, index, 4);
			index += 4;
			System.arraycopy("}".getBytes(), 0, buff, index, 1);
			index += 1;
			System.arraycopy(mData.getValue().getBytes(), 0, buff,
					index, mData.getValue().getBytes().length);
			index += mData.getValue().getBytes().length;
		}
		return buff;
	}

	public void putInByteArray(ByteArray packet) {
		for (Map.Entry<String, BinData> mData : requests) {
			packet.write(left);
			packet.write(mData.getKey().getBytes());
			packet.write(right);
			packet.write(bleft);
			packet.write(mData.getValue().getBytes().length);
			packet.write(bright);
			packet.write(mData.getValue().getBytes());
		}
	}

	/**
	 * Recomputed on each call from key bytes, 8 framing bytes and value bytes; an empty list gives
	 * 0.
	 */
	public int getDataLength() {
		int length = 0;
		for (Map.Entry<String, BinData> mData : requests) {
			length += mData.getKey().getBytes().length + 8;
			length += mData.getValue().getBytes().length;
		}
		return length;
	}
}
