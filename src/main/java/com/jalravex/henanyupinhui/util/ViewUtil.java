/*
 * Adds a strike-through by OR-ing the flag into the view's current paint flags, so flags already
 * set, such as underline, are kept.
 */
package com.jalravex.henanyupinhui.util;

import android.graphics.Paint;
import android.widget.TextView;

public class ViewUtil {

	/** 加删除线 (原价) */
	public static void addDeleteLine(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
