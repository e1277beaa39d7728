/*
 * Utility helpers: a once-a-month reset of the stored traffic statistics, a date string, and
 * parsing or building byte data for sector lists and names, with GBK for text. The byte parsers
 * read fixed offsets from the start of a response buffer and use the count stored at offset 16.
 */
package com.wellebex.stockwinner.util;

import android.content.Context;

import com.wellebex.stockwinner.publiclib.CodeInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

public class CommUtil {

	// 清除上月流量统计
	public static void clearLastMonthTrafficStatistics(Context ctx) {
		// The stored flag makes the reset happen once on the first of the month even if this is
		// called many times that day, and any later day clears the flag so the next first resets
		// again.
		Calendar nowCalendar = Calendar.getInstance();
		// 如果是一号记录需要把前一个月清除0
		if (nowCalendar.get(Calendar.DAY_OF_MONTH) == 1) {
			if (!PreferencesUtil.hasClearTrafficStatistics(ctx)) {
				PreferencesUtil.setHasClearTrafficStatistics(ctx, true);
				PreferencesUtil.setMonthTrafficStatistics(ctx, 0L);
			}
		} else {
			if (PreferencesUtil.hasClearTrafficStatistics(ctx)) {
				PreferencesUtil.setHasClearTrafficStatistics(ctx, false);
			}
		}
	}

	public static String getStrDate() {
		Calendar c = Calendar.getInstance();
		// The month is incremented because Calendar months start at 0; no field is zero-padded.
		String date = c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1)
				+ "/" + c.get(Calendar.DAY_OF_MONTH);
		return date;
	}

	public static ArrayList<CodeInfo> parseRegionInfo(byte data[]) {
		System.out.println("pData.length==" + data.length);
		ArrayList<CodeInfo> result = new ArrayList<CodeInfo>();
		// A count is read at offset 16 and five more bytes are skipped, so records start at offset
		// 21 and each takes 12 bytes, parsed by the CodeInfo constructor from its start. Example:
		// a count of 2 reads records at 21 and 33.
		int nBegin = 16;
		short nSize = Tool.byteToShort(data, nBegin);
		nBegin += 2;
		nBegin += 1;
		nBegin += 2;
		System.out.println("nSize" + nSize);
		for (int i = 0; i < nSize; i++) {
			result.add(new CodeInfo(data, nBegin));
			nBegin += 8;
			nBegin += 4;
		}

		return result;
	}

	/**
	 * 将名称转换为32字节的gbk编码数组
	 * @param s
	 * @return byte数组
	 */
	public static byte[] regionStringToByte(String s) {
		byte[] result = new byte[32];
		byte[] byteResult = null;
		try {
			// Default-charset bytes are reread as UTF-8 and re-encoded as GBK, then copied into a
			// fixed 32-byte buffer: longer results are cut at 32 bytes and shorter ones are
			// zero-padded. Example: four Chinese characters take 8 GBK bytes, followed by 24
			// zeros.
			byteResult = new String(s.getBytes(), "utf-8").getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} // utf-8转化为gbk
		int len = byteResult.length;
		for (int i = 0; i < result.length; i++) {
			if (i < len) {
				result[i] = byteResult[i];
			} else {
				result[i] = 0x00;
			}
		}

		return result;
	}

	/**
	 * 板块行情板块名字
	 */
	public static String parseBanKuaiName(byte data[]) {
		try {
			System.out.println("pData.length==" + data.length);
			String[] bk = null;
			byte[] b = null;
			int nBegin = 16;
			// The name text starts at offset 20, after the count at 16 and two more bytes; the
			// last byte is left out, the rest is decoded as GBK and cut at the first NUL. A zero
			// count or an encoding failure returns null.
			short nSize = Tool.byteToShort(data, nBegin);
			nBegin += 2;
			nBegin += 2;
			System.out.println("nSize" + nSize);
			if (nSize != 0) {
				b = new byte[data.length - nBegin - 1];
				System.arraycopy(data, nBegin, b, 0, b.length);
				bk = new String(b, "gbk").split("\0");
				if (bk.length != 0)
					return bk[0];
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
