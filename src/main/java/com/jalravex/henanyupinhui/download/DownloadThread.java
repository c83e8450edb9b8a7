/*
 * Streams the file at apk.url into Contents.apkpath on whatever thread runs it, updating apk.size
 * and apk.offset as it goes. It reports each stage to the shared DownloadController: WAIT_DOWNLOAD
 * first, then DOWNLOADING whenever the percentage changes, then DOWNLOAD_VALID once the body is
 * fully written, or DOWNLOAD_FAILED if any step throws.
 */
package com.jalravex.henanyupinhui.download;

import android.content.Context;

import com.jalravex.henanyupinhui.util.Apk;
import com.jalravex.henanyupinhui.util.Contents;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载 apk.url 到 Contents.apkpath, 进度经 DownloadController 通知
 */
public class DownloadThread implements Runnable {

	private Apk apk;
	private Context mContext;

	public DownloadThread(Apk apk, Context context) {
		this.apk = apk;
		// Only the application context is kept, so a queued thread does not hold the calling
		// Activity.
		this.mContext = context.getApplicationContext();
	}

	@Override
	public void run() {
		DownloadController controller = DownloadController.getController();
		controller.notifyController(apk, DownloadStatus.WAIT_DOWNLOAD, mContext);
		HttpURLConnection connect = null;
		InputStream is = null;
		FileOutputStream out = null;
		try {
			connect = (HttpURLConnection) new URL(apk.url).openConnection();
			connect.setConnectTimeout(15000);
			connect.setReadTimeout(15000);
			// getContentLength gives -1 when the server sends no length. offset restarts at 0, so
			// an Apk object used again does not carry an old count.
			apk.size = connect.getContentLength();
			apk.offset = 0;
			is = connect.getInputStream();
			out = new FileOutputStream(Contents.apkpath);
			byte[] buffer = new byte[8192];
			int len;
			// Starting at -1 means the first chunk always sends a notice. With size 1,000,000, the
			// next notice comes when offset reaches 10,000 (10,000*100/1,000,000 = 1%).
			int lastProgress = -1;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				apk.offset += len;
				// 百分比变了才通知 (总长未知时只通知一次)
				int progress = apk.size > 0 ? (int) (apk.offset * 100 / apk.size) : 0;
				if (progress != lastProgress) {
					lastProgress = progress;
					controller.notifyController(apk, DownloadStatus.DOWNLOADING, mContext);
				}
			}
			out.close();
			is.close();
			connect.disconnect();
			controller.notifyController(apk, DownloadStatus.DOWNLOAD_VALID, mContext);
		} catch (Exception e) {
			e.printStackTrace();
			controller.notifyController(apk, DownloadStatus.DOWNLOAD_FAILED, mContext);
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException ignored) { }
			}
			if (is != null) {
				try { is.close(); } catch (IOException ignored) { }
			}
			if (connect != null) {
				connect.disconnect();
			}
		}
	}
}
