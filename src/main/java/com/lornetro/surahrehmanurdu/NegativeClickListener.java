/*
 * Dismisses the dialog whose button was pressed and does nothing else.
 */
package com.lornetro.surahrehmanurdu;

import android.content.DialogInterface;

/**
 * Closes the download-manager dialog.
 */
public class NegativeClickListener implements DialogInterface.OnClickListener {

    public NegativeClickListener(DownloadDialog activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
