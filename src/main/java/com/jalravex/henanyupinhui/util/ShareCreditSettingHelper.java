/*
 * Holds, as shared static state, the chosen share-credit option index and the descriptions for
 * each option.
 */
package com.jalravex.henanyupinhui.util;

/** 分享红豆设置: 所选项与各项说明 */
public class ShareCreditSettingHelper {
	public static int integralIndex = 0;
	public static String[] integral_description;
}
