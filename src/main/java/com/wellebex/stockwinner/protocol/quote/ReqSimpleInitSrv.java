/*
 * Builds an initialisation request from a list of market CRC entries, each serialised as a
 * two-byte market type followed by a four-byte CRC. Entries come from setMarketList, which
 * replaces the list, or from addMarketCRC, which creates the list on first use.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.MarketCRC;
import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求初始化
 */
public class ReqSimpleInitSrv implements QuoteRequest {

	private List<MarketCRC> marketList;

	public void setMarketList(List<MarketCRC> marketList) {
		this.marketList = marketList;
	}

	public void addMarketCRC(short codeType, int crc) {
		if (marketList == null) {
			marketList = new ArrayList<MarketCRC>();
		}
		marketList.add(new MarketCRC(codeType, crc));
	}

	@Override
	public int getLength() {
		// Each entry takes six bytes, e.g. three markets give 18; with no list the length is 0 and
		// toByteArray returns an empty array.
		return (marketList == null ? 0 : marketList.size() * 6);
	}

	@Override
	public void putInByteArray(ByteArray byteArray) {
		if (marketList != null) {
			for (MarketCRC mc : marketList) {
				byteArray.write(mc.m_nType);
				byteArray.write(mc.m_lCRC);
			}
		}
	}

	@Override
	public byte[] toByteArray() {
		byte[] retVal = new byte[getLength()];
		int offset = 0;

		if (marketList != null) {
			for (MarketCRC mc : marketList) {
				System.arraycopy(Tool.shortToByte(mc.m_nType), 0, retVal, offset, 2);
				offset+=2;
				System.arraycopy(Tool.intToByte(mc.m_lCRC),0, retVal, offset, 4);
				offset+=4;
			}
		}

		return retVal;
	}
}
