/*
 * Builds the byte frame for a JR request. A JrHeader carries the branch, function and sender ids.
 * An optional NormalRequest is built from m_params, together with an info-header branch.
 * JrReqParams come from mJrParams, which always gets support_compress=1. Everything is written
 * after JRHEADER and the package length into a buffer sized length plus 6.
 */
package com.wellebex.stockwinner.sendandreceive.jr;

import android.os.Handler;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.protocol.ar.Field;
import com.wellebex.stockwinner.protocol.ar.NormalRequest;
import com.wellebex.stockwinner.protocol.tzyj.JrAskData;
import com.wellebex.stockwinner.protocol.tzyj.JrHeader;
import com.wellebex.stockwinner.protocol.tzyj.JrReqParams;
import com.wellebex.stockwinner.sendandreceive.RequestBase;
import com.wellebex.stockwinner.util.ByteArray;

import java.util.Iterator;
import java.util.Map;

public class JrRequest extends RequestBase 
{

	private JrSendData m_sd = null;

	/**
	 * Writes the resolved senderId back into sd, so the header carries it.
	 */
	public JrRequest(JrSendData sd, Handler handler) 
	{
		mHandler = handler;
		m_sd = sd;
		setMySendId(handler);
		m_sd.m_senderId = senderId;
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
		int len, sendlen;
		JrAskData ad = new JrAskData();
		JrHeader jrh = new JrHeader();
		jrh.m_branchno = TzyjConfig.curJrCellIndex;
		jrh.m_funcId = m_sd.m_funcId;
		jrh.m_senderId = m_sd.m_senderId;
		ad.m_jrHeader = jrh;

		if (m_sd.m_params != null) 
		{
			// "cellIndex" overrides the branch number and is removed so it is not sent as a field.
			// "JrHeader" stays in the map and is also sent as a field.
			String cellIdx = m_sd.m_params.get("cellIndex");
			String jrHeader = m_sd.m_params.get("JrHeader");
			if (cellIdx != null) 
			{
				m_sd.m_params.remove("cellIndex");
				jrh.m_branchno = Short.parseShort(cellIdx);
			}

			ad.m_request = new NormalRequest();
			Iterator<Map.Entry<String, String>> i = m_sd.m_params.entrySet().iterator();
			Map.Entry<String, String> ett;
			Field field;
			while (i.hasNext()) 
			{
				ett = i.next();
				field = new Field(ett.getKey(), ett.getValue());
				ad.m_request.addField(field);
			}
			ad.setInfoHeader();
			// A missing "JrHeader" gives branch 30000; an unparsable one falls back to
			// TzyjConfig.curJrHeader.
			try 
			{
				if (jrHeader == null) 
				{
					ad.m_infoheader.setBranch((short) 30000);
				} 
				else 
				{
					ad.m_infoheader.setBranch(Short.parseShort(jrHeader));
				}
			} 
			catch (Exception e) 
			{
				ad.m_infoheader.setBranch(TzyjConfig.curJrHeader);
				e.printStackTrace();
			}
		}
		
		// This changes the caller's JrSendData. mJrParams is created if needed, so jrpIter never
		// returns null here. Since "cellIndex" was already removed, a second OnPackage call falls
		// back to curJrCellIndex.
		if (m_sd.mJrParams == null)
			m_sd.initJrParams();
		m_sd.mJrParams.put("support_compress", "1");

		Iterator<Map.Entry<String, String>> iter = m_sd.jrpIter();
		if (iter != null) 
		{
			JrReqParams jrp = new JrReqParams();
			Map.Entry<String, String> e;
			while (iter.hasNext()) 
			{
				e = iter.next();
				jrp.addRequest(e.getKey(), e.getValue());
			}
			ad.m_jrParams = jrp;
		}

		// 处理生成指令 6字节的packet
		sendlen = ad.getPackageLength();
		len = sendlen + 6;
		ByteArray bac = new ByteArray(len);
		bac.write(Constant.JRHEADER);
		bac.write(sendlen);
		ad.putInByteArray(bac);
		return bac.getBytes();
	}

	@Override
	public Object UnPackage() 
	{
		return null;
	}

}
