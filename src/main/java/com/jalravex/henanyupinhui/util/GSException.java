/*
 * Checked exception that carries only a message.
 */
package com.jalravex.henanyupinhui.util;

public class GSException extends Exception {

	public GSException(String message) {
		super(message);
	}
}
