/*
 * One key and value string pair, written by ar NormalRequest.
 */
package com.wellebex.stockwinner.protocol.ar;

public class Field {
	
	public String m_key;
	public String m_value;
	
	public Field(String key, String value) {
		m_key = key;
		m_value = value;
	}

}
