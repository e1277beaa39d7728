/*
 * Mutable holder for the function id, sender id and string parameters of an info request.
 */
package com.wellebex.stockwinner.sendandreceive.info;

import java.util.HashMap;
import java.util.Map;

public class InfoSendData 
{
	public short m_funcId;

	public int m_senderId;

	public Map<String, String> m_params = null;

	public InfoSendData() 
	{
		m_params = new HashMap<String, String>();
	}

	public InfoSendData(short funcId) 
	{
		m_funcId = funcId;
		m_params = new HashMap<String, String>();
	}

	/**
	 * Keeps the given map itself, so later changes to it show up in the request; a null map makes
	 * OnPackage add no fields.
	 */
	public InfoSendData(short funcId, Map<String, String> pairs) 
	{
		m_funcId = funcId;
		m_params = pairs;
	}
}
