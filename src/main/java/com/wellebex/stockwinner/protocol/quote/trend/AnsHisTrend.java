/*
 * Answer for a history trend request. After the superclass parses its part, the constructor
 * decodes a HisTrendData from byte 16 using the header's m_nPrivateKey.
 */
package com.wellebex.stockwinner.protocol.quote.trend;

import com.wellebex.stockwinner.protocol.quote.QuoteAnswer;
import com.wellebex.stockwinner.util.WinnerException;

public class AnsHisTrend extends QuoteAnswer{
	private byte[] stream;

	private HisTrendData hisTrend;
	
	public AnsHisTrend(byte[] datas, int offset) {
		super(datas, offset);
		try {
			hisTrend = new HisTrendData(datas, 16, mDataHead.m_nPrivateKey);
		} catch (WinnerException e) {
			e.printStackTrace();
		}
	}
	
	public byte[] getStream() {
		return stream;
	}

	public void setStream(byte[] stream) {
		this.stream = stream;
	}

	public HisTrendData getHisTrend() {
		return hisTrend;
	}
}
