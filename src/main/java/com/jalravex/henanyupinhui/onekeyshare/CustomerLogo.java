/*
 * Holds what one custom share entry needs: two images, a label and a click listener.
 */
package com.jalravex.henanyupinhui.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 快捷分享的自定义logo
 */
public class CustomerLogo {
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public String label;
	public View.OnClickListener listener;
}
