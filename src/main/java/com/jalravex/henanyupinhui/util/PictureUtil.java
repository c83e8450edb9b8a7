/*
 * Turns URIs returned by an image pick into file paths, and decodes images scaled down by a
 * power-of-two sample size.
 */
package com.jalravex.henanyupinhui.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class PictureUtil {

	/** 选图返回的 Uri 转成文件路径 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] selectionArgs = null;
		// Document URIs are mapped per provider. External storage resolves directly, downloads get
		// a queryable content URI, and any other provider is looked up in MediaStore images by the
		// id after the colon.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String id = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = id.split(":", 2);
				// For example, id "primary:DCIM/a.jpg" gives the external storage path plus
				// /DCIM/a.jpg; a non-primary volume returns null.
				if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				return null;
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (id.startsWith("raw:")) {
					return id.substring(4);
				}
				try {
					uri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
				} catch (NumberFormatException e) {
					return null;
				}
			} else {
				selection = MediaStore.Images.Media._ID + "=?";
				// For "image:42" the text after ':' is 42, which is queried as _ID=42.
				selectionArgs = new String[] { id.substring(id.indexOf(':') + 1) };
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** 按目标宽高取样缩小后解码 */
	public static Bitmap compressBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while both halved sides still reach the target. For a 4000x3000
		// image and a 1000x750 target it steps 1, 2, 4, then stops because 500 is below 1000.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
