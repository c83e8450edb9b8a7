/*
 * Reacts to DownloadManager broadcasts. When a download completes, it looks the download up by id
 * and, if a local file name is recorded, opens that file with the package-archive MIME type. A
 * notification click only logs the clicked ids.
 */
package com.jalravex.henanyupinhui.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	private static final String TAG =DownloadCompleteReceiver.class.getName();
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// The default -1 applies when the extra is missing; this value is only logged.
		long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		Log.e(TAG, "========reference：" + reference);
		Log.e(TAG, "========getAction：" + intent.getAction());
		final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);  
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			DownloadManager.Query query=new DownloadManager.Query();  
			//在广播中取出下载任务的id  
			long id=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);  
			// Restricts the query to the single id read from the broadcast.
			query.setFilterById(id);  
			Cursor c = manager.query(query);  
			// moveToFirst is false when no row matches, e.g. the download was removed; nothing is
			// then opened, but the cursor is still closed below.
			if(c.moveToFirst()){
				String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));  
				if(fileUri != null) {  
			         // NEW_TASK is required because a receiver's context is not an Activity.
			         context.startActivity( new Intent(Intent.ACTION_VIEW)  
			                 .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)  
			                 .setDataAndType(Uri.fromFile(new File(fileUri)),"application/vnd.android.package-archive")  
			                 );
			     }  
			}
			c.close();
			Log.e(TAG, "========DownloadComplete："+id);
		}else if(intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
			long[] ids=intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
			Log.e(TAG, "========Download clicks："+ids);
		}
	}

}
