/*
 * Public-field holder for one outgoing request: login fields, request number, stock codes, sort
 * order and key, paging and period values, market, extra shorts, plus text and quote request
 * objects.
 */
package com.wellebex.stockwinner.businesslogic;

import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.ReqTextData;

public class SendDataStruct {
	public String m_userID = "test";
	public String m_userPwd = "test";
	public byte m_reqNo;	//请求号；
	public CodeInfo[] m_pCode;	//股票代码合并
	public byte m_bAscending;	//排序
	public int m_nColID;	//要排序的关键字
	public short m_nPeriodNum;
	public short m_nBegin;
	public short m_nCount;
	public short m_market;
	public short[] m_other_short_data;
	public short m_nSize;	// 股票个数、请求长度
	public short m_cPeriod;//周期类型
	public ReqTextData reqTextData;
	public QuoteRequest mAskData;
}
