package com.wellebex.stockwinner.protocol.quote.trend;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.WinnerException;

import java.util.ArrayList;
import java.util.List;

public class HisTrendData {
	private StockHistoryTrendHead hisTrendhead;
	private List<StockCompHistoryData> datas;

	public HisTrendData(byte[] data, int offset, CodeInfo codeInfo) throws WinnerException {
		this.hisTrendhead = new StockHistoryTrendHead(data, offset, codeInfo);
		offset += StockHistoryTrendHead.LENGTH;
		int needData = data.length;
		datas=new ArrayList<StockCompHistoryData>(5);
		// The count comes from the buffer length, not the head's size field. Records of 20 bytes
		// are read while at least 20 bytes remain, so 45 remaining bytes give two records.
		for (; (needData-offset) >= StockCompHistoryData.LENGTH; offset += StockCompHistoryData.LENGTH) {
			datas.add(new StockCompHistoryData(data, offset));
		}
		
	}
	
	public StockHistoryTrendHead getHisTrendhead() {
		return hisTrendhead;
	}
	public void setHisTrendhead(StockHistoryTrendHead hisTrendhead) {
		this.hisTrendhead = hisTrendhead;
	}
	public List<StockCompHistoryData> getDatas() {
		return datas;
	}
	public void setDatas(List<StockCompHistoryData> datas) {
		this.datas = datas;
	}
}
