/*
 * Returns both candidate roots without checking mount state; callers pick index 0 or 1.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;
import android.os.Environment;

public class SDCardPathHelper {

	/** [0] 外部存储, [1] 应用内部存储 (外部存储未挂载时使用) */
	public static String[] StorePathList(Context context) {
		return new String[] { Environment.getExternalStorageDirectory().getPath(),
				context.getFilesDir().getPath() };
	}
}
