/*
 * Plain holder for a decoded reply: raw model bytes, a dataset, the header, and an error code with
 * its message.
 */
package com.wellebex.stockwinner.businesslogic;

import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.DataHead;

public class ResultDataStruct {
	public byte[] m_DataModel;
	public int m_error;
	public JDataSet ds;
	public DataHead m_dataHead;
	public String m_errorMsg;
	public String getErrorMsg()	{
		return m_errorMsg;
	}
}
