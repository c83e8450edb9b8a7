/*
 * Declares a custom share platform whose fixed name "Laiwang" is passed to Platform's constructor.
 */
package com.jalravex.henanyupinhui.demo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * 自定义分享平台：来往
 */
public class Laiwang extends Platform {
	public static final String NAME = "Laiwang";

	public Laiwang(Context context) {
		super(context, NAME);
	}
}
