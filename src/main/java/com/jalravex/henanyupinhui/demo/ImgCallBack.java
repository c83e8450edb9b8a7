package com.jalravex.henanyupinhui.demo;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	/**
	 * 回调图片
	 * @param imgView
	 * @param bitmap
	 */
	public void resultImgCall(ImageView imgView, Bitmap bitmap);
}
