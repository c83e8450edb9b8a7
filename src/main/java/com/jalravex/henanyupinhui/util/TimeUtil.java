/*
 * Parses and reformats date strings with a new SimpleDateFormat on each call, so no formatter
 * instance is shared between calls. Each method catches any parse error and returns a fallback
 * instead of throwing.
 */
package com.jalravex.henanyupinhui.util;

import java.text.SimpleDateFormat;

public class TimeUtil {

	/** "yyyy-MM-dd HH:mm:ss" 的毫秒数, 解析失败为 0 */
	public static long getTime(String dateTime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
		} catch (Exception e) {
			// Zero doubles as the failure value, so callers cannot tell a bad string from the
			// epoch itself.
			return 0;
		}
	}

	/** "yyyy-MM-dd" 转成图表横轴的 "MM/dd", 解析失败原样返回 */
	public static String strToDate(String date) {
		try {
			return new SimpleDateFormat("MM/dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (Exception e) {
			return date;
		}
	}
}
