/*
 * Opens SettingActivity when the toolbar settings icon is tapped; the surah screen is not
 * finished, so it stays beneath the new screen.
 */
package com.lornetro.surahrehmanurdu;

import android.content.Intent;
import android.view.View;

/**
 * The surah screen's toolbar settings icon.
 */
public class SettingsClickListener implements View.OnClickListener {

    private final SurahActivity activity;

    public SettingsClickListener(SurahActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }
}
