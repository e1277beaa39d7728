/*
 * Builds a static map from characters to the first character of each line of a GBK text resource
 * that lists them, then expands a name into its possible key strings. The map is loaded once and
 * reused; getStockPinyin returns a String when every mapped character has one key, otherwise a
 * List of every combination.
 */
package com.wellebex.stockwinner.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellebex.stockwinner.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinyinUtils {

	private static Map<Character, Object> dictionaryMap = null;

	private static Map<Character, Object> getDictionary(Context context) {

		// Reloads only when the map is missing or empty, so a load that added nothing is tried
		// again on the next call.
		if (dictionaryMap == null || dictionaryMap.isEmpty()) {
			dictionaryMap = new HashMap<Character, Object>();

			InputStream stream = null;
			try {
				stream = context.getResources().openRawResource(R.raw.pyjc);
				if (stream == null) {
					return null;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream,
						"GBK"));

				String temp = null;
				Character n, c;
				int lenght;
				int find;
				while ((temp = reader.readLine()) != null) {
					find = temp.indexOf("=");
					if (find >= 0) {
						n = temp.charAt(0);
						lenght = temp.length();
						// Characters after '=' are read at every second position, skipping the
						// ones between. A character listed on two lines gets a String of both
						// keys: after "a=X,Y" and "b=X", X maps to "ab" and Y to 'a'.
						for (int i = find + 1; i < lenght; i += 2) {
							c = temp.charAt(i);
							if (dictionaryMap.containsKey(c)) {
								Object obj = dictionaryMap.get(c);
								dictionaryMap.put(c, obj.toString() + n);
							} else {
								dictionaryMap.put(c, n);
							}
						}
					}

				}
			} catch (Exception e) {
				Log.e(PinyinUtils.class.toString(), e.getMessage());
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					Log.e(PinyinUtils.class.toString(), e.getMessage());

				}
			}
		}
		return dictionaryMap;
	}

	/**
	 * 拼音匹配
	 */
	@SuppressWarnings("unchecked")
	public static Object getStockPinyin(Context context, String name) {
		try {
			Map<Character, Object> ditionaryMap = PinyinUtils
					.getDictionary(context);
			if (ditionaryMap == null || TextUtils.isEmpty(name))
				return null;
			int lenght = name.length();
			int count = 1;
			boolean flag = false;
			String py = null;
			@SuppressWarnings("rawtypes")
			List retList = null;
			// Leading characters without a mapping are skipped until one is found; count ends just
			// past it.
			Object obj = ditionaryMap.get(name.charAt(0));
			if (obj == null) {
				if (TextUtils.isEmpty(name.trim())) {
					return null;
				}
				while (obj == null && count < name.length()) {
					obj = ditionaryMap.get(name.charAt(count++));
				}
			}
			if (obj == null) {
				return null;
			}
			if (obj instanceof Character) {
				py = obj.toString();
			} else {
				flag = true;
				retList = new ArrayList<String>();
				String sobj = (String) obj;
				int len = sobj.length();
				for (int j = 0; j < len; j++) {
					retList.add(String.valueOf(sobj.charAt(j)));
				}
			}
			while (count < lenght) {
				obj = ditionaryMap.get(Character.valueOf(name.charAt(count++)));
				if (obj != null) {
					if (obj instanceof Character) {
						if (flag) {
							for (int j = 0; j < retList.size(); j++) {
								String item = (String) retList.get(j) + obj;
								retList.set(j, item);
							}
						} else {
							py = py + obj;
						}
					} else {
						if (flag) {
							int rl = retList.size();
							for (int j = 0; j < rl; j++) {
								String sobj = (String) obj;
								int len = sobj.length();
								// Each existing entry gets copies for the second and later keys
								// appended at the end, then takes the first key itself: ["a","b"]
								// with "xy" becomes ["ax","bx","ay","by"].
								for (int z = 1; z < len; z++) {
									retList.add((String) retList.get(j) + sobj.charAt(z));
								}
								retList.set(j, (String) retList.get(j) + sobj.charAt(0));
							}
						} else {
							retList = new ArrayList<String>();
							String sobj = (String) obj;
							int len = sobj.length();
							for (int j = 0; j < len; j++) {
								retList.add(py + sobj.charAt(j));
							}
						}
						flag = true;
					}
				}
			}
			// Unmapped characters after the first mapped one add nothing; any exception is logged
			// and gives null.
			return flag ? (Object) retList : (Object) py;
		} catch (Exception e) {
			Log.e(PinyinUtils.class.toString(), e.getMessage(), e);
		}
		return null;
	}

}
