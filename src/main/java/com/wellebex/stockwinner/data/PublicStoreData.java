/*
 * Holds process-wide static values that any class can read or assign: screen size, protocol
 * initialization replies, a debug flag and a default code list.
 */
package com.wellebex.stockwinner.data;

import android.graphics.Rect;

import com.wellebex.stockwinner.protocol.quote.AnsSimpleInitInfo;
import com.wellebex.stockwinner.protocol.quote.init.AnsInitialData;

public class PublicStoreData {
	/**
	 * Evaluates to 600.
	 */
	public static final int SWITCH_TIME = 60 * 10;
	/**
	 * Both sizes stay 0 and screenRect stays null until other code assigns them.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static Rect screenRect = null;
	
	public static final double xPer = 0.95;
	public static final double yPer = 0.87;
	
	/**
	 * Both replies stay null until a caller stores them.
	 */
	public static AnsSimpleInitInfo ansii = null;
	public static AnsInitialData initData = null;

	public static final boolean DEBUG = true;
	
	/**
	 * Comma-separated entries, each a code and a decimal value joined by a pipe, such as
	 * "202001|0.005".
	 */
	public static final String DEFAULT_CODE_DECIMAL = "202001|0.005,202003|0.005,202007|0.005,204001|0.005,204002|0.005,204003|0.005,204004|0.005,204007|0.005,204014|0.005,204028|0.005,204091|0.005,204182|0.005";
	
}
