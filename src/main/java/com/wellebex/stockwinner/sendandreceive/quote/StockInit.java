/*
 * Plain holder that pairs a CodeInfo with a stock display name; both fields start null and are
 * only set and read through the accessors.
 */
package com.wellebex.stockwinner.sendandreceive.quote;

import com.wellebex.stockwinner.publiclib.CodeInfo;

public class StockInit {
	private CodeInfo codeInfo;
	private String stockName;

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo mcodeInfo) {
		this.codeInfo = mcodeInfo;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String mStockName) {
		this.stockName = mStockName;
	}
}
