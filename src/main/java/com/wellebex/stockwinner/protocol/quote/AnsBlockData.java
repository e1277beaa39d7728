/*
 * Parses a quote answer whose body takes one of two layouts, chosen by its leading size field.
 * After the base header and a 16-byte head, it reads a short size, a version byte and a short
 * element size. A size of zero means a count of blocks, each a zero-terminated GBK name followed
 * by an int count and that many zero-terminated GBK entry names, which fill blockinfo. Any other
 * size means a count of zero-terminated codes that fill codes, so at most one getter returns a
 * non-null result.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnsBlockData extends QuoteAnswer {
	short mSize, mElementSize;
	byte version;
	List<String> codes;
	Map<String, List<String>> blockinfo = null;

	public AnsBlockData(byte[] data, int len) {
		super(data, len);
		int pos = len;
		int toffset = pos + 16;
		mSize = Tool.byteToShort(data, toffset);
		toffset += 2;
		version = data[toffset];
		toffset += 1;
		mElementSize = Tool.byteToShort(data, toffset);
		toffset += 2;
		byte FGF = (byte) 0;
		int total = data.length;
		// Zero selects the block-name layout; any other value, negative included, selects the flat
		// code list.
		if(mSize == 0){
			try {
				int tempInt = Tool.byteToInt(data, toffset);
				int nBlockNum = tempInt;
				{
					toffset += 4;
					blockinfo = new HashMap<String, List<String>>();
					int temp = toffset;
					// entries are zero-terminated GBK strings
					for(int i= 0;i<nBlockNum&&temp<total;){
						// temp scans ahead while toffset marks where the current string starts, so
						// on a zero byte the string length is temp-toffset-1: a name "AB" plus its
						// terminator at offset 10 leaves temp at 13 and gives length 2.
						if(data[temp++]==FGF){
							i++;
							String blockName = new String(data,toffset,temp-toffset-1,"GBK");
							List<String> zbls=new ArrayList<String>();
							blockinfo.put(blockName, zbls);
							toffset=temp;
							// The entry count sits right after the terminator, so temp is moved by
							// the same four bytes to keep both cursors together.
							int zbCount = Tool.byteToInt(data, toffset);
							{
								toffset += 4;
								temp += 4;
								int j=0;
								for(j=0;j<zbCount&&temp<total;){
									if(data[temp++]==FGF){
										j++;
										String zbn = new String(data,toffset,temp-toffset-1,"GBK");
										zbls.add(zbn);
										toffset=temp;
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				int tempInt = Tool.byteToInt(data, toffset);
				int endEle = tempInt;
				{
					toffset += 4;
					// Capacity is clamped to the bytes left, since each code needs at least its
					// terminator byte; a negative count gives capacity zero.
					codes = new ArrayList<String>(Math.max(0, Math.min(endEle, total - toffset)));
					int temp = toffset;
					// temp<total ends the scan at the end of the array even if fewer strings than
					// counted are present.
					for(int i= 0;i<endEle&&temp<total;){
						if(data[temp++]==FGF){
							i++;
							// Codes use the platform default charset, not GBK like the block
							// names.
							String code = new String(data,toffset,temp-toffset-1);
							codes.add(code);
							toffset=temp;
						}
					}
			
				}		} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
	
	}

	public List<String> getCodes() {
		return codes;
	}
	public Map<String, List<String>> getBlockInfo() {
		return blockinfo;
	}

}
