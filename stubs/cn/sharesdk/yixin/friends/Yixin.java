// Stand-in for ShareSDK's Yixin friends platform: a plain share target named "Yixin" (sharing as in Platform).
package cn.sharesdk.yixin.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Yixin extends Platform {
	public static final String NAME = "Yixin";

	public Yixin(Context context) {
		super(context, NAME);
	}
}
