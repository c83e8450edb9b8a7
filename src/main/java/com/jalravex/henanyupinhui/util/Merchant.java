/*
 * Plain holder for a merchant's ID and name, both null until set.
 */
package com.jalravex.henanyupinhui.util;

public class Merchant {
	/**
	 * 商户ID
	 */
	public String merchantId = null;
	/**
	 * 商户名称
	 */
	public String merchantName = null;
}
