/*
 * Builds a composite request that packs several AskData bodies under one header of type 0x8FFE.
 * addAskData records each body's length and grows the running length by two bytes for its length
 * slot plus the body itself. toByteArray then writes the QHEADER marker, the length, the 16-byte
 * DataHead, the count, the length table and each body without its own header. The buffer is length
 * plus eight bytes for the marker and length fields.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.sendandreceive.AskData;
import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class CompAskData implements QuoteRequest {
	private int length ;
	
	public CompAskData(){
		mDataHead.m_nType = (short)0x8FFE;
		askData = new ArrayList<AskData>();
		size = 0;
		this.askLength = new ArrayList<Short>();
		// Starts with the 16-byte DataHead and the 2-byte count; two bodies of 20 and 30 bytes
		// then give 18 + 2 + 20 + 2 + 30 = 72.
		length = 16+2;
	}
	

	
	private DataHead mDataHead = new DataHead();
	private List<AskData> askData;
	private short size;
	private List<Short> askLength;
	public void addAskData(AskData data){
		askData.add(data);
		size++;
		short len = (short) data.getLengthWithOutHeader();
		length+=2;
		askLength.add(len);
		length += len;
	}
	
	public DataHead getDataHead() {
		return mDataHead;
	}
	public short getSize() {
		return size;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public byte[] toByteArray() {
		check();
		byte[] retVal = new byte[length+4+4];
		int pos = 0;
		System.arraycopy(Constant.QHEADER, 0, retVal, pos, 4);
		pos += 4;
		byte[] temp = Tool.intToByte(length);
		System.arraycopy(temp, 0, retVal, pos, 4);
		pos += 4;
		System.arraycopy(mDataHead.toByteArray(), 0, retVal, pos, 16);
		pos += 16;
		// The count and each length are written low byte first.
		retVal[pos++] = (byte) (size & 0xff);
		retVal[pos++] = (byte) ((size >> 8) & 0xff);
		for (Short short1 : askLength) {
			short temps = short1.shortValue();
			retVal[pos++] = (byte) (temps & 0xff);
			retVal[pos++] = (byte) ((temps >> 8) & 0xff);
		}
		for (AskData s : askData) {
			// Each body's index is overwritten with the composite head's index, so bodies added
			// before that index was set still carry it.
			s.m_nIndex = mDataHead.m_nIndex;
			byte[] b =s.toByteArrayWithOutHeader();
			System.arraycopy(b, 0, retVal, pos, b.length);
			pos+=b.length;
		}
		return retVal;
	}
	/**
	 * Acts only when no body went through addAskData, taking the count from the list and adding
	 * each body's full length.
	 */
	public void check(){
		if(size<1){
			size = (short) askData.size();
			for (AskData s : askData) {
				this.length += s.getLength();
			}
		}

	}
	/**
	 * Has an empty body, so this request writes nothing through this path.
	 */
	@Override
	public void putInByteArray(ByteArray byteArray) {
		
	}
	
	
	
}
