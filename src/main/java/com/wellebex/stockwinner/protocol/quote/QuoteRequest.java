/*
 * Contract for quote requests: report the byte length, and serialise into a supplied ByteArray or
 * into a new byte array.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.ByteArray;

/**
 * 行情请求接口
 */
public interface QuoteRequest  {
	/**
	 * 获取当前包的长度
	 */
	int getLength();

	/**
	 * 根据其传递进来的ByteArray装配自身包数据
	 * 
	 * @param byteArray
	 */
	void putInByteArray(ByteArray byteArray);

	byte[] toByteArray();
}
