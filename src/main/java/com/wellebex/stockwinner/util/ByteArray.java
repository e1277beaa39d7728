/*
 * A fixed-size byte buffer with one cursor, position, shared by read and every write overload.
 * Each write copies at position, advances it, and returns the new value. Multi-byte values are
 * converted by Tool, so byte order is whatever Tool produces. The array never grows, so writing
 * past its length throws.
 */
package com.wellebex.stockwinner.util;

/**
 * 字节操作类
 */
public class ByteArray {
	
	private byte[] bytes = null;
	public int position = 0;

	public ByteArray(int len) {
		bytes = new byte[len];
	}

	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * Reads share the cursor with writes, so to read back what was written, setPosition(0) must be
	 * called first.
	 */
	public byte read() {
		return bytes[position++];
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * False leaves the byte as it was, which is zero only if it was never written, but it still
	 * advances by one.
	 */
	public void write(boolean optBoolean) {
		if (optBoolean)
			bytes[position++] = 1;
		else
			position++;
	}

	public int write(byte optByte) {
		bytes[position++] = optByte;
		return position;
	}

	public int write(byte[] optByte) {
		System.arraycopy(optByte, 0, bytes, position, optByte.length);
		position += optByte.length;
		return position;
	}

	/**
	 * Copies all of value but advances by lens. For example, with a 3-byte value and lens 8, the
	 * next write starts 5 bytes past the data.
	 */
	public int write(byte[] value, int lens) {
		System.arraycopy(value, 0, bytes, position, value.length);
		position += lens;
		return position;
	}

	public int write(byte[] value, int off, int len) {
		System.arraycopy(value, off, bytes, position, len);
		position += len;
		return position;
	}

	public int write(char optChar) {
		System.arraycopy(Tool.charToByte(optChar), 0, bytes, position, 2);
		position += 2;
		return position;
	}

	public int write(float optFloat) {
		System.arraycopy(Tool.floatToByte(optFloat), 0, bytes, position, 4);
		position += 4;
		return position;
	}

	public int write(int optInt) {
		System.arraycopy(Tool.intToByte(optInt), 0, bytes, position, 4);
		position += 4;
		return position;
	}

	public int write(short optShort) {
		System.arraycopy(Tool.shortToByte(optShort), 0, bytes, position, 2);
		position += 2;
		return position;
	}

}
