/*
 * A dialog with no title, anchored to the bottom of the screen, that holds the share platform
 * panel. When platforms are picked, it shares the request data to each one and closes itself, then
 * listens for each platform's result and shows a toast when a share completes.
 */
package com.jalravex.henanyupinhui.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jalravex.henanyupinhui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享平台面板所在的对话框：点了平台后把分享内容交给该平台
 */
public class MyPlatformListPage extends Dialog implements PlatformActionListener {
	private HashMap<String, Object> reqData;
	private ShareContentCustomizeCallback customizeCallback;

	public MyPlatformListPage(Context context, HashMap<String, Object> reqData,
			ShareContentCustomizeCallback customizeCallback) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.BOTTOM);
		this.reqData = reqData;
		this.customizeCallback = customizeCallback;
	}

	public void finish() {
		dismiss();
	}

	public void onPlatformIconClick(View v, ArrayList<Object> platforms) {
		for (Object obj : platforms) {
			Platform plat = (Platform) obj;
			// Each platform gets its own copy of reqData. Edits the customize callback makes for
			// one platform therefore do not leak into the next platform or into the caller's map.
			Platform.ShareParams sp = new Platform.ShareParams(new HashMap<String, Object>(reqData));
			if (customizeCallback != null) {
				customizeCallback.onShare(plat, sp);
			}
			plat.setPlatformActionListener(this);
			plat.share(sp);
		}
		// The dialog is dismissed right after the shares start; results arrive later through this
		// listener.
		finish();
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Toast.makeText(getContext(), R.string.MyPlatformListPage_share_ok, Toast.LENGTH_SHORT).show();
	}
}
