/*
 * Stops all downloads when a connectivity broadcast arrives while Wi-Fi is missing or unavailable,
 * even if mobile data is up. Nothing is restarted when Wi-Fi comes back.
 */
package com.jalravex.henanyupinhui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalravex.henanyupinhui.download.DownloadExcutor;

public class NetworkReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    ConnectivityManager connectMgr = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
		connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null result means the device reports no Wi-Fi network.
		if(wifiNetInfo == null || !wifiNetInfo.isAvailable()){
			//停止下载	
			DownloadExcutor.getInstance().shutdown();	
		}
	}

}
