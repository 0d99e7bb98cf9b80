/*
 * Opens the system app-details settings page for the package named by the dialog's
 * downloadsPackage, where the user can enable the download manager.
 */
package com.lornetro.surahrehmanurdu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the download manager's settings page so that the user can enable it.
 */
public class PositiveClickListener implements DialogInterface.OnClickListener {

    private final DownloadDialog activity;

    public PositiveClickListener(DownloadDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen finds the app from a URI made of "package:" followed by the package
        // name.
        intent.setData(Uri.parse("package:" + activity.downloadsPackage));
        activity.startActivity(intent);
    }
}
