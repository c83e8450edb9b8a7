/*
 * Wraps the private "DOWNLOAD" preferences file in a lazily created singleton. Each put opens a
 * fresh editor and commits at once. The getters fall back to false for booleans, null for strings
 * and 1 for ints and longs.
 */
package com.jalravex.henanyupinhui.download;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadSharedPreferences {
	private static DownloadSharedPreferences helper;
	private SharedPreferences sp;
	private static final String PRES_NAME = "DOWNLOAD";
	private static final long DEFUALT_LONG_VALUES = 1;
	private static final int DEFUALT_INTEGER_VALUES = 1;
	private SharedPreferences.Editor editor;

	private DownloadSharedPreferences(Context context) {
		sp = context.getSharedPreferences(PRES_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public static DownloadSharedPreferences getInstance(Context context) {
		if (helper == null) {
			// Only the first call's context opens the file; contexts passed later are ignored.
			helper = new DownloadSharedPreferences(context);
			return helper;
		} else {
			return helper;
		}
	}

	public void putStringValue(String key, String values) {
		editor = sp.edit();
		editor.putString(key, values);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public void putBooleanValue(String key, Boolean values) {
		editor = sp.edit();
		editor.putBoolean(key, values);
		editor.commit();
	}

	public void putIntegerValue(String key, Integer values) {
		editor = sp.edit();
		// A null Integer is stored as 1, the getter's default, so null and absent keys read alike.
		values = values == null ? DEFUALT_INTEGER_VALUES : values;
		editor.putInt(key, values);
		editor.commit();
	}

	public void putLongValue(String key, Long values) {
		editor = sp.edit();
		values = values == null ? DEFUALT_LONG_VALUES : values;
		editor.putLong(key, values);
		editor.commit();
	}

	public Boolean getBooleanValue(String key) {
		// The false default keeps flags such as "shownotify" off until true is stored.
		return sp.getBoolean(key, false);
	}

	public String getStringValue(String key) {
		return sp.getString(key, null);
	}

	public int getIntegerValue(String key) {
		return sp.getInt(key, DEFUALT_INTEGER_VALUES);
	}

	public long getLongValue(String key) {
		return sp.getLong(key, DEFUALT_LONG_VALUES);
	}
}
