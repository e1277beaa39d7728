/*
 * One column of an ar2 request: a name, a one-letter type code, raw value bytes, a width and a
 * scale. The value constructors set width 255 and scale 4 and turn a null value into an empty
 * array. The String-only constructor encodes as GBK, while the Integer and typed constructors use
 * the default charset. getDataLength gives the bytes this field takes in ar2 NormalRequest's
 * packet.
 */
package com.wellebex.stockwinner.protocol.ar2;

import com.wellebex.stockwinner.protocol.Constant;

import java.io.UnsupportedEncodingException;

public class Field {

	private String name;
	private char type;
	private byte[] value;
	private Integer width;
	private byte scale;

	public class FieldNameType {
		public static final char S = 'S';
		public static final char I = 'I';
		public static final char R = 'R';
		public static final char F = 'F';
		public static final char C = 'C';
	}

	public Field(String name, byte[] value) {
		super();
		this.name = name;
		if (value == null) {
			this.value = new byte[0];
		} else {
			this.value = value;
		}
		this.type = FieldNameType.S;
		this.width = 255;
		this.scale = 4;
	}

	/**
	 * Leaves name, value and width null. Set them before getDataLength or packet building, which
	 * dereference all three.
	 */
	public Field() {
		super();
	}

	public Field(String name, String value) {
		super();
		this.name = name;
		if (value == null) {
			this.value = new byte[0];
		} else {
			try {
				this.value = value.getBytes(Constant.ENCODE);
			} catch (UnsupportedEncodingException e) {
				this.value = new byte[0];
			}
		}
		this.type = FieldNameType.S;
		this.width = 255;
		this.scale = 4;
	}

	public Field(String name, Integer value) {
		super();
		this.name = name;
		if (value == null) {
			this.value = new byte[0];
		} else {
			this.value = value.toString().getBytes();
		}
		this.type = FieldNameType.I;
		this.width = 255;
		this.scale = 4;
	}

	public Field(String paramField, String paramValue, char paramType) {
		this.name = paramField;
		if (paramValue == null) {
			this.value = new byte[0];
		} else {
			this.value = paramValue.getBytes();
		}
		this.type = paramType;
		this.width = 255;
		this.scale = 4;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public char getType() {
		return type;
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

	/**
	 * Uses the default charset, unlike the String constructor.
	 */
	public void setValue(String value) {
		this.value = value.getBytes();
	}

	public void setType(char type) {
		this.type = type;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public byte getScale() {
		return scale;
	}

	public void setScale(byte scale) {
		this.scale = scale;
	}

	/**
	 * Counts name + 0x00 + type + 4-byte width + scale + value + 0x00, which is name + value + 8.
	 * For example, name "acc" and value "123" give 3+3+8=14. This uses the name's char count,
	 * which matches its byte count only for single-byte characters.
	 */
	public int getDataLength() {
		return name.length() + value.length + 8;
	}

}
