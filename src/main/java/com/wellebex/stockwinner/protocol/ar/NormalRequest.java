/*
 * Builds a text request body: the field count, the record count, then every key, then every value,
 * each followed by the separator and encoded as GBK. The bytes are built on the first call to
 * getPacketLength, toByteArray or putInByteArray and then cached. Fields added after that are not
 * included unless buildPacket is called again.
 */
package com.wellebex.stockwinner.protocol.ar;

import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.util.ByteArray;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class NormalRequest {
	
	public int getFieldCount() {
		return fieldCount;
	}

	/**
	 * Always 1, matching the fixed recordCount written into the packet.
	 */
	public int getRecordCount() {
		return 1;
	}

	public List<Field> getFields() {
		return fields;
	}

	private int fieldCount = 0;
	private final int recordCount = 1;	
	List<Field> fields = new ArrayList<Field>();

	private byte[] data = null;
	
	public void addField(Field field) {
		fieldCount++;
		fields.add(field);
	}
	
	public int getPacketLength() {
		if (data == null)
			buildPacket(Constant.seperator);
		return data.length;
	}
	
	public byte[] toByteArray() {
		if (data == null)
			buildPacket(Constant.seperator);
		return data;
	}
	
	/**
	 * Keys are grouped before values. For example, fields a=1 and b=2 with separator 0x01 give
	 * "2␁1␁a␁b␁1␁2␁". If the encoding fails, data keeps its previous value, which may be null.
	 */
	public void buildPacket(char seperator) {
		StringBuffer buf = new StringBuffer();
		StringBuffer valueBuf = new StringBuffer();
		buf.append(fieldCount);
		buf.append(seperator);
		buf.append(recordCount);
		buf.append(seperator);
		for (Field field : fields) {
			buf.append(field.m_key);
			buf.append(seperator);
			valueBuf.append(field.m_value);
			valueBuf.append(seperator);
		}
		buf.append(valueBuf);
		
		try {
			data = buf.toString().getBytes(Constant.ENCODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void putInByteArray(ByteArray byteArray) {
		if (data == null)
			buildPacket(Constant.seperator);
		byteArray.write(data);
	}
}
