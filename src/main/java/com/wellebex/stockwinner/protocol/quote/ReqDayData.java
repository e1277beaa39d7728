/*
 * Builds the 20-byte period data request from a period count, size, begin position, day, period
 * and an 8-byte CodeInfo. toByteArray first calls check, which throws NullPointerException when no
 * CodeInfo is set, then writes each two-byte field low byte first.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

/**
 * 周期数据请求包
 */
public class ReqDayData implements QuoteRequest {

	public final static int LENGTH = 20;

	private short		periodNum;		//周期数
	private long		beginPosition;	//当前所在的天数
	private short		size;			//要请求的天数个数
	private short  		day;   			//日期  
	private short 		period;			//要请求的分钟
	private CodeInfo 	codeInfo;		//股票的代码信息

	
	public short getPeriodNum() {
		return periodNum;
	}

	public void setPeriodNum(short periodNum) {
		this.periodNum = periodNum;
	}

	public long getBeginPosition() {
		return beginPosition;
	}

	public void setBeginPosition(long beginPosition) {
		this.beginPosition = beginPosition;
	}

	public short getDay() {
		return day;
	}

	public void setDay(short day) {
		this.day = day;
	}

	public short getPeriod() {
		return period;
	}

	public void setPeriod(short period) {
		this.period = period;
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}
	
	public void check(){
		if(codeInfo == null)
			throw new NullPointerException("CodeInfo not initialized");
	}

	@Override
	public int getLength() {
		return LENGTH;
	}
	
	@Override
	public byte[] toByteArray() {
		check();
		byte[] retVal = new byte[LENGTH];
		int offset = 0;
		// Layout: bytes 0–1 hold periodNum, 2–3 size, 4–7 beginPosition, 8–9 day, 10–11 period and
		// 12–19 the code info, which fills LENGTH exactly.
		retVal[offset++] = (byte) (periodNum & 0xFF);
		retVal[offset++] = (byte) ((periodNum >> 8) & 0xFF);
		
		retVal[offset++] = (byte) (size & 0xFF);
		retVal[offset++] = (byte) ((size >> 8) & 0xFF);
		
		// beginPosition is a long, but only the 4 bytes produced by Tool.intToByte are copied.
		System.arraycopy(Tool.intToByte(beginPosition), 0, retVal, offset, 4);
		offset += 4;
		
		retVal[offset++] = (byte) (day & 0xFF);
		retVal[offset++] = (byte) ((day >> 8) & 0xFF);
		
		retVal[offset++] = (byte) (period & 0xFF);
		retVal[offset++] = (byte) ((period >> 8) & 0xFF);
		
		// Copies exactly 8 bytes of the code info at offset 12, ending at byte 20.
		System.arraycopy(codeInfo.toByteArray(), 0, retVal, offset, 8);
		
		return retVal;
	}

	@Override
	public void putInByteArray(ByteArray byteArray) {
		
		
	}

}
