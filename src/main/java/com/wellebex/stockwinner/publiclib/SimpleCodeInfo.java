/*
 * Holds one security's name, type and code, set through setters or parsed from a 24-byte record.
 */
package com.wellebex.stockwinner.publiclib;

import com.wellebex.stockwinner.util.Tool;

import java.io.UnsupportedEncodingException;

public class SimpleCodeInfo {
	private String mCodeName;
	private short  mCodeType;
	private String mCode;
	
	public SimpleCodeInfo(){
		
	}
	
	public SimpleCodeInfo(String code, short codeType) {
		mCode = code;
		mCodeType = codeType;
	}

	public SimpleCodeInfo(byte[] bytes, int offset) {
		try {
			// If GBK is unsupported the name stays null; type and code are still parsed.
			mCodeName = new String(bytes, offset, 16, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mCodeType = Tool.byteToShort(bytes, offset+16);
		// The 6-byte code is decoded with the platform default charset, unlike the GBK name.
		mCode = new String(bytes, offset+18,6).trim();
	}

	public void setCode(String code) {
		mCode = code;
	}
	
	public void setCodeType(short codeType) {
		mCodeType = codeType;
	}
	
	public String getCode() {
		return mCode;
	}
	
	public short getCodeType() {
		return mCodeType;
	}
	
	public void setCodeName(String codename) {
		mCodeName = codename;
	}
	
	public String getCodeName()
	{
		return mCodeName;
	}
	
}
