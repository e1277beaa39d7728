/*
 * Builds the 128-byte login packet: the user name fills bytes 0–63 and the password bytes 64–127,
 * each encoded with the platform default charset and padded with zeros. putInByteArray uses
 * Arrays.copyOf to pad or cut each value to exactly 64 bytes, while toByteArray copies into a
 * fresh zeroed array. A null field leaves its half all zero.
 */
package com.wellebex.stockwinner.protocol.quote;

import java.util.Arrays;

import com.wellebex.stockwinner.util.ByteArray;

/**
 *
 * <pre>
 * 帐户登录请求包
 * </pre>
 */
public class LoginRequest implements QuoteRequest{

	public static final int LENGTH = 128;

	public String m_user;// 用户名
	public String m_pwd;// 密码


	@Override
	public int getLength() {
		return LENGTH;
	}

	@Override
	public void putInByteArray(ByteArray byteArray) {
		byteArray.write(Arrays.copyOf(m_user == null ? new byte[0] : m_user.getBytes(), 64), 0, 64);
		byteArray.write(Arrays.copyOf(m_pwd == null ? new byte[0] : m_pwd.getBytes(), 64), 0, 64);
	}
	@Override
	public byte[] toByteArray() {
		byte[] ret = new byte[LENGTH];
		if (m_user != null) {
			byte[] temp = m_user.getBytes();
			System.arraycopy(temp, 0, ret, 0, temp.length);
		}
		
		if (m_pwd != null) {
			byte[] temp = m_pwd.getBytes();
			System.arraycopy(temp, 0, ret, 64, temp.length);
		}
		
		return ret;
	}

}
