/*
 * Reads fields out of a query result record whose layout follows the caller's setList. Each lookup
 * walks setList from the record start, adding 8 bytes for type 0, 16 bytes for type 1 and 4 bytes
 * for any other type. Previous close and lot size are looked up once and cached, so later calls
 * reuse the values found with the first setList.
 */
package com.wellebex.stockwinner.protocol.quote.realtime;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.Tool;

import java.io.UnsupportedEncodingException;

/** 查询数据解析
 */
public class HSQueryData {
	public static final int LENGTH = 40;

	private CodeInfo mCodeInfo;
	private byte[] buffer;
	private int mOffset;
	private int mClosePrice = -1;
	private int mHand = -1;

	public HSQueryData(byte[] buffer, int startpos) {
		// A record is kept only when more than 8 bytes remain after startpos. Otherwise buffer
		// stays null and every lookup returns 0 or null.
		if (buffer.length - startpos > 8) {
			mCodeInfo = new CodeInfo(buffer, startpos);
			mOffset = startpos;
			this.buffer = buffer;
		}
	}

	/**
	 * 代码
	 * @return
	 */
	public String getCode() {
		return mCodeInfo != null ? mCodeInfo.getCode() : null;
	}

	/**
	 * 价格
	 * @param setList
	 * @param fieldId
	 * @return
	 */
	public int getPrice(short[] setList, int fieldId) {
		return getIntegerFiled(setList, fieldId);
	}

	/**
	 * 数量
	 * @param setList
	 * @param fieldId
	 * @return
	 */
	public int getVolume(short[] setList, int fieldId) {
		return getIntegerFiled(setList, fieldId);
	}

	/**
	 * 从请求列表中找到指定的字段值，并转换成int
	 * @param setList
	 * @param fieldId
	 * @return
	 */
    public int getIntegerFiled(short [] setList, int fieldId) {
    	// Example: setList {0, 1, 2} with fieldId 2 gives an offset of mOffset + 8 + 16. A fieldId
    	// of 0 or 1 never stops the walk, because those types are matched first. A fieldId not in
    	// setList leaves the offset past the last field.
    	int offset = mOffset;
    	for (short type : setList) {
    		if (0 == type) {
    			offset += 8;
    		} else if (1 == type) { // 证券名称
    			offset += 16;
    		} else if (type == fieldId) { // 找到了指定的字段所在的位置
    			break;
    		} else {
    			offset += 4;
    		}
    	}
    	if (buffer == null || (offset + 4) > buffer.length) {
    		return 0;
    	}
    	return Tool.byteToInt(buffer, offset, true);
	}

	/**
	 * 证券名称
	 * @param setList
	 * @return
	 */
	public String getCodeName(short [] setList) {
    	// The walk stops at type 1. With setList {0, 1}, the name starts at mOffset + 8 and is
    	// read as 16 GBK bytes, then trimmed.
    	int offset = mOffset;
    	for (short type : setList) {
    		if (0 == type) {
    			offset += 8;
    		} else if (1 == type) {
    			break;
    		} else {
    			offset += 4;
    		}
    	}
		String retVal = null;
		if (buffer == null || (offset + 16) > buffer.length) {
			return retVal;
		}
		try {
			retVal = new String(buffer, offset, 16, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	public String getPriceStr(short[] setList, int fieldId) {
		int nprice = getPrice(setList, fieldId);
		// Prices are stored in thousandths, so 12345 becomes 12.345 before the code's own format
		// is applied.
		return mCodeInfo == null ? null : mCodeInfo.getPriceFormat().format(nprice / 1000f);
	}

	/**
	 * 港股数量(股) 转 手
	 * @param setList
	 * @param fieldId
	 * @return
	 */
	public int getHKVolumeHand(short[] setList, int fieldId) {
		int vol = getVolume(setList, fieldId);
		if (mHand == -1)
			setHKHand(setList);
		return vol / mHand;
	}

	/**
	 * 港股每手股数，取不到时按1处理
	 */
	private void setHKHand(short[] setList) {
		// Field 149 holds the lot size. A value of 0 (also returned when the field is absent) or
		// -1 becomes 1, so getHKVolumeHand never divides by zero. Example: volume 5000 with a lot
		// of 500 gives 10.
		mHand = getIntegerFiled(setList, 149);
		if (mHand == -1)
			mHand = 1;
		else if (mHand == 0)
			mHand = 1;
	}

	/**
	 * 和昨收比较
	 * @param setList
	 * @return
	 */
	public int compareWithPrevClose(short[] setList, int price) {
		int ret = 0;
		if (mClosePrice == -1)
			setClosePirce(setList);
		// A zero previous close, which a missing field also produces, makes every price compare as
		// 0.
		if (mClosePrice == 0) {
			ret = 0;
		} else {
			ret = price > mClosePrice ? 1 : price == mClosePrice ? 0 : -1; // 大于昨收则为1，等于昨收为0，小于昨收为-1
		}
		return ret;
	}

	/**
	 * 昨收价
	 * @param setList
	 */
	private void setClosePirce(short[] setList) {
		mClosePrice = getPrice(setList, 2);
	}

	public CodeInfo getmCodeInfo() {
		return mCodeInfo;
	}

	public void setmCodeInfo(CodeInfo mCodeInfo) {
		this.mCodeInfo = mCodeInfo;
	}

}
