/*
 * Base class for quote replies; the constructor decodes a DataHead from the given bytes at the
 * given offset, and getDataHead returns it.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.DataHead;

public class QuoteAnswer {
	protected static int SUPERLENGTH = 16;

	protected short mSize;
	protected byte version;
	protected DataHead mDataHead;

	public DataHead getDataHead() {
		return mDataHead;
	}

	public QuoteAnswer(byte[] bytes, int offset) {
		mDataHead = new DataHead(bytes, offset);
	}

}
