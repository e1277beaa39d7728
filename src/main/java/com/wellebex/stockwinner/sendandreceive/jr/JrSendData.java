/*
 * Mutable holder for a JR request: function id, sender id, the field map m_params and a separate
 * mJrParams map. The no-argument constructor leaves both maps null until initArParams or
 * initJrParams is called.
 */
package com.wellebex.stockwinner.sendandreceive.jr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JrSendData {
	public short m_funcId;

	public int m_senderId;

	public Map<String, String> m_params = null;

	public Map<String, String> mJrParams = null;

	public JrSendData() {

	}

	public JrSendData(short funcId) {
		m_funcId = funcId;
		m_params = new HashMap<String, String>();
	}
	
	public JrSendData(short funcId, Map<String, String> pairs) {
		m_funcId = funcId;
		m_params = pairs;
	}
	
	public void initArParams()
	{
		m_params = new HashMap<String, String>();
	}
	
	public void initJrParams()
	{
		mJrParams = new HashMap<String, String>();
	}
	
	/**
	 * Requires initJrParams to have been called first; otherwise mJrParams is null and put throws.
	 */
	public void putInJrParam(String key, String value)
	{
		mJrParams.put(key, value);
	}
	
	/**
	 * Returns null when mJrParams was never initialized, so callers must check before iterating.
	 */
	public Iterator<Map.Entry<String, String>> jrpIter()
	{
		if(mJrParams != null)
		{
			return mJrParams.entrySet().iterator();
		}
		else
			return null;
	}
}
