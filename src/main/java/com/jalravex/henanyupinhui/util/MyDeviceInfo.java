/*
 * Holds device and app details in public string fields that a caller fills in. toJson turns them
 * into a JSONObject whose keys come from the JSONKEY_ constants. A fixed "type" entry of "1",
 * which the field comment marks as a phone, is always added, and safePut leaves out every field
 * that is null.
 */
package com.jalravex.henanyupinhui.util;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDeviceInfo {
	
	private static final String TAG = "MyDeviceInfo";
	
	/**
	 * 返回是1 代表手机
	 */
	private static final String type = "1";
	
	/**
	 * These strings are the exact JSON key names written by toJson, spelling included, so changing
	 * one changes the output.
	 */
	public static final String JSONKEY_driverversion = "driver_version";
	public static final String JSONKEY_board = "board";
	public static final String JSONKEY_fingerprint = "fingerprint";
	public static final String JSONKEY_imei = "imei";
	public static final String JSONKEY_installedPakages = "installed_pakages";
	public static final String JSONKEY_internalModel = "internal_model";
	public static final String JSONKEY_manufacturer = "manufacturer";
	public static final String JSONKEY_model = "model";
	public static final String JSONKEY_operatorCode = "operator_code";
	public static final String JSONKEY_operatorName = "operator_name";
	public static final String JSONKEY_versionName = "version_name";
	public static final String JSONKEY_version = "version";
	public static final String JSONKEY_wifiMacs = "wifi_mac";
	public static final String JSONKEY_type = "type";
	
	/**
	 * Required.获取系统编译的版本
	 */
	public String driver_version;
	/**
	 * Required.获取主板名称
	 */
	public String board;
	/**
	 * Required.获取系统指纹
	 */
	public String fingerprint;
	/**
	 * Required.获取保存本地的设备标识
	 */
	public String imei;
	/**
	 * Required.获取提交服务器的应用列表
	 */
	public String installedPakages;
	/**
	 * Required.获取内部型号
	 */
	public String internalModel;
	/**
	 * Required.获取厂商
	 */
	public String manufacturer;
	/**
	 * Required.获取机型
	 */
	public String model;
	/**
	 * Required.获取网络运营商代码标识
	 */
	public String operatorCode;
	/**
	 * Required.获取网络运营商名称
	 */
	public String operatorName;
	/**
	 * Required.获取apk当前的版本名
	 */
	public String versionName;
	/**
	 * Required.获取版本
	 */
	public String version;
	/**
	 * Required.获取mac地址
	 */
	public String wifiMacs;

	/**
	 * Builds a new object on each call. A null field gives no key at all rather than a JSON null:
	 * with imei unset, the result has no "imei" entry. Because safePut swallows JSONException, no
	 * exception reaches the caller from these puts.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		safePut(json, JSONKEY_type, type);
		safePut(json, JSONKEY_driverversion, driver_version);
		safePut(json, JSONKEY_board, board);
		safePut(json, JSONKEY_fingerprint, fingerprint);
		safePut(json, JSONKEY_imei, imei);
		safePut(json, JSONKEY_installedPakages, installedPakages);
		safePut(json, JSONKEY_internalModel, internalModel);
		safePut(json, JSONKEY_manufacturer, manufacturer);
		safePut(json, JSONKEY_model, model);
		safePut(json, JSONKEY_operatorCode, operatorCode);
		safePut(json, JSONKEY_operatorName, operatorName);
		safePut(json, JSONKEY_version, version);
		safePut(json, JSONKEY_versionName, versionName);
		safePut(json, JSONKEY_wifiMacs, wifiMacs);
		return json;
	}

	/**
	 * Skips the put when the key or value is null and ignores a JSONException from put. In both
	 * cases the entry is simply missing.
	 */
	public void safePut(JSONObject json, String key, Object value) {
		if (value == null || key == null) {
			return;
		}
		try {
			json.put(key, value);
		} catch (JSONException e) {
		}
	}
}
