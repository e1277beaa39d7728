/*
 * Head of a history trend block. It holds a date, the previous close, a real-time snapshot built
 * for the given code info, and a count.
 */
package com.wellebex.stockwinner.protocol.quote.trend;

import com.wellebex.stockwinner.protocol.quote.realtime.AbstractRealTimeData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.util.WinnerException;

/**
 * 上证测震点里的信息头
 * 
 */
public class StockHistoryTrendHead {

	/**
	 * 4 date + 4 previous close + 112 real-time + 2 size + 2 alignment = 124, the amount
	 * HisTrendData skips before the records.
	 */
	public static final int LENGTH = 124;
	
	/**
	 * 日期
	 */
	private long m_lDate;
	/**
	 * 昨日收盘
	 */
	private long m_lPrevClose;
	/**
	 * 实时数据
	 */
	private AbstractRealTimeData realData;
	
	private short alignment;
	
	/**
	 * 分段长度
	 */
	private short size;

	public StockHistoryTrendHead(byte[] data, int offset, CodeInfo codeinfo) throws WinnerException {
		this.m_lDate = Tool.byteToInt(data, offset);
		offset += 4;
		this.m_lPrevClose = Tool.byteToInt(data, offset);
		offset += 4;
		this.realData = AbstractRealTimeData.createEntity(codeinfo, data, offset);
		// The offset moves a fixed 112 bytes, however many the created entity reads.
		offset += 112;
		this.size = Tool.byteToShort(data, offset);
		// The 2 alignment bytes after size are skipped, not read; the alignment field keeps its
		// default 0.
		offset = offset + 2 + 2;
	}

	public long getM_lDate() {
		return m_lDate;
	}

	public void setM_lDate(long mDate) {
		m_lDate = mDate;
	}

	public long getM_lPrevClose() {
		return m_lPrevClose;
	}

	public void setM_lPrevClose(long mPrevClose) {
		m_lPrevClose = mPrevClose;
	}

}
