/*
 * Callback that receives the content to share, keyed by platform.
 */
package com.jalravex.henanyupinhui.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
