// Stand-in for ShareSDK's Platform: a plain sharing target. share() hands the content to the
// platform and reports the result to the caller's listener (onComplete) on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private String name;
	private PlatformActionListener listener;

	public Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 分享结果（所分享的内容）在主线程交给监听者 */
	public void share(final ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, params.toMap());
				}
			}
		});
	}

	/** 一次分享的内容，按键保存（title、text、url、imageUrl ...） */
	public static class ShareParams {
		private HashMap<String, Object> map;

		public ShareParams(HashMap<String, Object> map) {
			this.map = map;
		}

		public HashMap<String, Object> toMap() {
			return map;
		}
	}
}
