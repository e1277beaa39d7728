/*
 * Serializes ar2 fields into one binary block. All field descriptors come first, each made of the
 * name, 0x00, the type byte, a 4-byte width and the scale byte. All values follow, each ending in
 * 0x00. getPacketLength sums each field's size, and getFieldNamesLen gives the offset where the
 * value area starts. toByteArray builds once and caches the bytes.
 */
package com.wellebex.stockwinner.protocol.ar2;

import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class NormalRequest {

	private List<Field> fields = new ArrayList<Field>();

	private byte[] data = null;

	public int getPacketLength() {
		int ret = 0;
		for (Field field : fields) {
			ret += field.getDataLength();
		}
		return ret;
	}

	public byte[] toByteArray() {
		if (data == null)
			buildPacket(Constant.seperator);
		return data;
	}

	public void addField(Field field) {
		fields.add(field);
	}

	/**
	 * Example: one field "ab" of type S with value "1" fills offsets 0 to 8 with 'a','b',0,'S',
	 * the width and the scale. '1',0 go at 9 and 10, for a total of 11, matching getDataLength
	 * 2+1+8.
	 */
	public void buildPacket(char seperator) {
		data = new byte[getPacketLength()];
		int nameoff = 0;
		int valueoff = getFieldNamesLen();
		for (Field field : fields) {
			System.arraycopy(field.getName().getBytes(), 0, data, nameoff,
					field.getName().getBytes().length);
			nameoff += field.getName().getBytes().length;
			data[nameoff++] = Constant.seperator_null;
			data[nameoff++] = (byte) field.getType();
			System.arraycopy(Tool.intToByte(field.getWidth().intValue(), true),
					0, data, nameoff, 4);
			nameoff += 4;
			data[nameoff++] = field.getScale();

			System.arraycopy(field.getValue(), 0, data, valueoff,
					field.getValue().length);
			valueoff += field.getValue().length;
			data[valueoff++] = Constant.seperator_null;
		}
	}

	/**
	 * 7 = name terminator + type + 4 width bytes + scale.
	 */
	public int getFieldNamesLen() {
		int ret = 0;
		for (Field field : fields) {
			ret += field.getName().length() + 7;
		}
		return ret;
	}

	public void putInByteArray(ByteArray byteArray) {
	}

	/**
	 * Number of fields, or 0 if the list is null.
	 */
	public int size() {
		return fields == null ? 0 : fields.size();
	}
}
