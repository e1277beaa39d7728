/*
 * Parses the initial-data answer: after the header read by QuoteAnswer, it reads a market count
 * and an option word, then decodes one OneMarketData block per market. Blocks vary in size, so it
 * advances by each block's reported length.
 */
package com.wellebex.stockwinner.protocol.quote.init;

import com.wellebex.stockwinner.protocol.quote.QuoteAnswer;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class AnsInitialData extends QuoteAnswer {

	private short size; //市场数目
	private short option;//选项附加信息 
	private List<OneMarketData> marketData;
	
	
	/**
	 * Keeps a reference to the whole received buffer, so offsets into it stay relative to the
	 * original packet.
	 */
	private byte[] mStream = null;
	
	public byte[] getStream() {
		return mStream;
	}

	public AnsInitialData(byte[] in_buffer)
	{
		this(in_buffer, 0);
	}

	public AnsInitialData(byte[] in_buffer, int in_offset) {
		super(in_buffer, in_offset);
		int offset = in_offset + SUPERLENGTH;
		this.mStream = in_buffer;
		this.size = Tool.byteToShort(in_buffer, offset);
		offset += 2;
		
		option = Tool.byteToShort(in_buffer, offset);
		offset += 2;
		
		// Clamping to zero stops a negative count from making the ArrayList constructor throw.
		marketData = new ArrayList<OneMarketData>(Math.max(size, 0));
		// Stopping at the buffer end means a truncated packet yields fewer markets than size
		// reports.
		for(int i = 0; i < size && offset < in_buffer.length; ++i)
		{
			OneMarketData oneData = new OneMarketData(in_buffer, offset);
			offset += oneData.getLength();
			marketData.add(oneData);
		}
	}

	public short getSize() {
		return size;
	}

	public void setSize(short marketSize) {
		this.size = marketSize;
	}

	public short getOption() {
		return option;
	}

	public void setOption(short option) {
		this.option = option;
	}

	public List<OneMarketData> getMarketData() {
		return marketData;
	}

	public void setMarketData(List<OneMarketData> marketData) {
		this.marketData = marketData;
	}
}
