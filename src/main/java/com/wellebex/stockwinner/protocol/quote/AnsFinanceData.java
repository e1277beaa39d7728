/*
 * Parses a finance answer that holds a float vector per stock code and lets callers read fields by
 * index. After the shared header and a 16-byte head it reads a record count, a version byte and an
 * element size in bytes. Each record is two skipped bytes, a six-byte code and elementSize/4
 * floats. A single record is kept in mCode and mData, while several go into mDatas keyed by code,
 * and setCurCode points mData at one of them so that getValue(int) reads it.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.ByteArray;
import com.wellebex.stockwinner.util.Tool;

import java.util.HashMap;
import java.util.Map;

public class AnsFinanceData extends QuoteAnswer {
	public static final int CURRENTQUARTER = 0;
	public static final int PUBLICATIONDATE = 1;
	public static final int CAPITALIZATION_TOTAL = 2;
	public static final int CAPITALIZATION_NATIONAL = 3;
	public static final int CAPITALIZATION_INITIATOR = 4;
	public static final int CAPITALIZATION_CORPORATION = 5;
	public static final int CAPITALIZATION_B = 6;
	public static final int CAPITALIZATION_H = 7;
	public static final int CAPITALIZATION_PASS_A = 8;
	public static final int CAPITALIZATION_EMPLOYEE = 9;
	public static final int CAPITALIZATION_A2_GIVE = 10;
	public static final int FINANCE_TOTAL_ASSETS = 11;
	public static final int FINANCE_CURRENT_ASSETS = 12;
	public static final int FINANCE_CAPITAL_ASSETS = 13;
	public static final int FINANCE_UNBODIED_ASSETS = 14;
	public static final int FINANCE_LONG_INVESTMENT = 15;
	public static final int FINANCE_CURRENT_LIABILITIES = 16;
	public static final int FINANCE_LONG_LIABILITIES = 17;

	public static final int FINANCE_CAPITAL_ACCFUND = 18;
	public static final int FINANCE_PERSTOCK_ACCFUND = 19;
	public static final int FINANCE_PARTNER_RIGHT = 20;
	public static final int FINANCE_MAIN_INCOME = 21;
	public static final int FINANCE_MAIN_PROFIT = 22;
	public static final int FINANCE_OTHER_PROFIT = 23;
	public static final int FINANCE_TAKING_PROFIT = 24;
	public static final int FINANCE_YIELD = 25;
	public static final int FINANCE_SUBSIDY = 26;
	public static final int FINANCE_OTHER_INCOME = 27;
	public static final int FINANCE_LAST_PROFIT_LOSS = 28;
	public static final int FINANCE_TOTAL_PROFIT = 29;
	public static final int FINANCE_SCOT_PROFIT = 30;
	public static final int FINANCE_RETAINED_PROFITS = 31;
	public static final int FINANCE_UNPAID_PROFIT = 32;
	public static final int FINANCE_PER_UNPAID = 33;

	public static final int FINANCE_PER_INCOME = 34;
	public static final int FINANCE_PER_ASSETS = 35;
	public static final int FINANCE_ADJUST_PER_ASSETS = 36;
	public static final int FINANCE_PARTNER_RIGHT_RATIO = 37;

	public static final int FINANCE_ASSETS_YIELD = 38;

	short mSize;
	byte mVersion;
	short mElementSize;

	String mCode;
	float[] mData;
	Map<String, float[]> mDatas;
	/**
	 * Floats per record, the element size divided by four; any leftover bytes are ignored.
	 */
	private int mDataSize;

	public AnsFinanceData(byte[] data, int len) {
		super(data, len);
		int pos = len;
		int toffset = pos + 16;
		mSize = Tool.byteToShort(data, toffset);
		toffset += 2;
		mVersion = data[toffset];
		toffset += 1;
		mElementSize = Tool.byteToShort(data, toffset);
		// The record stride adds eight to the element size: two skipped bytes plus six code bytes.
		int terSize = mElementSize + 8;
		toffset += 2;
		if (mSize == 0) {
			return;
		}
		// With one record the values go directly into mCode and mData, and mDatas stays null.
		if (mSize == 1) {
			// An element size of 156 gives 39 floats.
			mDataSize = mElementSize / 4;
			mData = new float[mDataSize];
			toffset += 2;
			mCode = new String(data, toffset, 6);
			toffset += 6;
			for (int i = 0; i < mDataSize; i++) {
				mData[i] = Tool.byteToFloat(data, toffset);
				toffset += 4;
			}
		} else {
			mDataSize = mElementSize / 4;

			mDatas = new HashMap<String, float[]>();
			for (int i = 0; i < mSize; i++) {
				// ttoffset walks inside the current record while toffset jumps a whole stride, so
				// each record starts at its fixed position whatever was read within the previous
				// one.
				int ttoffset = toffset + 2;
				mCode = new String(data, ttoffset, 6);
				ttoffset += 6;
				// Each record needs its own array because the map stores it; after the loop mCode
				// and mData hold the last record parsed.
				mData = new float[mDataSize];
				for (int j = 0; j < mDataSize; j++) {
					mData[j] = Tool.byteToFloat(data, ttoffset);
					ttoffset += 4;
				}
				toffset += terSize;
				mDatas.put(mCode, mData);
			}
		}
	}

	/**
	 * An eight-byte request value written as a low int and then a high int; each EMASK constant is
	 * a single-bit value for use in these words.
	 */
	public static class KindType implements QuoteRequest {

		public static final int EMASK_DQJD = 1;
		public static final int EMASK_FBRQ = 1 << 1;
		public static final int EMASK_MGWFP = 1 << 1;
		public static final int EMASK_MGJZC = 1 << 3;
		public static final int EMASK_ZBGJJ = 1 << 18;
		public static final int EMASK_MGSY = 1 << 2;
		public static final int EMASK_GDQYB = 1 << 5;
		public static final int EMASK_ZGB = 1 << 2;
		public static final int EMASK_GJG = 1 << 3;
		public static final int EMASK_FFRG = 1 << 4;
		public static final int EMASK_FRG = 1 << 5;
		public static final int EMASK_ZSYL = 1 << 6;
		public static final int EMASK_HG = 1 << 7;
		public static final int EMASK_LTAG = 1 << 8;
		public static final int EMASK_ZGG = 1 << 9;
		public static final int EMASK_ZPG = 1 << 10;
		public static final int EMASK_TZMGJZ = 1 << 4;
		public static final int EMASK_TZSY = 1 << 25;
		public static final int EMASK_YYSR = 1 << 24;
		public static final int EMASK_BG = 1 << 6;
		public static final int EMASK_GDZC = 1 << 13;
		public static final int EMASK_YYWSZ = 1 << 27;
		public static final int EMASK_CQFZ = 1 << 17;
		public static final int EMASK_CQTZ = 1 << 15;
		public static final int EMASK_LDZC = 1 << 12;
		public static final int EMASK_WXZC = 1 << 14;
		public static final int EMASK_GDQY = 1 << 20;
		public static final int EMASK_LDFZ = 1 << 16;
		public static final int EMASK_LRZE = 1 << 29;
		/**
		 * 1 << 31 is Integer.MIN_VALUE, the sign bit of the word.
		 */
		public static final int EMASK_JLR = 1 << 31;
		public static final int EMASK_ZZC = 1 << 11;
		public static final int EMASK_ZYSR = 1 << 21;
		public static final int EMASK_ZYLR = 1 << 22;
		public static final int EMASK_QTLR = 1 << 23;
		public static final int EMASK_SHLR = 1 << 30;
		public static final int EMASK_MGGJJ = 1 << 19;
		public static final int EMASK_BTSR = 1 << 26;
		public static final int EMASK_WFPLR = 1;

		public static final int EMASK_SNSYTZ = 1 << 28;

		public int mHigh;
		public int mLow;

		@Override
		public void putInByteArray(ByteArray byteArray) {
			// Written low then high, the same order toByteArray uses.
			byteArray.write(mLow);
			byteArray.write(mHigh);
		}

		@Override
		public int getLength() {
			return 8;
		}

		@Override
		public byte[] toByteArray() {
			byte[] ret = new byte[getLength()];
			// Byte order inside each int is whatever Tool.intToByte produces.
			System.arraycopy(Tool.intToByte(mLow), 0, ret, 0, 4);
			System.arraycopy(Tool.intToByte(mHigh), 0, ret, 4, 4);
			return ret;
		}
	}

	/**
	 * Checks the single-record slot first, then the map. A null code, an out-of-range index or an
	 * unknown code gives -1, so a stored value of -1 cannot be told apart from a miss.
	 */
	public float getValue(String str, int index) {
		if (str != null && index < mDataSize && index >= 0) {
			if (mSize == 1 && str.equals(mCode)) {
				return mData[index];
			} else if (mDatas != null && mDatas.containsKey(str)) {
				return mDatas.get(str)[index];
			}
		}
		return -1;
	}

	/**
	 * Selects the record getValue(int) reads. In the single-record case mData stays as it is and
	 * only a matching code returns true. With several records mData is replaced by the map entry,
	 * so an unknown code leaves mData null and getValue(int) returns -1 until a known code is set.
	 */
	public boolean setCurCode(String str) {
		if (mSize > 0 && str != null) {
			if (mSize == 1 && (mCode.equals(str))) {
				return true;
			} else if (mDatas != null) {
				mData = mDatas.get(str);
				if(mData==null)return false;
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads from the record chosen at construction or by setCurCode; gives -1 when none is
	 * selected or the index is out of range.
	 */
	public float getValue(int index) {
		if (mData != null && index > -1 && index < mDataSize) {
			return mData[index];
		}
		return -1;
	}
}
