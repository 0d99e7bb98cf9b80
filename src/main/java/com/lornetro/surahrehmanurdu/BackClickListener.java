/*
 * Finishes the activity it was constructed with when any click arrives, so this one class can
 * serve the back icon of any screen.
 */
package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.view.View;

/**
 * A toolbar back icon: leaves the screen.
 */
public class BackClickListener implements View.OnClickListener {

    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
