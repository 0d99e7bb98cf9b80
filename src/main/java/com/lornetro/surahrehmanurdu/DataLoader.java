package com.lornetro.surahrehmanurdu;

import android.content.Intent;

/**
 * Holds the splash for a moment, then hands over to the main screen and closes the splash.
 */
public class DataLoader extends Thread {

    static final long SPLASH_MS = 1500;

    private final SplashActivity activity;

    public DataLoader(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            sleep(SPLASH_MS);
        } catch (InterruptedException e) {
            return;
        }
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
