package com.lornetro.surahrehmanurdu;

import android.widget.Toast;

/**
 * Cuts the "Repeat OFF" toast short.
 */
public class RepeatOffToastTask extends RepeatOnToastTask {

    public RepeatOffToastTask(SurahActivity activity, Toast toast) {
        super(activity, toast);
    }
}
