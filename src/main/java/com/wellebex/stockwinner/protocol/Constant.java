/*
 * Shared protocol settings: the GBK character set, the version byte, field separators, a fixed
 * request prefix and closing brace, two-byte and four-byte header marks, error and answer key
 * names, and failure codes, plus a rolling sender id counter.
 */
package com.wellebex.stockwinner.protocol;

import java.nio.charset.Charset;

public class Constant {
	
	public static final Charset CHARSET = Charset.forName("GBK");
	public static final String ENCODE = "GBK";
	public static final byte VERSION = 0x21;
	public static final char seperator = 0x01;
	public static final byte seperator_byte = 0x01;
	public static final boolean netorder = true;
	public static final char seperator_ar2 = 0x04;
	public static final char seperator_null = 0x00;
	/**
	 * These call getBytes() with no argument, so they use the platform default charset, not
	 * CHARSET.
	 */
	public static final byte[] REQSTRBYTES = "jyreq=hsreq\n[hsreq]{".getBytes();
	public static final byte[] RIGHTBRACKETS = "}".getBytes();
	
	public static final byte[] HEADER = new byte[] {(byte)0xbc,(byte)0x1d};
	public static final byte[] QHEADER = new byte[] {0x32,0x30,0x30,0x33};
	public static final byte[] JRHEADER = new byte[] {(byte)0xbb,(byte)0x1d};
	
	public static final String ERROR_NO = "error_no";
	public static final String ERROR_INFO = "error_info";
	
	public static final String ERRORNO = "errorno";
	public static final String ERRORMESSAGE = "errormessage";
	public static final String ANSKEY = "jyans";
	
	public static final short SENDFAILED = -101;
	public static final short ASYFAILED		   = -102;
	
	private static byte senderId = 1;
	
	/**
	 * Increments a static byte. After 127 it wraps to -128, and when it reaches 0 it is bumped to
	 * 1, so 0 is never returned.
	 */
	public static byte getSenderId() {
		senderId++;
		if (senderId==0) {
			senderId+=1;
		}
		return senderId;
	}
}
