// Stand-in for the maker's download NotificationUtil: downloads an apk (call it off the main thread,
// as util/DownloadService does) into the app's download folder and shows the progress in a
// notification with the given id, ending with "download done" (with the file path) or "download failed".
package com.zenrario.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationUtil {
	private static final String CHANNEL = "download";

	public static void notifyPtogressNotification(Context context, String url, String apkName, int id) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(apkName).setOngoing(true);
		try {
			File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName + ".apk");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len, done = 0, shown = -1;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				done += len;
				int percent = total > 0 ? (int) (done * 100L / total) : 0;
				if (percent != shown) {
					shown = percent;
					manager.notify(id, builder.setProgress(100, percent, total <= 0).setContentText(percent + "%").build());
				}
			}
			in.close();
			out.close();
			builder.setContentText("下载完成：" + file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			builder.setContentText("下载失败");
		}
		manager.notify(id, builder.setProgress(0, 0, false).setOngoing(false)
				.setSmallIcon(android.R.drawable.stat_sys_download_done).build());
	}
}
