/*
 * Uploads image bytes held in memory to UploadImage, using the image path only for the file name
 * and params[0] as the type. It then sends 17 with the reply when the reply looks like JSON, and
 * 221 otherwise.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 上传图片(店铺logo), 回复中的 path 为图片地址
 */
public class UploadImageTask extends PublicAsyncTask {

	private String mImagePath;
	private byte[] mFileByte;

	public UploadImageTask(Context mcontext, Handler mhandler, String imagePath, byte[] fileByte) {
		this.mContext = mcontext;
		this.mHandler = mhandler;
		this.mImagePath = imagePath;
		this.mFileByte = fileByte;
	}

	/**
	 * params[0] 图片类型, "0" 为店铺logo
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("type", params[0]);
			// Only the last path segment is sent as the name; for example, "/sdcard/shop/logo.jpg"
			// gives "logo.jpg". The bytes passed are mFileByte. A null mImagePath makes the File
			// constructor throw, leaving result null.
			result = HttpUtil.getHttpUpload("/StoreServer/Store/UploadImage", hashMap, new File(mImagePath).getName(), mFileByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// 上传失败时 HttpUtil 返回的是错误文字而不是 JSON
		if (result != null && result.startsWith("{")) {
			sendMessage(17, result, 0, 0);
		} else {
			sendMessage(221, null, 0, 0);
		}
	}
}
