/*
 * Shows the given text in a short toast, as a one-line shortcut for Toast.makeText.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;
import android.widget.Toast;

public class UiUtils {

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
