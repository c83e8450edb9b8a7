/*
 * Collects static helpers: flags and version data kept in the preferences singleton, the
 * new-version dialog that reads that data back, an MD5 hex digest, dp/px conversion, and money
 * formatting. UpdateOperation writes the download URL, description and up-to-date flag here before
 * calling showNewVersionDialog, which relies on that order.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;

public class ZteUtil {

	/** 是否店员身份 (登录时保存) */
	public static boolean isClerk(Context context) {
		return SharedPreferencesHelper.getInstance(context).getBooleanValue("isClerk");
	}

	/** true: 已是最新版本 */
	public static boolean isNewVersion(Context context) {
		// A missing key counts as up to date, so no update is advertised until a check has stored
		// false.
		return SharedPreferencesHelper.getInstance(context).getBooleanValue("isNewVersion", true);
	}

	public static void setNewVersion(Context context, boolean isNew) {
		SharedPreferencesHelper.getInstance(context).putBooleanValue("isNewVersion", isNew);
	}

	public static void setNewVersionUrl(Context context, String url) {
		SharedPreferencesHelper.getInstance(context).putStringValue("newVersionUrl", url);
	}

	public static void setDescription(Context context, String description) {
		SharedPreferencesHelper.getInstance(context).putStringValue("newVersionDescription", description);
	}

	/** 新版本对话框: 显示更新说明, 确定后下载新版本 */
	public static void showNewVersionDialog(final Context context) {
		final SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(context);
		final CommonTipDialog dialog = new CommonTipDialog(context);
		// An empty string replaces a missing description so the dialog always gets non-null text.
		dialog.setOneContentViewText(helper.getStringValue("newVersionDescription", ""));
		dialog.setNegativeBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The stored values are read when the button is clicked, not when the dialog
				// opens, so a check that finishes while the dialog is showing changes what gets
				// downloaded.
				DownloadService.startActionDownload(context, helper.getStringValue("newVersionDescription", ""),
						context.getString(R.string.app_name), helper.getStringValue("newVersionUrl", ""));
			}
		});
		dialog.show();
	}

	public static String GetVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			// Returns the literal "Unknown" instead of throwing when the package lookup fails, so
			// callers must handle a non-numeric string.
			return "Unknown";
		}
	}

	public static String stringToMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Masking with 0xff maps a negative byte into 0–255 so %02x prints exactly two
				// digits: -1 becomes "ff" and 10 becomes "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// A null input also lands here, through the exception from getBytes, and yields null.
			return null;
		}
	}

	public static boolean isConnected(Context context) {
		return HttpUtil.isNetworkActive(context);
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest whole number: 45 px
		// at density 2.0 gives 22.5 + 0.5, cast to 23.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 10 dp at density 1.5 gives 15 + 0.5, cast to 15.
		return (int) (dipValue * scale + 0.5f);
	}

	/** 金额保留两位小数, 不带货币符号 */
	public static String getUnitMoney(String money) {
		// HALF_UP turns "12.345" into "12.35", and toPlainString keeps the result out of exponent
		// form. A null or non-numeric string throws.
		return new BigDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String getUnitMoney(double money) {
		// BigDecimal.valueOf goes through the double's decimal string, so 2.675 rounds to 2.68;
		// new BigDecimal(2.675) would see the binary value just below it and give 2.67.
		return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
