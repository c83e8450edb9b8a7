/*
 * Checks a phone number against a regex: exactly eleven digits starting with 1; null is rejected.
 */
package com.jalravex.henanyupinhui.util;

public class VerifyUtils {

	/** 11 位手机号, 以 1 开头 */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
