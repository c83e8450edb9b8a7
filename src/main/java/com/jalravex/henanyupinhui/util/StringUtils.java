/*
 * Provides a blank-string test that treats null and whitespace-only text the same way.
 */
package com.jalravex.henanyupinhui.util;

public class StringUtils {

	/** null 或只有空白时为 true */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
