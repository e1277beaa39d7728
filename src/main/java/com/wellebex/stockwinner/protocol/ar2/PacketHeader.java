/*
 * A fixed 20-byte header for ar2 packets. It holds three single bytes (version, data-set count,
 * head size), one skipped byte, then four ints: column count, row count, data-set length and
 * return code. Parsing reads ints with Tool.byteToInt, while toByteArray writes them with
 * Tool.intToByte(..., true). fengefu is neither read nor written by either.
 */
package com.wellebex.stockwinner.protocol.ar2;

import com.wellebex.stockwinner.util.Tool;

public class PacketHeader {

	/**
	 * 3 single bytes + 1 skipped byte + 4 ints × 4 bytes = 20.
	 */
	public static final int LENGTH = 20;

	private byte version = 0x21; // 包头版本号
	private byte DataSetCount = 1; // 数据集个数
	private byte headSize = 3;
	private byte fengefu; // 域名分隔符
	private int colCount = 0; // 域名个数
	private int rowCount = 1; // 记录个数
	private int dataSetLength; // 所有域名数据总长度
	private int returnCode; // 返回码

	public PacketHeader() {

	}

	/**
	 * Reads 20 bytes from pos, so tempBytes must hold at least pos+20 bytes. The ints sit at
	 * offsets 4, 8, 12 and 16.
	 */
	public PacketHeader(byte[] tempBytes, int pos) {
		int offset = 0;
		version = tempBytes[pos + offset];
		offset++;
		DataSetCount = tempBytes[pos + offset];
		offset++;
		headSize = tempBytes[pos + offset];
		offset++;
		// 跳过一个字节
		offset++;
		colCount = Tool.byteToInt(tempBytes, pos + offset);
		offset += 4;
		rowCount = Tool.byteToInt(tempBytes, pos + offset);
		offset += 4;
		dataSetLength = Tool.byteToInt(tempBytes, pos + offset);
		offset += 4;

		returnCode = Tool.byteToInt(tempBytes, pos + offset);

	}

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public byte getDataSetCount() {
		return DataSetCount;
	}

	public void setDataSetCount(byte dataSetCount) {
		this.DataSetCount = dataSetCount;
	}

	public byte getHeadSize() {
		return headSize;
	}

	public void setHeadSize(byte headSize) {
		this.headSize = headSize;
	}

	public byte getFengefu() {
		return fengefu;
	}

	public void setFengefu(byte fengefu) {
		this.fengefu = fengefu;
	}

	public int getColCount() {
		return colCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getDataSetLength() {
		return dataSetLength;
	}

	public void setDataSetLength(int dataSetLength) {
		this.dataSetLength = dataSetLength;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public byte[] toByteArray() {
		byte[] ret = new byte[LENGTH];
		int offset = 0;
		ret[offset++] = version;
		ret[offset++] = DataSetCount;
		ret[offset++] = headSize;
		// 跳过一个字节
		offset++;
		System.arraycopy(Tool.intToByte(colCount, true), 0, ret, offset, 4);
		offset += 4;
		System.arraycopy(Tool.intToByte(rowCount, true), 0, ret, offset, 4);
		offset += 4;
		System.arraycopy(Tool.intToByte(dataSetLength, true), 0, ret, offset, 4);
		offset += 4;
		System.arraycopy(Tool.intToByte(returnCode, true), 0, ret, offset, 4);
		return ret;
	}

	public int getLength() {
		return LENGTH;
	}
}
