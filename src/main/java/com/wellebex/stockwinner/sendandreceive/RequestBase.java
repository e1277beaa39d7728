/*
 * Base for requests: subclasses override OnPackage and UnPackage, whose base versions return null.
 * Replies are matched to a request by senderId.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.os.Handler;

import com.wellebex.stockwinner.protocol.Constant;

public class RequestBase
{
	protected byte[] m_data;
	/**
	 * 表示该请求所需要功能号
	 */
	protected int m_funcNo = -1;
	/**
	 * 发送者id
	 */
	protected byte senderId;
	/**
	 * 发送方的handle
	 */
	protected Handler mHandler;
	
	public RequestBase()
	{
		// The no-argument constructor takes a fresh id from Constant and leaves mHandler null.
		senderId = Constant.getSenderId();
	}
	
	/**
	 * This constructor leaves senderId at 0, the id the receiver also uses for system packets.
	 */
	public RequestBase(Handler hand)
	{  
		this.mHandler = hand;
	}
	
	public byte[] OnPackage()
	{
		return null;
	}
	
	public Object UnPackage()
	{
		return null;
	}
	
	public Handler getmHandler()
	{
		return mHandler;
	}

	public byte[] getM_data()
	{
		return m_data;
	}
	public void setM_data(byte[] data)
	{
		this.m_data = data;
	}
}
