/*
 * Handles a tap in the translation dialog: the index is kept on SettingActivity, saved through
 * PrefManager.saveTranslation and used to show the name from translationNames.
 */
package com.lornetro.surahrehmanurdu;

import android.content.DialogInterface;

/**
 * Saves the chosen translation and shows its name.
 */
public class TranslationDialogListener implements DialogInterface.OnClickListener {

    private final SettingActivity activity;

    public TranslationDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.translationIndex = which;
        activity.settingsPrefs.saveTranslation(which);
        // The tapped position indexes translationNames directly, so the dialog items must be in
        // the same order as that array.
        activity.translationValue.setText(activity.translationNames[which]);
        dialog.dismiss();
    }
}
