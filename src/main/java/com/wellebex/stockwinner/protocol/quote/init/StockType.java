/*
 * Describes one stock category of a market: its name, type, stock total, price offset, precision,
 * times and twelve trading periods. Instances come either from an 80-byte wire record or from a
 * shared default. The default has its first two periods filled in and the other ten marked unused
 * with -1. getStockDefault(CodeInfo) hands out per-caller copies of that default, with periods set
 * by market.
 */
package com.wellebex.stockwinner.protocol.quote.init;

import com.wellebex.stockwinner.protocol.quote.TypeTime;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.Tool;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class StockType {
	/**
	 * 20 name bytes, plus six 2-byte shorts, plus twelve 4-byte periods: 20 + 12 + 48 = 80.
	 */
	public static final int LENGTH = 80;
	
	private String typeName;
	private short stockType;		//市场类型
	private short total;			//个股总数目
	private short offset;			//偏移价格
	private short priceUnit;		//精度
	private short totalTime;		//总时间
	private short curTime;			//当前显示时间
	/**
	 * The byte constructor fills this with exactly twelve entries; on the default instance the
	 * static block replaces this list.
	 */
	private List<TypeTime> times = new ArrayList<TypeTime>(12);
	
	public void setStockType(short stockType) {
		this.stockType = stockType;
	}

	/**
	 * Returns the one shared instance, so changes to it, such as setStockType or edits to the
	 * getTimes list, reach every caller.
	 */
	public static StockType getStockDefault()
	{
		return stockdefault;
	}
	
	/**
	 * Static initializers run in textual order, so this runs before the static block below, and
	 * stockdefault is non-null there.
	 */
	private static StockType stockdefault = new StockType();
	
	// 港股时间
	public static StockType getStockDefault(CodeInfo codeInfo){
		// Returns a separate copy of the default, so each caller keeps its own periods.
		// Times are minutes from midnight: 570 to 720 is 9:30 to 12:00.
		StockType result = new StockType();
		result.typeName = stockdefault.typeName;
		result.stockType = stockdefault.stockType;
		result.total = stockdefault.total;
		result.offset = stockdefault.offset;
		result.priceUnit = stockdefault.priceUnit;
		result.totalTime = stockdefault.totalTime;
		result.curTime = stockdefault.curTime;
		// The list is new but holds the same TypeTime objects, so set replaces entries instead of
		// changing objects the default still uses.
		result.times = new ArrayList<TypeTime>(stockdefault.times);
		if (Public.isHKStock(codeInfo.getCodeType())) {
			result.times.set(0, new TypeTime((short) 570, (short) 720));
			result.times.set(1, new TypeTime((short) 810, (short) 960));
		} else {
			result.times.set(0, new TypeTime((short) 570, (short) 690));
			result.times.set(1, new TypeTime((short) 780, (short) 900));
		}
		return result;
	}
	
	static
	{
		stockdefault.times = new ArrayList<TypeTime>();
		stockdefault.times.add(new TypeTime((short)570, (short)690));
		stockdefault.times.add(new TypeTime((short)780, (short)900));
		
		TypeTime tmp = null;
		for(int i = 0 ; i < 10; ++i)
		{
			tmp = new TypeTime((short)-1, (short)-1);
			stockdefault.times.add(tmp);
		}
	}
	
	private StockType()
	{
		
	}
	
	public StockType(byte in_buffer[], int in_offset)
	{
		int offset = in_offset;
		try {
			typeName = new String(in_buffer, offset , 20, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			// On failure typeName stays null and parsing continues with the fields that follow.
			e.printStackTrace();
		}
		offset += 20;
		
		stockType = Tool.byteToShort(in_buffer, offset);
		offset += 2;
		total = Tool.byteToShort(in_buffer, offset);
		offset += 2;
		// The field offset is the price offset, while the local offset is the read cursor.
		this.offset = Tool.byteToShort(in_buffer, offset);
		offset += 2;
		priceUnit = Tool.byteToShort(in_buffer, offset);
		offset += 2;

		totalTime = Tool.byteToShort(in_buffer, offset);
		offset += 2;
		curTime = Tool.byteToShort(in_buffer, offset);
		offset += 2;
		
		TypeTime tmp = null;
		for(int i = 0 ; i < 12; ++i)
		{
			tmp = new TypeTime(in_buffer, offset);
			times.add(tmp);
			offset += TypeTime.LENGTH;
		}
		
		assert (getLength() == offset - in_offset);
	}
	
	public StockType(byte in_buffer[])
	{
		this(in_buffer, 0);
	}
	
	public int getLength()
	{
		return LENGTH;
	}

	public String getTypeName() {
		return typeName;
	}

	public short getStockType() {
		return stockType;
	}

	public short getTotal() {
		return total;
	}

	public short getOffset() {
		return offset;
	}

	public short getPriceUnit() {
		return priceUnit;
	}

	public short getTotalTime() {
		return totalTime;
	}

	public short getCurTime() {
		return curTime;
	}

	public List<TypeTime> getTimes() {
		return times;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("name:" + typeName);
		buffer.append(",type:" + stockType);
		buffer.append(",total:" + total);
		buffer.append(",priceUnit:" + priceUnit);
		buffer.append(",totalTime:" + totalTime);
		buffer.append(",curTime:" + curTime);
		return buffer.toString();
	}

	/**
	 * 小数点位数，取自第12个时间段的闭市时间
	 */
	public short getPriceDecimal(){
		// Index 11 is the last of the twelve periods; on the default instance that entry is (-1,
		// -1), so this returns -1.
		TypeTime typeTime = getTimes().get(11);
		return typeTime.getCloseTime();
	}
}
