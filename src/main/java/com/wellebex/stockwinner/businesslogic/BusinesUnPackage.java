/*
 * Decodes a binary real-time quote payload: a count and a market word come first, then one record
 * per stock. Each record holds an 8-byte code and 24 bytes of other data. A 112-byte price and
 * order-book block follows only when GetNowLenByMarket returns 256 for the stock's code type. The
 * constructor stores the header and buffer, and GetUserData walks the buffer with one running
 * offset. Unpackage builds an empty result without reading the buffer.
 */
package com.wellebex.stockwinner.businesslogic;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.CommRealTimeData;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.HSStockRealTime;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.publiclib.StockOtherData;
import com.wellebex.stockwinner.util.Tool;

public class BusinesUnPackage {
	/**
	 * Payload parsed from offset 0; the constructor keeps the caller's array reference.
	 */
	private byte[] m_pData;		//业务数据；
	private DataHead m_DataHead;	//数据头结点；
	public BusinesUnPackage( DataHead head, byte[] pData )	{
		m_pData = pData;
		m_DataHead = head;
	}
	/**
	 * Returns a fresh ResultDataStruct with every field at its default, whatever the stored header
	 * and payload hold.
	 */
	public ResultDataStruct Unpackage( )	{
		ResultDataStruct rds = new ResultDataStruct( );

		return rds;
	}
	/**
	 * Fields are consumed strictly in wire order by advancing nBegin after each read, so every
	 * increment must match the width of the value just read; one wrong step shifts every later
	 * field and record.
	 */
	protected byte[] GetUserData( )	{
		int nBegin = 0;
		//前两个字节表示股票的个数；
		short nSize = Tool.byteToShort( m_pData, nBegin );
		nBegin += 2;
		//后两个字节表示市场类别；
		Tool.byteToShort( m_pData, nBegin );
		nBegin += 2;
		CommRealTimeData[] pStock = new CommRealTimeData[nSize];
		// Record size depends on each stock's code type: 32 bytes without the real-time block and
		// 144 with it, so two stocks that both carry it consume 4 + 2 × 144 = 292 bytes.
		for( int i = 0; i < nSize; ++i )	{
			pStock[i] = new CommRealTimeData( );
			pStock[i].m_ciStockCode = new CodeInfo( m_pData, nBegin );
			nBegin += 8;	//股票代码是8个字节；
			//接下来的数据：时间、秒、现量、外盘、内盘、昨收、持仓量；
			pStock[i].m_othData = new StockOtherData( );
			pStock[i].m_othData.m_nTime = Tool.byteToShort( m_pData, nBegin );
			nBegin += 2;
			pStock[i].m_othData.m_nSecond = Tool.byteToShort( m_pData, nBegin );
			nBegin += 2;
			pStock[i].m_othData.m_lCurrent = Tool.byteToInt( m_pData, nBegin, false );
			nBegin += 4;
			pStock[i].m_othData.m_lOutside = Tool.byteToInt( m_pData, nBegin, false );
			nBegin += 4;
			pStock[i].m_othData.m_lInside = Tool.byteToInt( m_pData, nBegin, false );
			nBegin += 4;
			pStock[i].m_othData.m_lPreClose = Tool.byteToInt( m_pData, nBegin, false );
			nBegin += 4;
			pStock[i].m_othData.m_lPingCang = Tool.byteToInt( m_pData, nBegin, false );
			nBegin += 4;
			// For any other length no real-time block is read, m_RealTime stays null, and the next
			// record starts right after the 24 bytes of other data.
			if( Public.GetNowLenByMarket( pStock[i].m_ciStockCode.getCodeType( ) ) == 256 )	{
				pStock[i].m_RealTime = new HSStockRealTime( );
				//接下来的数据：开盘、最高价、最低价、最新价、总量、总金额和买1～5、卖1～5的价格、数量；
				((HSStockRealTime )pStock[i].m_RealTime).m_lOpen = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lMaxPrice = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lMinPrice = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lNewPrice = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lTotal = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_fTotalMoney = Public.BytesToFloat( m_pData, nBegin );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lBuyPrice1 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lBuyCount1 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lBuyPrice2 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lBuyCount2 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lBuyPrice3 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lBuyCount3 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lBuyPrice4 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lBuyCount4 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lBuyPrice5 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lBuyCount5 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lSellPrice1 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lSellCount1 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lSellPrice2 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lSellCount2 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lSellPrice3 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lSellCount3 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lSellPrice4 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lSellCount4 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lSellPrice5 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lSellCount5 = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_nHand = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
				((HSStockRealTime )pStock[i].m_RealTime).m_lNationalDebtRatio = Tool.byteToInt( m_pData, nBegin, false );
				nBegin += 4;
			}
		}
		return null;
	}
}
