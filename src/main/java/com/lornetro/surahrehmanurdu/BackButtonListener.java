package com.lornetro.surahrehmanurdu;

/**
 * The settings screen's toolbar back icon.
 */
public class BackButtonListener extends BackClickListener {

    public BackButtonListener(SettingActivity activity) {
        super(activity);
    }
}
