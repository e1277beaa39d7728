/*
 * A checked exception that carries a message and may wrap a cause; callers must declare or catch
 * it.
 */
package com.wellebex.stockwinner.util;

/**
 * 自定义异常对象
 * 
 */
public class WinnerException extends Exception {

	private static final long serialVersionUID = -8762210066058475349L;

	public WinnerException(String detailMessage) {
		super(detailMessage);
	}

	public WinnerException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
