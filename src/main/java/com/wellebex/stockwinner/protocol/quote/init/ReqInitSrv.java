/*
 * Builds the initialization request: a count word, two zero bytes, then each ServerCompare's
 * 8-byte form in list order.
 */
package com.wellebex.stockwinner.protocol.quote.init;

import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.util.ByteArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求初始化信息
 */
public class ReqInitSrv implements QuoteRequest {

	private short srvCompareSize; //校验数目
	private List<ServerCompare> serverCompares;       //校验数组
	
	/**
	 * Once setSrvCompareSize is called, addServerCompare stops incrementing the count, so the
	 * written count can differ from the list size.
	 */
	private boolean manual = false;
	
	public ReqInitSrv() {
		serverCompares = new ArrayList<ServerCompare>();
	}

	public short getSrvCompareSize() {
		return srvCompareSize;
	}

	public void setSrvCompareSize(short compareSize) {
		manual = true;
		this.srvCompareSize = compareSize;
	}

	public List<ServerCompare> getServerCompare() {
		return serverCompares;
	}

	public void addServerCompare(ServerCompare compare) {
		serverCompares.add(compare);
		if(!manual)
			srvCompareSize++;
	}

	@Override
	public int getLength() {
		// Four header bytes plus eight per entry; three entries give 28 bytes.
		return serverCompares.size() * 8 + 4;
	}
	
	@Override
	public void putInByteArray(ByteArray toArray) {
		
	}

	@Override
	public byte[] toByteArray() {
		byte[] retVal = new byte[getLength()];
		int j = 0;
		
		// The count goes out low byte first, and the skip below leaves bytes 2 and 3 zero.
		retVal[j++] = (byte) (srvCompareSize & 0xff);
		retVal[j++] = (byte) ((srvCompareSize >> 8) & 0xff);
		j += 2;
		
		for (ServerCompare compare : serverCompares) {
			System.arraycopy(compare.toByteArray(), 0, retVal, j, ServerCompare.LENGTH);
			j += ServerCompare.LENGTH;
		}
		return retVal;
	}
}
