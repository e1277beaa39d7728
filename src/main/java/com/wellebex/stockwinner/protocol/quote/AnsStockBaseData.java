/*
 * Parses an answer of per-stock base prices and offers lookup and formatted limits. After the
 * shared header of SUPERLENGTH bytes it reads a count, a version byte and a struct size. It then
 * decodes that many BaseData records, placed struct size plus eight bytes apart. Each record holds
 * a code of four to six characters, the previous close, a five-day volume and upper and lower
 * limits, all stored as integers that the float getters divide by 1000.
 */
package com.wellebex.stockwinner.protocol.quote;

import android.content.Context;

import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class AnsStockBaseData extends QuoteAnswer {

	private byte mStructSize;
	private List<BaseData> datas = null;


	public AnsStockBaseData(byte[] data, int len) {
		super(data, len);
		int pos = len;
		int toffset = pos + SUPERLENGTH;
		mSize = Tool.byteToShort(data, toffset);
		toffset += 2;
		version = data[toffset];
		toffset += 1;
		mStructSize = data[toffset];
		toffset += 1;
		datas = new ArrayList<BaseData>();
		// The stride adds eight to the struct size, matching the two skipped bytes and six code
		// bytes ahead of the fields.
		int size = mStructSize + 8;
		for (int i = 0; i < mSize; i++) {
			datas.add(new BaseData(data, toffset));
			toffset += size;
		}
	}
	/**
	 * Linear scan that returns the first record with the code, or null.
	 */
	public BaseData getBaseData(String code){
		for (BaseData o : datas) {
			if(o.code.equals(code))return o;
		}
		return null;
	}
	public List<BaseData> getBaseDataList() {

		return datas;
	}

	public static class BaseData {

		public BaseData(byte[] data, int len) {
			int toffset = len + 2;
			// This checks byte 4 before byte 5, so a zero at byte 4 always yields a four-character
			// code.
			if (data[toffset + 4] == 0) {
				code = new String(data, toffset, 4);
			} else if (data[toffset + 5] == 0) {
				code = new String(data, toffset, 5);
			} else
				code = new String(data, toffset, 6);
			toffset += 6;

			mPrevClose = Tool.byteToInt(data, toffset);
			toffset += 4;
			m5DayVol = Tool.byteToInt(data, toffset);
			toffset += 4;
			mUPPER_LIM = Tool.byteToInt(data, toffset);
			toffset += 4;
			mLOWER_LIM = Tool.byteToInt(data, toffset);

		}

		public String code;
		public int mPrevClose, m5DayVol, mUPPER_LIM, mLOWER_LIM;

		public float getPrevClose() {
			// A raw 12345 becomes 12.345.
			return (float)mPrevClose / (float)1000;
		}

		public float getUpperLimit() {
			return (float)mUPPER_LIM / (float)1000;
		}

		public float getLowerLimit() {
			return (float)mLOWER_LIM / (float)1000;
		}

		/**
		 * With no CodeInfo for the code it returns the raw integer as text; otherwise it applies
		 * the code's decimal format to that raw integer.
		 */
		public String getUpperLimitStr(Context cx) {
			CodeInfo ci = QuoteConfig.getCodeInfo(cx, code);
			if (ci == null)
				return String.valueOf(mUPPER_LIM);
			return Public.getCodeDecimalFormat(ci).format(mUPPER_LIM);
		}

		public String getLowerLimitStr(Context cx) {
			CodeInfo ci = QuoteConfig.getCodeInfo(cx, code);
			if (ci == null)
				return String.valueOf(mLOWER_LIM);
			return Public.getCodeDecimalFormat(ci).format(mLOWER_LIM);
		}

	}
}
