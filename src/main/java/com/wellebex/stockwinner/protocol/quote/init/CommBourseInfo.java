/*
 * Decodes one market's description and records in length how many bytes it consumed, so the caller
 * can step past it. The layout is a 32-byte header (20-byte name, market type, type count, date,
 * CRC) followed by fixed 80-byte StockType records.
 */
package com.wellebex.stockwinner.protocol.quote.init;

import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class CommBourseInfo {

	private String typeName;
	private short marketType;			//市场类型
	
	private short count;				//下面的类型个数
	private long date;					//相关的市场日期
	private long  crc;					//CRC校验码
	private List<StockType> types;		//市场类型的明细列表
	private int length;
	public int getLength() {
		return length;
	}

	public CommBourseInfo(byte in_buffer[])
	{
		this(in_buffer, 0);
	}
	
	public CommBourseInfo(byte in_buffer[], int in_offset)
	{
		int offset = in_offset;
		// Decoded with the platform default charset, unlike StockType, which asks for GBK.
		typeName = new String(in_buffer, offset , 20).trim();
		offset += 20;
		marketType = Tool.byteToShort(in_buffer, offset);
		offset += 2;
		count = Tool.byteToShort(in_buffer, offset);
		offset += 2;
		
		date = Tool.byteToLong(in_buffer, offset);
		offset += 4;
		crc = Tool.byteToLong(in_buffer, offset);
		offset += 4;
		// Caps the record count at what fits: with count 5 and 200 bytes left, 200 / 80 gives 2,
		// so only two types are read. A negative count gives none.
		int available = Math.max(0, (in_buffer.length - offset) / StockType.LENGTH);
		int typeCount = Math.max(0, Math.min(count, available));
		types = new ArrayList<StockType>(typeCount);
		for(int i = 0; i < typeCount; ++i)
		{
			StockType type = new StockType(in_buffer, offset);
			offset += StockType.LENGTH;
			types.add(type);
		}
		length = offset - in_offset;
	}

	public String getTypeName() {
		return typeName;
	}

	public short getMarketType() {
		return marketType;
	}

	public short getCount() {
		return count;
	}

	public long getDate() {
		return date;
	}

	public long getCrc() {
		return crc;
	}

	public List<StockType> getTypes() {
		return types;
	}

}
