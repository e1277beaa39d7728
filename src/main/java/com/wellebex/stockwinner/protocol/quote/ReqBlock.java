/*
 * Serialises a block name as a fixed 32-byte GBK field. toByteArray copies at most 32 encoded
 * bytes into a zeroed array, so a longer name is cut and a shorter one padded, e.g. four Chinese
 * characters take 8 bytes and leave 24 zeros. putInByteArray passes the bytes and the 32 limit to
 * ByteArray.write; for a null name or an encoding failure it only advances the position by 32.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.ByteArray;

import java.io.UnsupportedEncodingException;

public class ReqBlock implements QuoteRequest {

    public final static int LENGTH = 32;//板块名称长度
    
    public String mBlockName;
    
	@Override
	public int getLength() {
		return LENGTH;
	}

	@Override
	public void putInByteArray(ByteArray byteArray) {
		try {
			if (mBlockName != null) {
				byteArray.write(mBlockName.getBytes("GBK"),LENGTH);
			}
			else {
				byteArray.position+=LENGTH;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			byteArray.position+=LENGTH;
		}
	}

	@Override
	public byte[] toByteArray() {
		byte[] ret = new byte[LENGTH];
		
		try {
			if (mBlockName != null){
				byte[] nb = mBlockName.getBytes("GBK");
				
				if (nb.length >= LENGTH) {
					System.arraycopy(nb, 0, ret, 0, LENGTH);
				}
				else {
					System.arraycopy(nb, 0, ret, 0, nb.length);
				}
			}
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();			
		}
		
		return ret;
	}

}
