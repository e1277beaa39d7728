/*
 * Callback interface taking a CharSequence through its single handler method.
 */
package com.wellebex.stockwinner.util;

/**
 * 字体大小变化监听器
 */
public interface TextSizeListener {

	public void handler(CharSequence tv);

}
