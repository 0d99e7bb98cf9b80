/*
 * Watches telephony call-state changes and pauses SurahActivity's recitation through
 * togglePlayback when a call rings or is answered.
 */
package com.lornetro.surahrehmanurdu;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses the recitation when a call rings or is answered.
 */
public class PhoneCallListener extends PhoneStateListener {

    private final SurahActivity activity;

    public PhoneCallListener(SurahActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // The isPlaying check leaves a stopped or absent player alone; CALL_STATE_IDLE is not
        // handled, so the recitation stays paused after the call ends.
        if ((state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK)
                && activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.togglePlayback();
        }
    }
}
