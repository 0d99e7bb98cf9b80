package com.lornetro.surahrehmanurdu;

import android.view.View;

import com.lornetro.sharedpref.PrefManager;

/**
 * Puts the size, Arabic style, transliteration, translation and reciter back to their defaults
 * and shows them.
 */
public class ResetButtonListener implements View.OnClickListener {

    private final SettingActivity activity;

    public ResetButtonListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrefManager prefs = activity.settingsPrefs;
        prefs.saveFontSettings(-1, 0, 0, 1);
        prefs.saveTransliteration(true);
        prefs.saveTranslation(PrefManager.DEFAULT_TRANSLATION);
        prefs.saveReciter(0);
        activity.loadSettings();
    }
}
