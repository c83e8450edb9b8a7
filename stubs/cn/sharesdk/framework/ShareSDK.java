// Stand-in for ShareSDK's entry class: hands out the share platforms by name; custom platforms
// (e.g. the app's demo.Laiwang) can be registered and unregistered.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;

public class ShareSDK {
	// 平台名 = 类名
	private static final HashMap<String, Class<? extends Platform>> PLATFORMS = new HashMap<String, Class<? extends Platform>>();

	static {
		registerPlatform(SinaWeibo.class);
		registerPlatform(TencentWeibo.class);
		registerPlatform(Douban.class);
		registerPlatform(QZone.class);
		registerPlatform(QQ.class);
		registerPlatform(Wechat.class);
		registerPlatform(WechatMoments.class);
		registerPlatform(Yixin.class);
		registerPlatform(Renren.class);
		registerPlatform(ShortMessage.class);
	}

	/**
	 * In this stub initSDK only writes a log line and sets nothing up, unlike ShareSDK, whose
	 * initSDK starts the SDK before its platforms are used.
	 */
	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK");
	}

	/**
	 * Here stopSDK only logs, whereas ShareSDK's stopSDK shuts the SDK down.
	 */
	public static void stopSDK(Context context) {
		Log.d("ShareSDK", "stopSDK");
	}

	public static void registerPlatform(Class<? extends Platform> cls) {
		PLATFORMS.put(cls.getSimpleName(), cls);
	}

	public static void unregisterPlatform(Class<? extends Platform> cls) {
		PLATFORMS.remove(cls.getSimpleName());
	}

	/** 未知的平台名返回 null */
	public static Platform getPlatform(Context context, String name) {
		Class<? extends Platform> cls = PLATFORMS.get(name);
		if (cls == null) {
			return null;
		}
		try {
			return cls.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
