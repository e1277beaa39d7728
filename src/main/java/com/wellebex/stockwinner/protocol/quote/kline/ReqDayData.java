/*
 * Builds the fixed 24-byte day-line request. Callers fill the fields through setters, then call
 * toByteArray. It calls check first, so an unset codeInfo fails before any bytes are built. The
 * fields are then written in a fixed order: periodNum at 0-1, size at 2-3, beginPosition at 4-7,
 * day at 8-9, period at 10-11 and 8 bytes of code info at 12-19. Bytes 20-23 stay zero.
 */
package com.wellebex.stockwinner.protocol.quote.kline;

import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

/**
 * 日线请求包
 *
 */
public class ReqDayData implements QuoteRequest
{
	/**
	 * 包长度
	 */
	public static final int LENGTH = 24;
	
	
	/**
	 * 请求周期数
	 */
	private short periodNum;
	
	/**
	 * 请求数量
	 */
	private short size;
	
	/**
	 * 开始位置
	 */
	private int beginPosition;
	
	/**
	 * 日期
	 */
	private short day;
	
	/**
	 * 周期K线种类
	 */
	private short period;
	
	
	// 股票代码
	private CodeInfo codeInfo;



	public short getPeriodNum()
	{
		return periodNum;
	}


	public void setPeriodNum(short periodNum)
	{
		this.periodNum = periodNum;
	}


	public short getSize()
	{
		return size;
	}


	public void setSize(short size)
	{
		this.size = size;
	}


	public long getBeginPosition()
	{
		return beginPosition;
	}


	public void setBeginPosition(int beginPosition)
	{
		this.beginPosition = beginPosition;
	}


	public short getDay()
	{
		return day;
	}


	public void setDay(short day)
	{
		this.day = day;
	}


	public short getPeriod()
	{
		return period;
	}


	public void setPeriod(short period)
	{
		this.period = period;
	}


	

	/**
	 * @return the codeInfo
	 */
	public CodeInfo getCodeInfo()
	{
		return codeInfo;
	}


	/**
	 * @param codeInfo the codeInfo to set
	 */
	public void setCodeInfo(CodeInfo codeInfo)
	{
		this.codeInfo = codeInfo;
	}


	/**
	 * Throws NullPointerException when codeInfo was never set. The other fields default to 0 and
	 * are not checked.
	 */
	public void check()
	{
		if (codeInfo == null)
			throw new NullPointerException("CodeInfo not initialized");
	}

	@Override
	public int getLength()
	{
		return ReqDayData.LENGTH;
	}

	@Override
	public byte[] toByteArray()
	{
		this.check();
		
		byte[] buffer = new byte[getLength()];
		int i=0;
		// Each short is written low byte first. For example, periodNum 0x0102 becomes the bytes
		// 0x02, 0x01.
		buffer[i++]= (byte)(periodNum & 0xff);
		buffer[i++]= (byte)(periodNum >> 8 & 0xff);
		
		buffer[i++]= (byte)(size & 0xff);
		buffer[i++]= (byte)(size >> 8 & 0xff);
		
		System.arraycopy(Tool.intToByte(beginPosition), 0, buffer, i, 4);
		i+=4;
		
		buffer[i++]= (byte)(day & 0xff);
		buffer[i++]= (byte)(day >> 8 & 0xff);
		
		buffer[i++]= (byte)(period & 0xff);
		buffer[i++]= (byte)(period >> 8 & 0xff);
		
		// Exactly 8 bytes are copied at offset 12. If codeInfo.toByteArray returns fewer than 8
		// bytes, arraycopy throws.
		System.arraycopy(codeInfo.toByteArray(), 0, buffer, i, 8);
		
		return buffer;
	}


	// 不使用
	@Override
	public void putInByteArray(ByteArray buff)
	{
	}

}
