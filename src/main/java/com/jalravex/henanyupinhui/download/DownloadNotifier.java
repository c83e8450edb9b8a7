/*
 * Turns the four download states into status-bar notifications for one Apk. Each handler builds a
 * notification with the app icon, the apk name as title and ticker, a 0–100 progress bar and a
 * green blinking light. It posts it under the app's package name with id 0, so each new state
 * replaces the previous notification instead of adding one. DownloadController calls setApk before
 * every handler, so progress comes from the latest offset and size. Only the completed
 * notification gets a tap action, which views the file at Contents.apkpath as an Android package.
 */
package com.jalravex.henanyupinhui.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.util.Apk;
import com.jalravex.henanyupinhui.util.Contents;

import java.io.File;

/**
 * 使用系统的状态栏通知，用来当在其他页面的时候显示出下载的百分比
 * @ClassName: DownloadNotifier 
 * @Description:下载监听回调器
 */
@SuppressLint("NewApi")
public class DownloadNotifier implements DownloadStatus.DownloadHandler{

	Context appContext = null;
	Apk apk = null;

	public DownloadNotifier(Apk a, Context context) {
		apk = a;
		// Keeps the application context, not the caller's, so a notifier held in the controller's
		// table does not keep an Activity alive.
		appContext = context.getApplicationContext();
	}

	public void setApk(Apk a) {
		apk = a;
	}

	/**
	 * 下载完成
	 */
	@Override
	public void handleDownLoadValid() {
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The bar is shown full (100 of 100), and tapping opens the install intent built below.
		Notification downloadNotification = new Notification.Builder(appContext).setProgress(100, 100, false)
				.setSmallIcon(R.mipmap.ic_launcher).setContentIntent(getPendingIntallIntent(appContext)).setTicker(apk.name)
				.setContentText(appContext.getString(R.string.DownloadNotifier_download_finish))
				.setContentTitle(apk.name).setWhen(0).getNotification();
		// The LED is on for 300 ms and off for 1000 ms; FLAG_SHOW_LIGHTS is what makes these
		// values take effect.
		downloadNotification.ledARGB = Color.GREEN;
		downloadNotification.ledOnMS = 300;
		downloadNotification.ledOffMS = 1000;
		downloadNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// All four handlers use the same tag and id, so each call replaces the single
		// notification.
		manager.notify(appContext.getPackageName(), 0, downloadNotification);
	}

	/**
	 * 下载中..
	 */
	@Override
	public void handleDownloading() {
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Percent of bytes received, e.g. offset 333 of size 1000 gives 33300 / 1000 = 33; the int
		// conversion drops any fraction.
		int progress = (int) (apk.offset * 100 / apk.size);
		Notification downloadNotification = new Notification.Builder(appContext).setProgress(100, progress, false)
				.setSmallIcon(R.mipmap.ic_launcher).setTicker(apk.name)
				.setContentText(appContext.getString(R.string.DownloadNotifier_downloading)+String.valueOf(progress) + "%)")
				.setContentTitle(apk.name).setWhen(0).getNotification();
		downloadNotification.ledARGB = Color.GREEN;
		downloadNotification.ledOnMS = 300;
		downloadNotification.ledOffMS = 1000;
		downloadNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		manager.notify(appContext.getPackageName(), 0, downloadNotification);
	}

	/**
	 * 准备下载
	 */
	@Override
	public void handleWaitDownload() {
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Empty bar and no tap action while waiting.
		Notification downloadNotification = new Notification.Builder(appContext).setProgress(100, 0, false)
				.setSmallIcon(R.mipmap.ic_launcher).setTicker(apk.name).setContentText(appContext.getString(R.string.DownloadNotifier_download_pre))
				.setContentTitle(apk.name).setWhen(0).getNotification();
		downloadNotification.ledARGB = Color.GREEN;
		downloadNotification.ledOnMS = 300;
		downloadNotification.ledOffMS = 1000;
		downloadNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		manager.notify(appContext.getPackageName(), 0, downloadNotification);
	}

	/**
	 * 下载失败
	 */
	@Override
	public void handleDownloadFailed() {
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// The bar stays at the share reached before the failure, computed as in handleDownloading.
		int progress = (int) (apk.offset * 100 / apk.size);
		Notification downloadNotification = new Notification.Builder(appContext).setProgress(100, progress, false)
				.setSmallIcon(R.mipmap.ic_launcher).setTicker(apk.name).setContentText(appContext.getString(R.string.DownloadNotifier_download_fail))
				.setContentTitle(apk.name).setWhen(0).getNotification();
		downloadNotification.ledARGB = Color.GREEN;
		downloadNotification.ledOnMS = 300;
		downloadNotification.ledOffMS = 1000;
		downloadNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		manager.notify(appContext.getPackageName(), 0, downloadNotification);
	}
	/**
	 * 根据资源id取图片，目前总是返回null
	 * @param context
	 * @param id 资源id
	 * @return 图片
	 */
	private static Bitmap getResBitmap(Context context,int id){
		return null;
	}

	/**
	 * 更新安装apk事件
	 * @param context
	 * @return
	 */
	private PendingIntent getPendingIntallIntent(Context context) {

		// 安装程序
		File file = new File(Contents.apkpath);
		Uri u = Uri.parse("file://" + file.getPath());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(u,
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 and no flags; NEW_TASK is set because the intent is launched from a
		// notification, not from an Activity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		return contentIntent;

	}
}
