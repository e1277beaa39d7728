/*
 * Reads and writes app settings in three SharedPreferences files: "fzzq" for general flags, text
 * and counters, "kline_norm" for comma-separated chart settings, and "faster_ip" for the chosen
 * server address and related flags. Each file is opened lazily by its own ensureInit method and
 * cached in a static field, so every accessor calls the matching one first. Writes use commit,
 * which saves synchronously and whose boolean result is ignored here; getters fall back to a
 * per-key default when nothing is stored.
 */
package com.wellebex.stockwinner.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

	private static SharedPreferences mSharedPreferences;

	private static SharedPreferences mSharedPreferences2;

	private static SharedPreferences mSharedPreferencesIP;

	

	/**
	 * Opens the "fzzq" file only on first use; later calls reuse the cached handle whatever
	 * Context they pass.
	 */
	private static void ensureInit(Context c) {
		if (mSharedPreferences == null) {
			mSharedPreferences = c.getSharedPreferences("fzzq", Context.MODE_PRIVATE);
		}
	}

	private static void ensureInit2(Context c) {
		if (mSharedPreferences2 == null) {
			mSharedPreferences2 = c.getSharedPreferences("kline_norm", Context.MODE_PRIVATE);
		}
	}

	public static int getServerIndex(Context c) {
		ensureInit(c);
		// Defaults to 0 when no index has been stored.
		return mSharedPreferences.getInt(SERVER_INDEX, 0);
	}

	public static void setServerIndex(Context c, int serverIndex) {
		ensureInit(c);
		mSharedPreferences.edit().putInt(SERVER_INDEX, serverIndex).commit();
	}

	

	public static long getMonthTrafficStatistics(Context c) {
		ensureInit(c);
		// Defaults to 0; the value is stored as a long, so it must be written through
		// setMonthTrafficStatistics and not as an int under the same key.
		return mSharedPreferences.getLong(MONTH_TRAFFIC_STATISTICS, 0);
	}

	public static void setMonthTrafficStatistics(Context c, long trafficStatistics) {
		ensureInit(c);
		mSharedPreferences.edit().putLong(MONTH_TRAFFIC_STATISTICS, trafficStatistics).commit();
	}

	public static boolean hasClearTrafficStatistics(Context c) {
		ensureInit(c);
		return mSharedPreferences.getBoolean(HAS_CLEAR_TRAFFIC_STATISTICS, false);
	}

	public static void setHasClearTrafficStatistics(Context c, boolean has) {
		ensureInit(c);
		mSharedPreferences.edit().putBoolean(HAS_CLEAR_TRAFFIC_STATISTICS, has).commit();
	}

	public static String getClientCarddUrl(Context c) {
		ensureInit(c);
		return mSharedPreferences.getString(CLIENT_CARD_URL, "");
	}

	public static void setClientCarddUrl(Context c, String url) {
		ensureInit(c);
		mSharedPreferences.edit().putString(CLIENT_CARD_URL, url).commit();
	}

	public static String getResetTrafficStatisticsTime(Context c) {
		ensureInit(c);
		// Returns a fixed placeholder text rather than an empty string when no time has been
		// saved.
		return mSharedPreferences.getString(RESET_TRAFFIC_STATISTICS_TIME, "无数据！");
	}

	public static void setResetTrafficStatisticsTime(Context c, String time) {
		ensureInit(c);
		mSharedPreferences.edit().putString(RESET_TRAFFIC_STATISTICS_TIME, time).commit();
	}

	public static boolean isActivateDown(Context c) {
		ensureInit(c);
		return mSharedPreferences.getBoolean(ACTIVATE_DOWN, false);
	}

	public static void setActivateDown(Context c, boolean has) {
		ensureInit(c);
		mSharedPreferences.edit().putBoolean(ACTIVATE_DOWN, has).commit();
	}

	public static boolean isActivated(Context c) {
		ensureInit(c);
		return mSharedPreferences.getBoolean(IS_ACTIVATED, false);
	}

	public static void setActivated(Context c, boolean has) {
		ensureInit(c);
		mSharedPreferences.edit().putBoolean(IS_ACTIVATED, has).commit();
	}

	public static String getPreviousNoticeTime(Context c) {
		ensureInit(c);
		return mSharedPreferences.getString(PREVIOUS_NOTICE_TIME, "");
	}

	public static void setPreviousNoticeTime(Context c, String time) {
		ensureInit(c);
		mSharedPreferences.edit().putString(PREVIOUS_NOTICE_TIME, time).commit();
	}

	public static boolean getIsShowNextTime(Context c) {
		ensureInit(c);
		// Defaults to true until saved as false.
		return mSharedPreferences.getBoolean(IS_SHOW_NEXT_TIME, true);
	}

	public static void setIsShowNextTime(Context c, boolean isShowNextTime) {
		ensureInit(c);
		mSharedPreferences.edit().putBoolean(IS_SHOW_NEXT_TIME, isShowNextTime).commit();
	}

	public static String getClientCardTitle(Context context) {
		ensureInit(context);
		// Unlike getClientCarddUrl, returns null rather than "" when nothing is stored, so callers
		// must handle null.
		return mSharedPreferences.getString(CLIENT_CARD_TITLE, null);
	}

	public static void setClientCardTitle(Context c, String title) {
		ensureInit(c);
		mSharedPreferences.edit().putString(CLIENT_CARD_TITLE, title).commit();
	}

	public static String getClientCardMessage(Context c) {
		ensureInit(c);
		return mSharedPreferences.getString(CLIENT_CARD_MESSAGE, null);
	}

	public static void setClientCardMessage(Context c, String msg) {
		ensureInit(c);
		mSharedPreferences.edit().putString(CLIENT_CARD_MESSAGE, msg).commit();
	}

	public static void resetSharedPreferences(Context c) {
		ensureInit(c);
		// Clears only the "fzzq" file; chart settings and the IP file keep their values.
		mSharedPreferences.edit().clear().commit();
	}
	
	/**
	 * Key names inside the "fzzq" file; renaming one leaves the value already saved under the old
	 * name unreachable.
	 */
	private final static String SERVER_INDEX = "server_index";



	

	private final static String MONTH_TRAFFIC_STATISTICS = "month_traffic_statistics";

	private final static String HAS_CLEAR_TRAFFIC_STATISTICS = "clear_traffic_statistics";

	

	private final static String CLIENT_CARD_URL = "client_card_url";

	private final static String RESET_TRAFFIC_STATISTICS_TIME = "reset_traffic_statistics_time";

	private final static String ACTIVATE_DOWN = "activate_down";

	private final static String IS_ACTIVATED = "is_activated";

	

	private final static String PREVIOUS_NOTICE_TIME = "previous_notice_time";

	private final static String IS_SHOW_NEXT_TIME = "is_show_next_time";

	private final static String CLIENT_CARD_TITLE = "client_card_title";

	private final static String CLIENT_CARD_MESSAGE = "client_card_message";



	/**
	 * Keys inside the "kline_norm" file, kept apart from the general file so each can be cleared
	 * on its own.
	 */
	private final static String KLINE_NORM_DAYS = "kline_norm_days";

	private final static String KLINE_NORM_MACD = "kline_norm_macd";

	private final static String KLINE_NORM_KDJ = "kline_norm_kdj";

	public static String getKlineNormDays(Context c) {
		ensureInit2(c);
		// Returns the whole comma-separated string, default "5,10,30"; nothing is split or checked
		// here, and setKlineNormDays stores whatever text it is given.
		return mSharedPreferences2.getString(KLINE_NORM_DAYS, "5,10,30");
	}

	public static void setKlineNormDays(Context c, String days) {
		ensureInit2(c);
		mSharedPreferences2.edit().putString(KLINE_NORM_DAYS, days).commit();
	}

	public static String getKlineNormMacd(Context c) {
		ensureInit2(c);
		return mSharedPreferences2.getString(KLINE_NORM_MACD, "13,27,10");
	}

	public static void setKlineNormMacd(Context c, String macd) {
		ensureInit2(c);
		mSharedPreferences2.edit().putString(KLINE_NORM_MACD, macd).commit();
	}

	public static String getKlineNormKDJ(Context c) {
		ensureInit2(c);
		return mSharedPreferences2.getString(KLINE_NORM_KDJ, "9,3,3");
	}

	public static void setKlineNormKDJ(Context c, String kdj) {
		ensureInit2(c);
		mSharedPreferences2.edit().putString(KLINE_NORM_KDJ, kdj).commit();
	}

	public static void resetSharedPreferences2(Context c) {
		ensureInit2(c);
		// Clears only the chart settings file.
		mSharedPreferences2.edit().clear().commit();
	}

	

	

	

	/**
	 * 测速功能相关方法：当前使用的最快IP
	 */
	public static String getIP(Context c) {
		ensureInitIP(c);
		// Returns null until setIP has stored an address.
		String localIP = mSharedPreferencesIP.getString("ip", null);
		return localIP;
	}

	public static void setIP(Context c, String IP) {
		ensureInitIP(c);
		mSharedPreferencesIP.edit().putString("ip", IP).commit();
	}

	/**
	 * Lazy opener for the "faster_ip" file, which neither resetSharedPreferences nor
	 * resetSharedPreferences2 touches.
	 */
	private static void ensureInitIP(Context c) {
		if (mSharedPreferencesIP == null) {
			mSharedPreferencesIP = c.getSharedPreferences("faster_ip", Context.MODE_PRIVATE);
		}
	}

	// 是否显示测速对话框
	public static boolean getIsShowTestSpeed(Context c) {
		ensureInitIP(c);
		// Defaults to true, so the setting stays on until explicitly saved as false.
		return mSharedPreferencesIP.getBoolean("is_show_test_speed", true);
	}

	public static void setIsShowTestSpeed(Context c, boolean isShowTestspeed) {
		ensureInitIP(c);
		mSharedPreferencesIP.edit().putBoolean("is_show_test_speed", isShowTestspeed).commit();
	}

	// 当前使用IP类型
	public static String getIpType(Context c) {
		ensureInitIP(c);
		// Defaults to "yd" when no type has been saved.
		String ipType = mSharedPreferencesIP.getString("ip_type", "yd");
		return ipType;
	}

	public static void setIpType(Context c, String ipType) {
		ensureInitIP(c);
		mSharedPreferencesIP.edit().putString("ip_type", ipType).commit();
	}

}
