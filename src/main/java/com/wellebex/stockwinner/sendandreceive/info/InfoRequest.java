/*
 * Serializes an InfoSendData into a TzyjAskData packet. Each parameter entry becomes a Field of
 * the BizPacket; the sender id and function id are then set and lengths calculated before the
 * bytes are produced. UnPackage returns null.
 */
package com.wellebex.stockwinner.sendandreceive.info;

import android.os.Handler;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.protocol.ar2.Field;
import com.wellebex.stockwinner.protocol.tzyj.BizPacket;
import com.wellebex.stockwinner.protocol.tzyj.TzyjAskData;
import com.wellebex.stockwinner.sendandreceive.RequestBase;

import java.util.Iterator;
import java.util.Map;

public class InfoRequest extends RequestBase 
{
	private InfoSendData m_sendData = null;

	public InfoRequest() 
	{	
	}

	/**
	 * The resolved senderId is written back into sd, so the packet carries it. It is only taken
	 * from the handler when that handler is an AbsActivity.MyHandler; otherwise the inherited
	 * value is used.
	 */
	public InfoRequest(InfoSendData sd, Handler handler) 
	{
		mHandler = handler;
		m_sendData = sd;
		setMySendId(handler);
		m_sendData.m_senderId = senderId;
		m_funcNo=sd.m_funcId;
	}
	
	private void setMySendId(Handler handler) 
	{
		if (handler instanceof AbsActivity.MyHandler) 
		{
			senderId = ((AbsActivity.MyHandler) handler).sendId;
		}
	}

	@Override
	public byte[] OnPackage() 
	{
		// 1.创建 TzyjAskData 对象
		TzyjAskData tad = new TzyjAskData();
		BizPacket packet = tad.getBizPacket();
		// 2.设置字段
		if (m_sendData.m_params != null) 
		{
			Iterator<Map.Entry<String, String>> i = m_sendData.m_params.entrySet().iterator();
			while (i.hasNext()) 
			{
				Map.Entry<String, String> ett = i.next();
				Field field = new Field(ett.getKey(), ett.getValue());
				packet.addField(field);
			}
		}
		// 3. 设置senderId和功能号
		tad.setSenderId(m_sendData.m_senderId);
		packet.setFuncId(m_sendData.m_funcId);
		
		// 4. 计算长度
		packet.calculate();

		return tad.toByteArray();
	}

	@Override
	public Object UnPackage() 
	{
		return null;
	}

}
