/*
 * Parses a query-data answer. After the 16-byte header it reads a 2-byte count, skips 2 reserved
 * bytes, then reads that many 40-byte HSQueryData records. A record with a non-null code goes into
 * both a map keyed by code and a list in arrival order. The two getQueryData overloads read from
 * these.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import com.wellebex.stockwinner.protocol.quote.QuoteAnswer;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询数据集合应答包
 *
 */
public class AnsConfigReal extends QuoteAnswer
{
	/**
	 * 数据数量
	 */
	private short size;
	
	/**
	 * 按代码索引的数据集合
	 */
	private Map<String, HSQueryData> mMap;
	
	/**
	 * 数据列表
	 */
	private List<HSQueryData> mList;

	public short getSize()
	{
		return size;
	}

	public void setSize(short size)
	{
		this.size = size;
	}

	
	/**
	 * 
	 * @param buff
	 * @param offset
	 */
	public AnsConfigReal(byte[] buff, int offset) 
	{
		super(buff, offset);
		int position = offset +16;
		
		this.size = Tool.byteToShort(buff, position);
		position += 2;
		
		position += 2;  //保留字段
		
		// When size is 0 or less, the map and list stay null. Both lookups return null in that
		// case.
		if (this.size > 0)
		{
			mMap = new HashMap<String, HSQueryData>();
			mList = new ArrayList<HSQueryData>();
			for (int i=0; i< size ; i++)
			{
				HSQueryData hsqData = new HSQueryData(buff, position);
				
				if (hsqData.getCode() != null)
				{
					// For a duplicate code, the map keeps the last record while the list keeps
					// every one.
					mMap.put(hsqData.getCode(), hsqData);
					mList.add(hsqData);
				}
				
				// Advances 40 bytes even for skipped records so the next record stays aligned.
				// Because skipped records shorten the list, list indexes can differ from record
				// positions.
				position += 40;
				
			}
 		}
	}
	
	
	public HSQueryData getQueryData(String code)
	{
		if (mMap == null)
		{
			return null;
		}
		return mMap.get(code);
	}
	
	public HSQueryData getQueryData(int pos)
	{	
		// pos is checked against both size and the list size, since skipped records can make the
		// list shorter than size.
		if (pos >= size || pos < 0 || mList == null || pos >= mList.size())
		{	
			return null;
		} 
		else
		{
			return mList.get(pos);
		}
	}
}
