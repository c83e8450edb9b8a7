/*
 * For a single view, detaches and clears the background and, for an ImageView, the image drawable,
 * then drops the drawing cache. The Activity overload applies this only to the window's decor
 * view; child views are not visited.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 释放界面上的背景与图片 (与 BaseActivity.destroyView 相同的做法)
 */
public class VpAux {

	public static void destroyView(Activity activity) {
		destroyView(activity.getWindow().getDecorView());
	}

	public static void destroyView(View view) {
		if (view == null) {
			return;
		}
		Drawable d = view.getBackground();
		if (d != null) {
			// The callback is cleared first so the drawable no longer holds a reference back to
			// the view before it is replaced.
			d.setCallback(null);
			view.setBackgroundResource(0);
		}
		if (view instanceof ImageView) {
			Drawable dw = ((ImageView) view).getDrawable();
			if (dw != null) {
				dw.setCallback(null);
				((ImageView) view).setImageDrawable(null);
			}
		}
		view.destroyDrawingCache();
	}
}
