/*
 * Wraps one private preferences file in a lazily created singleton, so every caller reads and
 * writes the same store. Only the first call to getInstance uses its context to build the helper.
 * Each put method opens a fresh editor and commits synchronously before returning. The integer and
 * long getters fall back to 1 when the key is absent.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences (与 download/DownloadSharedPreferences 同样的用法)
 */
public class SharedPreferencesHelper {
	private static SharedPreferencesHelper helper;
	private SharedPreferences sp;
	private static final String PRES_NAME = "GS_PREFERENCES";
	/**
	 * Used both as the default for missing long keys and as the value stored for a null Long.
	 */
	private static final long DEFUALT_LONG_VALUES = 1;
	private static final int DEFUALT_INTEGER_VALUES = 1;
	private SharedPreferences.Editor editor;

	private SharedPreferencesHelper(Context context) {
		sp = context.getSharedPreferences(PRES_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/** 实例已存在时 context 可为 null */
	public static SharedPreferencesHelper getInstance(Context context) {
		if (helper == null) {
			helper = new SharedPreferencesHelper(context);
		}
		return helper;
	}

	public void putStringValue(String key, String values) {
		editor = sp.edit();
		editor.putString(key, values);
		editor.commit();
	}

	public void putBooleanValue(String key, Boolean values) {
		editor = sp.edit();
		editor.putBoolean(key, values);
		editor.commit();
	}

	public void putIntegerValue(String key, Integer values) {
		editor = sp.edit();
		// A null Integer is stored as 1, which is the same value getIntegerValue returns for a
		// missing key, so a reader cannot tell the two apart.
		values = values == null ? DEFUALT_INTEGER_VALUES : values;
		editor.putInt(key, values);
		editor.commit();
	}

	public void putLongValue(String key, Long values) {
		editor = sp.edit();
		// A null Long is stored as 1, matching the getLongValue default for a missing key.
		values = values == null ? DEFUALT_LONG_VALUES : values;
		editor.putLong(key, values);
		editor.commit();
	}

	public boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public String getStringValue(String key) {
		return sp.getString(key, null);
	}

	public String getStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getIntegerValue(String key) {
		return sp.getInt(key, DEFUALT_INTEGER_VALUES);
	}

	public long getLongValue(String key) {
		return sp.getLong(key, DEFUALT_LONG_VALUES);
	}

	public void clearPreference() {
		editor = sp.edit();
		// Removes every key in the file, including the version and payment-result keys that
		// ZteUtil and WXPayEntryActivity write.
		editor.clear();
		editor.commit();
	}
}
