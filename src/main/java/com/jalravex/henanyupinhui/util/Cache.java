/*
 * Abstract lookup; subclasses supply the bitmap for a file path.
 */
package com.jalravex.henanyupinhui.util;

import android.graphics.Bitmap;

/** 按文件路径取图的缓存 */
public abstract class Cache {

	public abstract Bitmap getBitmap(String path);
}
