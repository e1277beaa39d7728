/*
 * Groups a code, its other data and an untyped real-time payload in public fields.
 */
package com.wellebex.stockwinner.publiclib;

//公共的大实时数据
public class CommRealTimeData {

	public CodeInfo m_ciStockCode;
	public StockOtherData m_othData;
	public Object m_RealTime;

	public CommRealTimeData(){
		
	}
	
}
