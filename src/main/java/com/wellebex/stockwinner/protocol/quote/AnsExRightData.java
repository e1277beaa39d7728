/*
 * Parses an answer that lists ex-rights records per stock code. After the shared header and a
 * 16-byte head it reads a code count, a version byte and a per-record element size. For each code
 * it skips two bytes, takes a six-byte code and an int record count, then decodes that many
 * ExRight records at a stride of the element size. The lists are keyed by code in datas, so a
 * repeated code keeps the later list.
 */
package com.wellebex.stockwinner.protocol.quote;

import com.wellebex.stockwinner.util.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnsExRightData extends QuoteAnswer {
	short mSize, mElementSize;
	byte version;

	public AnsExRightData(byte[] data, int len) {
		super(data, len);
		int pos = len;
		int toffset = pos + 16;
		mSize = Tool.byteToShort(data, toffset);
		toffset += 2;
		version = data[toffset];
		toffset += 1;
		mElementSize = Tool.byteToShort(data, toffset);
		toffset += 2;
		datas = new HashMap<String, List<ExRight>>();
		List<ExRight> exList = null;
		for (int i = 0; i < mSize; i++) {
			toffset += 2;
			String code = new String(data, toffset, 6);
			toffset += 6;

			int b = Tool.byteToInt(data, toffset);
			toffset += 4;
			exList =new ArrayList<ExRight>();
			for (int j = 0; j < b; j++) {
				exList.add(new ExRight(data, toffset));
				// Moving by the announced element size rather than the 20 bytes ExRight reads lets
				// longer records be skipped over.
				toffset += mElementSize;
			}
			datas.put(code, exList);
		}
	}
	Map<String, List<ExRight>> datas = null;

	public Map<String, List<ExRight>> getDatas() {
		return datas;
	}

	public List<ExRight> getExRightList(String code) {
		return datas.get(code);
	}

	/**
	 * One record: an int time in seconds followed by four floats.
	 */
	public static class ExRight {
		public static final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
		private int mTime;
		public float mSg, mPg, mPgPrice, mGive;

		public ExRight(byte[] data, int len) {
			mTime = Tool.byteToInt(data, len);
			len += 4;
			mSg = Tool.byteToFloat(data, len);
			len += Float.SIZE / 8;
			mPg = Tool.byteToFloat(data, len);
			len += Float.SIZE / 8;
			mPgPrice = Tool.byteToFloat(data, len);
			len += Float.SIZE / 8;
			mGive = Tool.byteToFloat(data, len);
		}

		public String getDate() {
			Date date =new Date();
			// Multiplying by 1000L works in long arithmetic, so seconds turn into milliseconds
			// without int overflow; formatting uses the default time zone.
			date.setTime(mTime*1000L);
			return dateFormat.format(date);
		}

		public int getDateInt() {
			Date date =new Date();
			date.setTime(mTime*1000L);
			// The yyyyMMdd text is always eight digits, so it fits an int.
			return Integer.parseInt(dateFormat.format(date));
		}
	}
}
