/*
 * Names the available share panel themes.
 */
package com.jalravex.henanyupinhui.onekeyshare;

/**
 * 快捷分享的主题风格
 */
public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
