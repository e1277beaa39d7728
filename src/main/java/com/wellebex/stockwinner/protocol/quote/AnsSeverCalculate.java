/*
 * Parses an answer holding an int count followed by that many fixed-size SeverCalculateData
 * records, laid SeverCalculateData.LENGTH bytes apart after the shared header and a 16-byte head,
 * and offers lookup by stock code.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class AnsSeverCalculate extends QuoteAnswer {
	private int				size;
	private List<SeverCalculateData>	datas;

	public AnsSeverCalculate(byte[] data) {
		// Parses from the start of the array.
		this(data, 0);
	}

	public AnsSeverCalculate(byte[] data, int len) {
		super(data, len);
		int pos = len;
		int toffset = pos + 16;
		size = Tool.byteToInt(data, toffset);
		toffset += 4;
		datas = new ArrayList<SeverCalculateData>();
		for (int i = 0; i < size; i++) {
			SeverCalculateData d = new SeverCalculateData(data, toffset);
			datas.add(d);
			toffset += SeverCalculateData.LENGTH;
		}
	}

	/**
	 * Scans the whole list without stopping early, so with duplicate codes the last match wins;
	 * null means no match.
	 */
	public SeverCalculateData getSeverCalculateData(String code) {
		SeverCalculateData retVal = null;
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getCodeInfo().getCode().equals(code)) {
				retVal = datas.get(i);
			}
		}
		return retVal;
	}


	public List<SeverCalculateData> getDatas() {
		return datas;
	}

	public void setDatas(List<SeverCalculateData> datas) {
		this.datas = datas;
	}
}
