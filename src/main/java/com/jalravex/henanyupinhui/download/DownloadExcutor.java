/*
 * Runs downloads on a shared pool and tracks which URLs are in progress. execute(Apk, Context)
 * starts a DownloadThread only for an untracked URL. DownloadController removes the entry when the
 * download fails or finishes.
 */
package com.jalravex.henanyupinhui.download;

import android.content.Context;

import com.jalravex.henanyupinhui.util.Apk;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName: DownloadExcutor
 * @Description:下载线程池
 */
public class DownloadExcutor {
	private static DownloadExcutor excutor = new DownloadExcutor();
	/**
	 * At most three tasks run at once; further ones wait in the pool's queue.
	 */
	private final int THREAD_POOL_FIX = 3;
	private String LOG_TAG="DownloadExcutor";
	private ExecutorService exec;
	private Hashtable<String, DownloadThread> downloadingList;
	private DownloadExcutor() {
		exec = Executors.newFixedThreadPool(THREAD_POOL_FIX);
		downloadingList = new Hashtable<String, DownloadThread>();
	}

	public static synchronized DownloadExcutor getInstance() {
		return excutor;
	}

	public synchronized void execute(Runnable runable) {
		// Replaces a pool stopped by shutdown, so later tasks still run.
		if (exec.isShutdown()) {
			exec = Executors.newFixedThreadPool(THREAD_POOL_FIX);
		}
		exec.execute(runable);
	}

	public synchronized void shutdown() {
		exec.shutdown();
	}

	public synchronized void submit(Runnable runable) {
		// Does not replace a shut-down pool, so the pool then rejects the task with
		// RejectedExecutionException.
		exec.submit(runable);
	}

	public synchronized boolean hasTask(Apk apk) {
		return downloadingList.containsKey(apk.url);
	}

	public synchronized boolean hasThread() {
		return downloadingList.size() > 0;
	}

	public synchronized boolean execute(final Apk apk, Context context) {
		if (downloadingList.containsKey(apk.url)) {
			return false;
		} else {
			DownloadThread r = new DownloadThread(apk, context);
			execute(r);

			// Recorded in the same synchronized call that starts it, so two callers cannot start
			// one URL twice.
			downloadingList.put(apk.url, r);
		}
		return true;
	}

	public synchronized void removeDownloadingList(String url) {
		downloadingList.remove(url);
	}
}
