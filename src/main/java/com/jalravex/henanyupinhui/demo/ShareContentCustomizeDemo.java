/*
 * Share customization callback whose onShare leaves the share parameters unchanged for every
 * platform.
 */
package com.jalravex.henanyupinhui.demo;

import cn.sharesdk.framework.Platform;

import com.jalravex.henanyupinhui.onekeyshare.ShareContentCustomizeCallback;

/**
 * 按平台定制分享内容：各平台的文字已由 MySharePlatformView 整理好，这里原样分享
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}
}
