/*
 * Callback used to adjust share parameters for each platform.
 */
package com.jalravex.henanyupinhui.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 自定义内容分享
 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
