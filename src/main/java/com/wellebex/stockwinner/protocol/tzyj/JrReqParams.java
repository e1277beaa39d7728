/*
 * Collects key=value request parameters and serializes them as text lines, each ended by a newline
 * byte (10).
 */
package com.wellebex.stockwinner.protocol.tzyj;

import com.wellebex.stockwinner.util.ByteArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JrReqParams {

	private List<String> requests=new ArrayList<String>();
	/**
	 * Running byte total kept by addRequest and used only by toByteArray to size its array.
	 */
	private int length;
	
	/*****
     * 添加请求参数
     * 
     * @param request  请求key
     * @param value  请求value
     */
	public void addRequest(String request,String value)
    {
        requests.add(request+"="+value);
        // The two extra bytes are the '=' and the trailing newline; addRequest("a","bc") adds
        // 1+2+2=5, matching "a=bc\n".
        length+=request.getBytes().length+value.getBytes().length+2;
    }
	
	public byte[] toByteArray() {
		byte reData[] = new byte[length];
		int offset = 0;
		Iterator<String> it = requests.iterator();
		while (it.hasNext()) {
			String str = it.next();
			System.arraycopy(str.getBytes(), 0, reData, offset,
					str.getBytes().length);
			offset += str.getBytes().length;
			reData[offset++] = 10;
		}
		return reData;
	}
	
	public void putInByteArray(ByteArray byteArray)
	{
		Iterator<String> it = requests.iterator();
		while (it.hasNext()) {
			String str = it.next();
			byteArray.write(str.getBytes());
			byteArray.write((byte)10);
		}
	}
	
	/**
	 * Recomputes the size from the stored strings instead of the length field, counting one
	 * newline byte per entry.
	 */
	public int getDataLength()
	{
		int length=0;
		Iterator<String> it = requests.iterator();
		while (it.hasNext()) {
			String str = it.next();
			length+=str.getBytes().length+1;
		}
		return length;
	}
}
