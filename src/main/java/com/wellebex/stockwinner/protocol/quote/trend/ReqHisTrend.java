/*
 * Request for a history trend of one code on one date, encoded as a fixed 12-byte body.
 * toByteArray builds the body, and getLength reports the same size.
 */
package com.wellebex.stockwinner.protocol.quote.trend;

import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.util.WinnerException;

/**
 * 上证测震点请求实体类
 * 
 */
public class ReqHisTrend implements QuoteRequest {

	/**
	 * 8 bytes of code info plus 4 bytes of date.
	 */
	public static final int LENGTH = 12;

	/**
	 * codeInfo
	 */
	private CodeInfo codeInfo;
	/**
	 * 时间
	 */
	private long m_ldate;
	
	/**
	 * 构造函数，初始化代码表
	 * 
	 * @param codeinfo
	 *            代码对象
	 * @param date
	 *            查询的时间
	 */
	public ReqHisTrend(CodeInfo codeinfo, long date) {
		this.codeInfo = codeinfo;
		this.m_ldate = date;
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public long getM_ldate() {
		return m_ldate;
	}

	public void setM_ldate(long m_ldate) {
		this.m_ldate = m_ldate;
	}

	public void check() throws WinnerException {

	}

	@Override
	public int getLength() {
		return LENGTH;
	}

	@Override
	public byte[] toByteArray() {
		byte[] m_data = new byte[LENGTH]; // 最终生成的包
		// Only the first 8 bytes of the code info encoding are taken; it must be at least that
		// long or arraycopy throws.
		System.arraycopy(codeInfo.toByteArray(), 0, m_data, 0, 8);
		// The long date is written as 4 bytes at offset 8, filling the rest of the 12-byte body.
		System.arraycopy(Tool.intToByte(m_ldate), 0, m_data, 8, 4);
		return m_data;
	}

	@Override
	public void putInByteArray(ByteArray packet) {
		// 暂时无用
	}
}
