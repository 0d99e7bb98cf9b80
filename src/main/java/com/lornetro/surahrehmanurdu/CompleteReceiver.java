package com.lornetro.surahrehmanurdu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On "complete_broadcast" from the download service, the surah screen prepares the new audio.
 */
public class CompleteReceiver extends BroadcastReceiver {

    private final SurahActivity activity;

    public CompleteReceiver(SurahActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.preparePlayer();
    }
}
