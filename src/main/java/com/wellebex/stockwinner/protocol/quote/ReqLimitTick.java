/*
 * Carries a CodeInfo in m_codeInfo; getLength returns 0, toByteArray returns null and
 * putInByteArray writes nothing.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.ByteArray;

public class ReqLimitTick implements QuoteRequest {

	public CodeInfo m_codeInfo;
	
	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public void putInByteArray(ByteArray byteArray) {
		
	}

	@Override
	public byte[] toByteArray() {
		return null;
	}

}
