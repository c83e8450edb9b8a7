/*
 * Keeps a process-wide table from download URL to the DownloadNotifier for that download.
 * notifyController looks up the notifier by apk.url, hands it the Apk, and calls the matching
 * handler when "shownotify" is true. A failed or finished download is unregistered and dropped
 * from DownloadExcutor's list, so its URL can start again. A notifier must be registered before
 * its first status arrives.
 */
package com.jalravex.henanyupinhui.download;

import android.content.Context;
import android.util.Log;

import com.jalravex.henanyupinhui.util.Apk;
import com.jalravex.henanyupinhui.util.GSApplication;

import java.io.File;
import java.util.Hashtable;

/**
 * @ClassName: DownloadController
 * @Description:下载控制器
 */
public class DownloadController {

	private static DownloadController controller = new DownloadController();
	/**
	 * Hashtable rejects null keys and values, so registering a null URL or handler throws
	 * NullPointerException.
	 */
	private final Hashtable<String, DownloadNotifier> controllerkMap = new Hashtable<String, DownloadNotifier>();
	private String LOG_TAG = "DownloadDatabaseHelper";

	private DownloadController() {
		
	}

	public static DownloadController getController() {
		return controller;
	}

	/**
	 * @Title: registController
	 **/
	public synchronized void registController(DownloadNotifier handler,
			String... url) {
		// A null or empty URL list is a no-op; a URL already present is remapped to the new
		// handler.
		if (url != null && url.length != 0) {
			for (String http : url) {
				controllerkMap.put(http, handler);
			}
		}
	}

	/**
	 * @Title: removeController
	 **/
	public synchronized void removeController(String... url) {
		if (url != null && url.length != 0) {
			for (String http : url) {
				controllerkMap.remove(http);
			}
		}
	}

	/**
	 * Not synchronized itself, but each Hashtable.get is.
	 */
	public DownloadNotifier getController(String url) {
		return controllerkMap.get(url);
	}

	/**
	 * @Title: notifyController
	 **/
	public synchronized void notifyController(Apk apk, DownloadStatus status,Context mAppContext) {
		DownloadNotifier DownloadNotifier = getController(apk.url);
		if (DownloadNotifier != null) {
			// Refreshed first so the handlers read the current offset and size.
			DownloadNotifier.setApk(apk);
			if (status == DownloadStatus.WAIT_DOWNLOAD) {
				System.out.println("notifyController WAIT_DOWNLOAD");

				// getBooleanValue defaults to false, so without a stored true for "shownotify"
				// nothing is posted; removal on failure or completion still happens.
				if (DownloadSharedPreferences.getInstance(mAppContext).getBooleanValue("shownotify")) {
					DownloadNotifier.handleWaitDownload();
				}
			} else if (status == DownloadStatus.DOWNLOADING) {
				if (DownloadSharedPreferences.getInstance(mAppContext).getBooleanValue("shownotify")) {
					DownloadNotifier.handleDownloading();
				}
			} else if (status == DownloadStatus.DOWNLOAD_FAILED) {
				System.out.println("notifyController DOWNLOAD_FAILED");
				// Safe to unregister before the handler call because the notifier is already held
				// in the local variable.
				getController().removeController(apk.url);
				// 将此线程从线程池中移除
				DownloadExcutor.getInstance().removeDownloadingList(apk.url);
				if (DownloadSharedPreferences.getInstance(mAppContext).getBooleanValue("shownotify")) {
					DownloadNotifier.handleDownloadFailed();
				}
			} else if (status == DownloadStatus.DOWNLOAD_VALID) {
				System.out.println("notifyController DOWNLOAD_VALID");
				getController().removeController(apk.url);
				// 将此线程从线程池中移除
				DownloadExcutor.getInstance().removeDownloadingList(apk.url);
				if (DownloadSharedPreferences.getInstance(mAppContext).getBooleanValue("shownotify")) {
					DownloadNotifier.handleDownLoadValid();
				}
			}
		}
	}
	  /**
     * 删除下载的apk文件
     */
    private void removeDownloadFile(String packageName) {
        // Deletes packageName + ".apk" from the app's private files directory if present; any
        // exception is logged, not thrown.
        try {
            File file = GSApplication.getInstance().getFileStreamPath(packageName + ".apk");
            if (file.exists()) {
                Log.i(LOG_TAG, "removeDownloadFile path=" + file.getPath());
                file.delete();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "removeDownloadFile e=" + e);
        }
    }

}
