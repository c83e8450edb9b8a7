/*
 * Extends the app's application class with helpers for the saved login and the package version.
 * getInstance casts the shared instance, which succeeds only when this class is the one
 * registered. The version lookups return 0 or an empty string when the package info cannot be
 * read.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;

import com.jalravex.henanyupinhui.YuPinHuiApplication;

import java.util.HashMap;

/**
 * 清单中登记的 Application: 即 YuPinHuiApplication, 另加版本与登录信息
 */
public class GSApplication extends YuPinHuiApplication {

	public static GSApplication getInstance() {
		return (GSApplication) YuPinHuiApplication.getInstance();
	}

	/** 已保存的账号密码, 即 VerifyAccount 的表单 */
	public static HashMap<String, Object> getLoginvalue(Context context) {
		// Missing preferences give empty strings for both fields.
		SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("username", helper.getStringValue(" username", ""));
		hm.put("password", helper.getStringValue(" password", ""));
		return hm;
	}

	public int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
