// Stand-in for ShareSDK's Renren platform: a plain share target named "Renren" (sharing as in Platform).
package cn.sharesdk.renren;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {
	public static final String NAME = "Renren";

	public Renren(Context context) {
		super(context, NAME);
	}
}
