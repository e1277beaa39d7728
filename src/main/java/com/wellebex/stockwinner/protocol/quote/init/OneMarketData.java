/*
 * Decodes one market block: a variable-length CommBourseInfo, then a stock count and a reserved
 * word, then that many 32-byte SimpleCodeInfo entries. The total bytes consumed go into length,
 * which AnsInitialData uses to find the next block.
 */
package com.wellebex.stockwinner.protocol.quote.init;

import com.wellebex.stockwinner.publiclib.SimpleCodeInfo;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class OneMarketData {
	private CommBourseInfo info;
	
	private short size;			//个股数目
	private short reserved;
	private List<SimpleCodeInfo> codeInfos;
	private int length;

	public OneMarketData(byte[] in_buffer) {
		this(in_buffer, 0);
	}
	
	public OneMarketData(byte[] in_buffer, int in_offset) {
		int offset = in_offset;
		info = new CommBourseInfo(in_buffer, offset);
		// The bourse info's size depends on its type count, so the cursor must advance by
		// getLength rather than by a constant.
		offset += info.getLength();
		this.size = Tool.byteToShort(in_buffer, offset);
		offset += 2;
		reserved = Tool.byteToShort(in_buffer, offset);
		offset += 2;
		
		// Reads no more entries than fit: with size 4 and 100 bytes left, 100 / 32 gives 3
		// entries.
		int available = Math.max(0, (in_buffer.length - offset) / 32);
		int codeCount = Math.max(0, Math.min(size, available));
		codeInfos = new ArrayList<SimpleCodeInfo>(codeCount);
		for(int i = 0; i < codeCount; ++i)
		{
			SimpleCodeInfo codeInfo = new SimpleCodeInfo(in_buffer, offset);
			offset += 32;
			codeInfos.add(codeInfo);
		}
		length = offset - in_offset;
	}
	
	public CommBourseInfo getInfo() {
		return info;
	}

	public void setInfo(CommBourseInfo info) {
		this.info = info;
	}

	public short getSize() {
		return size;
	}

	public void setSize(short size) {
		this.size = size;
	}

	public short getReserved() {
		return reserved;
	}

	public void setReserved(short reserved) {
		this.reserved = reserved;
	}

	public int getLength() {
		return length;
	}

	public List<SimpleCodeInfo> getCodeInfos() {
		return codeInfos;
	}
}
