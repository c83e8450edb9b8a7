/*
 * Runs downloads on an IntentService worker thread. The static starter packs the download details
 * into an intent, and onHandleIntent unpacks the address and name and hands them to
 * NotificationUtil along with a fixed number. IntentService handles intents one at a time, so a
 * second start made while one is running waits its turn.
 */
package com.jalravex.henanyupinhui.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zenrario.download.NotificationUtil;

public class DownloadService extends IntentService {
    /**
     * These strings key the action and the extras, so the starter and onHandleIntent must use the
     * same constants.
     */
    private static final String ACTION_DOWNLOAD ="com.jalravex.henanyupinhui.action.download";
    private static final String EXTRA_DESCRIPTION ="com.jalravex.henanyupinhui.extra.description";
    private static final String EXTRA_APKNAME ="com.jalravex.henanyupinhui.extra.apkName";
    private static final String EXTRA_URISTRING ="com.jalravex.henanyupinhui.extra.uriString";


    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Starts this service to download the given apk. If the service is
     * already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionDownload(Context context,CharSequence description,
                                           CharSequence apkName,String uriString) {
        android.util.Log.e("DLManager","startActionDownload："   );
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_APKNAME,apkName);
        intent.putExtra(EXTRA_DESCRIPTION,description);
        intent.putExtra(EXTRA_URISTRING,uriString);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action are ignored, and so is a null intent.
            if (ACTION_DOWNLOAD.equals(action)) {

                final String apkName= intent.getStringExtra(EXTRA_APKNAME);
                final String uriString = intent.getStringExtra(EXTRA_URISTRING);
                NotificationUtil.notifyPtogressNotification(getApplicationContext(),uriString,apkName,3);
            }
        }
    }

}
