/*
 * Cancels the given toast when run, so posting this task with a delay cuts the toast off after
 * that delay.
 */
package com.lornetro.surahrehmanurdu;

import android.widget.Toast;

/**
 * Cuts the "Repeat ON" toast short.
 */
public class RepeatOnToastTask implements Runnable {

    private final Toast toast;

    public RepeatOnToastTask(SurahActivity activity, Toast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
    }
}
