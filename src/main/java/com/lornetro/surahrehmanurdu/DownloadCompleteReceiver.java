package com.lornetro.surahrehmanurdu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On "complete_broadcast" the download dialog shows the new state of its downloads.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    private final DownloadDialog activity;

    public DownloadCompleteReceiver(DownloadDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshDownloadStatus();
    }
}
