/*
 * Decodes a single stock's trend answer in one pass over the buffer. The layout is a 16-byte part
 * read by the superclass, a count, other data, a real-time block, then a run of price/volume
 * items. The count read here sets how many items follow.
 */
package com.wellebex.stockwinner.protocol.quote.trend;

import com.wellebex.stockwinner.protocol.quote.realtime.AbstractRealTimeData;
import com.wellebex.stockwinner.publiclib.StockOtherData;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.util.WinnerException;

import java.util.ArrayList;

/**
 * 个股分时返回对象实体
 *
 */
public class AnsTrendData extends AbstractTrend {
	private short size;

	private StockOtherData otherData;
	
	/**
	 * 从一整块返回的buffer中拆包<br>
	 * 真正的解析在调用父类构造函数的构造方法里实现
	 * 
	 * @param datas 返回的byte数组
	 * @throws WinnerException 
	 * 
	 */
	public AnsTrendData(byte[] datas) throws WinnerException {
		// Parsing always starts at offset 0 of the given array; the full array is then kept in
		// stream.
		this(datas, 0);
		this.stream = datas;
	}

	private AnsTrendData(byte[] datas, int offset) {
		super(datas, offset);
		
		// Skip the 16 bytes already handled by the superclass constructor.
		offset += 16;
		size = Tool.byteToShort(datas, offset);
		// Step past the 2-byte count and 2 more bytes that are not read, so other data starts at
		// byte 20.
		offset = offset + 2 + 2;
		otherData = new StockOtherData(datas, offset);
		// Other data spans 24 bytes, so the real-time block starts at byte 44.
		offset = offset + 24;
		realTime = AbstractRealTimeData.createEntity(mDataHead.m_nPrivateKey, datas, offset);
		// The real-time block is skipped by its maximum length, so items start at 44 +
		// getMaxLength() whatever concrete type createEntity returned.
		offset = offset + AbstractRealTimeData.getMaxLength();
		priceVolItems = new ArrayList<PriceVolItem>(size);
		// Each item takes PriceVolItem.LENGTH (8) bytes; with size 3 they sit at base, base+8 and
		// base+16. A negative size gives an empty list.
		for (int i = 0; i < size; i++) {
			PriceVolItem item = new PriceVolItem(datas, offset);
			priceVolItems.add(item);
			offset = offset + PriceVolItem.LENGTH;
		}
	}

	public StockOtherData getOtherData() {
		return otherData;
	}

	public short getSize() {
		return size;
	}
	
	@Override
	public AbstractRealTimeData getStockRealTime() {
		return realTime;
	}
	
	public void setSize(short size) {
		this.size = size;
	}

	public void setOtherData(StockOtherData otherData) {
		this.otherData = otherData;
	}
	
}
