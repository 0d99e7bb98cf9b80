/*
 * Handles a tap in the reciter dialog: the index is kept on SettingActivity, stored through
 * PrefManager.saveReciter and used to look up the name to show.
 */
package com.lornetro.surahrehmanurdu;

import android.content.DialogInterface;

/**
 * Saves the chosen reciter and shows its name.
 */
public class ReciterDialogListener implements DialogInterface.OnClickListener {

    private final SettingActivity activity;

    public ReciterDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reciterIndex = which;
        activity.settingsPrefs.saveReciter(which);
        // The tapped position indexes reciterNames directly, so the dialog items must be in the
        // same order as that array.
        activity.reciterValue.setText(activity.reciterNames[which]);
        dialog.dismiss();
    }
}
