package com.lornetro.surahrehmanurdu;

/**
 * The banner listener of SettingActivity.
 */
public class AdStatusListener extends AdLoadListener {

    public AdStatusListener(SettingActivity activity) {
        super(activity);
    }
}
