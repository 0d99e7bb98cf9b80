package com.lornetro.surahrehmanurdu;

import android.content.DialogInterface;

import com.lornetro.sharedpref.GlobalClass;

/**
 * Switches the app to the chosen language; the main screen re-reads its texts when it resumes.
 */
public class LanguageDialogListener implements DialogInterface.OnClickListener {

    private final SettingActivity activity;

    public LanguageDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GlobalClass app = (GlobalClass) activity.getApplication();
        app.setLanguage(which);
        app.languageChanged = true;
        activity.languageIndex = which;
        activity.languageValue.setText(activity.languageNames[which]);
        dialog.dismiss();
    }
}
