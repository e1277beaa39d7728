/*
 * Builds an outgoing fund request: a fixed JrHeader, then optional URL-style parameters, a binary
 * request and a general request wrapped in its own info header. getPackageLength sizes the output
 * and putInByteArray writes the parts in that order. setInfoHeader must run after m_jrHeader and
 * m_request are set, since it copies sender, branch and function number from the header and data
 * length from the request.
 */
package com.wellebex.stockwinner.protocol.tzyj;

import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.protocol.ar.NormalRequest;
import com.wellebex.stockwinner.protocol.ar.PacketHeader;
import com.wellebex.stockwinner.util.ByteArray;

/***
 * 
 * 【类型】  通讯请求数据
 *	INFO (可以为NULL)
 */
public class JrAskData {

	public JrHeader m_jrHeader;//基金请求包头
	public JrReqParams m_jrParams;//基金url请求参数
	public BinRequest m_binReq;
	
	public PacketHeader m_infoheader;//信息总汇包头
	public NormalRequest m_request;//通用请求
	
	/**
	 * Starts from the 24-byte header length and adds each part that is present; the general
	 * request part also counts its fixed wrapper bytes.
	 */
	public int getPackageLength()
	{
		int len=JrHeader.LENGTH;
		if (m_request!=null)
		   {
			   len+=m_request.getPacketLength();
			   len+=19+Constant.REQSTRBYTES.length+5;   //系统头信息总汇头与基金头信息中间有个$Request$
		   }
		if (m_jrParams!=null) len+=m_jrParams.getDataLength();
		if (m_binReq!=null) len+=m_binReq.getDataLength();
		
		return len;
	}
	
	public void putInByteArray(ByteArray md)
	{
		md.write(m_jrHeader.toByteArray());
		if (m_jrParams!=null) m_jrParams.putInByteArray(md);
		if (m_binReq!=null) m_binReq.putInByteArray(md);
		if (m_request!=null)
		{
			md.write(Constant.REQSTRBYTES);
			md.write(m_request.getPacketLength()+m_infoheader.getLength());
			md.write(Constant.RIGHTBRACKETS);
			md.write(m_infoheader.toByteArray());
			m_request.putInByteArray(md);
		}
	}
	public byte[] toByteArray()
	{
		return null;
	}
	//设置infoheader，请设置完m_jrheader后再调用该方法
	public void setInfoHeader()
	{
		m_infoheader=new PacketHeader();
		m_infoheader.setSenderId(m_jrHeader.m_senderId);
		m_infoheader.setBranch(m_jrHeader.m_branchno);
		m_infoheader.setFunctionNo(m_jrHeader.m_funcId);
		m_infoheader.setDataLength(m_request.getPacketLength());
	}
}
