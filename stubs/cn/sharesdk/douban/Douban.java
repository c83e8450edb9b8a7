// Stand-in for ShareSDK's Douban platform: a plain share target named "Douban" (sharing as in Platform).
package cn.sharesdk.douban;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {
	public static final String NAME = "Douban";

	public Douban(Context context) {
		super(context, NAME);
	}
}
