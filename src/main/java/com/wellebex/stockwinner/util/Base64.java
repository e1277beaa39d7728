package com.wellebex.stockwinner.util;

// Replaces the Base64 helper class that the first commit imports but does not contain.

public class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
