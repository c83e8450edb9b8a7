/*
 * Date formatting helpers; each call makes a new SimpleDateFormat, since that class is not
 * thread-safe, and the default time zone applies.
 */
package com.jalravex.henanyupinhui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MUtil {

	/** 请求时间戳 yyyyMMddHHmmss (到秒, 同一请求的 timestamp 与 digest 一致) */
	public static String getTimeStamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** yyyy-MM-dd */
	public static String getStringDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	public static Date strDate2ObjDate(String pattern, String date) throws ParseException {
		// Throws ParseException when date does not fit pattern.
		return new SimpleDateFormat(pattern).parse(date);
	}
}
