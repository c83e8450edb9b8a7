// Stand-in for the maker's download NotificationUtil: hands the apk to the app's own download classes
// (DownloadExcutor runs a DownloadThread into Contents.apkpath; DownloadController passes each state to a
// DownloadNotifier, which shows it in the status bar) and opens the installer when the download is done.
package com.zenrario.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalravex.henanyupinhui.download.DownloadController;
import com.jalravex.henanyupinhui.download.DownloadExcutor;
import com.jalravex.henanyupinhui.download.DownloadNotifier;
import com.jalravex.henanyupinhui.download.DownloadSharedPreferences;
import com.jalravex.henanyupinhui.util.Apk;
import com.jalravex.henanyupinhui.util.Contents;

import java.io.File;

public class NotificationUtil {

	public static void notifyPtogressNotification(final Context context, String url, String apkName, int id) {
		Apk apk = new Apk();
		apk.url = url;
		apk.name = apkName;
		DownloadSharedPreferences.getInstance(context).putBooleanValue("shownotify", true);
		DownloadController.getController().registController(new DownloadNotifier(apk, context) {
			@Override
			public void handleDownLoadValid() {
				super.handleDownLoadValid();
				context.startActivity(new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.setDataAndType(Uri.fromFile(new File(Contents.apkpath)), "application/vnd.android.package-archive"));
			}
		}, url);
		DownloadExcutor.getInstance().execute(apk, context);
	}
}
