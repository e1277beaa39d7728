package com.wellebex.stockwinner.util;

// The Base64 helper class.

public class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
