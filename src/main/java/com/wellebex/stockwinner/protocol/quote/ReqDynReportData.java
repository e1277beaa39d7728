/*
 * Builds a dynamic data request: two bytes of codeType, a two-byte field count, then two bytes per
 * field id. setFields must be called before any length or serialisation call, since each of them
 * dereferences fields; e.g. three fields give 4 + 3 × 2 = 10 bytes.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

/**
 * 动态数据请求
 */
public class ReqDynReportData implements QuoteRequest {

	short codeType;
	short[] fields;

	@Override
	public int getLength() {
		return this.fields.length*2+4;
	}

	@Override
	public void putInByteArray(ByteArray byteArray) {
		byteArray.write(codeType);
		byteArray.write(Tool.shortToByte(this.fields.length));
		
		for (short s : this.fields) {
			byteArray.write(Tool.shortToByte(s));
		}
	}

	@Override
	public byte[] toByteArray() {
		byte[] ret = new byte[this.getLength()];
		
		System.arraycopy(Tool.shortToByte(codeType), 0, ret, 0, 2);
		System.arraycopy(Tool.shortToByte(this.fields.length), 0, ret, 2, 2);
		
		int offset = 4;
		for (short s : this.fields) {
			System.arraycopy(Tool.shortToByte(s), 0, ret, offset, 2);
			offset+=2;
		}
			
		return ret;
	}
	
	public void setFields(short[] fields) {
		this.fields = fields;
	}

	public void setCodeType(short codeType) {
		this.codeType = codeType;
	}

}
