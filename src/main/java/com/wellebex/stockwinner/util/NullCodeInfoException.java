/*
 * Checked exception with three constructors: message, message with cause, or a fixed default
 * message.
 */
package com.wellebex.stockwinner.util;

public class NullCodeInfoException extends Exception {

	private static final long serialVersionUID = 4454278956812911712L;

	public NullCodeInfoException(String msg) {
		super(msg);

	}

	public NullCodeInfoException(String msg, Exception e) {
		super(msg, e);

	}

	public NullCodeInfoException() {
		super("Null CodeInfo Exception");

	}

}
