/*
 * Dialog-styled activity that offers two downloads, the current surah's audio or the full
 * all-reciters audio, and reflects their state. onCreate reads the request values from the intent,
 * registers a receiver for "complete_broadcast", and calls refreshDownloadStatus. That method
 * matches rows in the local download database against DownloadManager and disables buttons, or
 * closes with RESULT_OK when the surah file already exists. Both button handlers require the
 * system download manager to be enabled, then either start ServiceClass or, when it is already
 * running, send the same extras in a "downloading_broadcast".
 */
package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lornetro.sharedpref.GlobalClass;
import com.lornetro.sharedpref.SurahConstants;

import downlaodfromurl.DownloadDbHelper;
import downlaodfromurl.DownloadUtils;
import downlaodfromurl.ServiceClass;

import java.util.HashMap;
import java.util.Map;

public class DownloadDialog extends Activity {

    Button btnSurahAudio, btnFullAudio, btnCancel;
    /**
     * downloadsPackage names the system downloads provider whose enabled state
     * isDownloadManagerEnabled checks.
     */
    String surahName = "", audioName = "", downloadsPackage = "com.android.providers.downloads";
    /**
     * Both default to -1 when the launching intent omits POSITION or RECITER. onDownloadSurah
     * forwards position; both handlers forward reciter.
     */
    int position, reciter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_dialog);

        // getStringExtra returns null for a missing key, so surahName and audioName can end up
        // null despite their "" initial values.
        surahName = getIntent().getStringExtra("SURAHNAME");
        position = getIntent().getIntExtra("POSITION", -1);
        audioName = getIntent().getStringExtra("ANAME");
        reciter = getIntent().getIntExtra("RECITER", -1);

        btnSurahAudio = (Button) findViewById(R.id.btn_surah_audio);
        btnFullAudio = (Button) findViewById(R.id.btn_full_audio);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        // Registering before refreshDownloadStatus lets a completion broadcast sent while the
        // dialog is open reach the receiver.
        IntentFilter intentFilter = new IntentFilter("complete_broadcast");
        registerReceiver(downloadReceiver, intentFilter);
        refreshDownloadStatus();
    }

    /**
     * Created with the activity, registered in onCreate before the first status check and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Both download handlers call this instead of starting anything. Neither calls finish on that
     * path, so the activity stays open behind the alert.
     */
    private void showDownloadManagerDisabledDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle("Alert!");
        dialog.setMessage("Download Manager disabled.\nDo you want to enable it?");
        dialog.setPositiveButton("Ok", new PositiveClickListener(this));
        dialog.setNegativeButton("Cancel", new NegativeClickListener(this));

        dialog.create().show();
    }

    /**
     * Only rows whose surah_name equals this dialog's audioName or the full-audio name are
     * examined. For each one, DownloadManager is queried by the stored id: a found entry yields a
     * status map, and no entry leaves the file on disk to decide. A name containing ".mp3" counts
     * as the single-surah audio and either drives btnSurahAudio or closes the dialog; any other
     * name drives btnFullAudio. Nothing runs while the download manager is disabled.
     */
    public void refreshDownloadStatus() {
        if (isDownloadManagerEnabled()) {
            // The database opened here stays open for the whole loop and is closed after the
            // cursor.
            DownloadDbHelper db = new DownloadDbHelper(this);
            db.openDatabase();

            Cursor data = db.getAllDownloads();

            if (data.moveToFirst()) {

                do {
                    // Starts empty for each row; if the manager has no row for an id, stats stays
                    // empty and the unboxing below throws, which is what sends control to the catch
                    // block's file check.
                    Map<String, Boolean>  stats = new HashMap<>();
                    boolean fileExist = false;
                    int downloadID = data.getInt(data.getColumnIndex("download_id"));
                    int downloadPosition = data.getInt(data.getColumnIndex("surah_no"));
                    String downloadName = data.getString(data.getColumnIndex("surah_name"));
                    final String downloadTempName = data.getString(data.getColumnIndex("temp_name"));

                    if (downloadName.equals(audioName) || downloadName.equals(SurahConstants.FULL_AUDIO_NAME)) {

                        try {
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadID);
                            // ServiceClass.downloadManager is a static field. If it is null here
                            // the call throws NullPointerException, which the catch below also
                            // handles with the file check.
                            Cursor c = ServiceClass.downloadManager.query(query);

                            if (c.moveToFirst()) {
                               stats = DownloadUtils.getDownloadStatus(DownloadDialog.this, c, downloadTempName, downloadID,downloadPosition);
                            } else {
                                fileExist = DownloadUtils.isFileDownloaded(DownloadDialog.this, downloadTempName, downloadPosition);
                            }
                            c.close();

                            // a missing status entry throws NullPointerException and falls back to the file check below
                            if (stats.get("chk_running")) {
                                if (downloadName.contains(".mp3")) {
                                    btnSurahAudio.setEnabled(false);
                                    btnSurahAudio.setText("Downloading in progress. . . ");
                                } else {
                                    btnFullAudio.setEnabled(false);
                                    btnFullAudio.setText("Downloading in progress. . . ");
                                }
                            }

                            if (fileExist || stats.get("chk_successful")) {
                                if (downloadName.contains(".mp3")) {
                                    setResult(RESULT_OK, new Intent());
                                    // finish() only schedules closing; the loop keeps going over
                                    // the remaining rows, and the cursor and database are still
                                    // closed below.
                                    finish();
                                } else {
                                    btnFullAudio.setEnabled(false);
                                    btnFullAudio.setText("Already Downloaded");
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            // Same outcome rules as the try block, but decided by the file alone:
                            // the surah case closes with RESULT_OK, and the full case disables
                            // btnFullAudio.
                            fileExist = DownloadUtils.isFileDownloaded(DownloadDialog.this, downloadTempName, downloadPosition);
                            if (fileExist) {
                                if (downloadName.contains(".mp3")) {
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                } else {
                                    btnFullAudio.setEnabled(false);
                                    btnFullAudio.setText("Already Downloaded");
                                }
                            }
                        }
                    }

                } while (data.moveToNext());
            }
            data.close();
            db.closeDatabase();
        }
    }

    /**
     * DEFAULT counts as enabled along with ENABLED; only the three disabled states return false.
     * getApplicationEnabledSetting throws IllegalArgumentException when the package does not exist
     * on the device.
     */
    public boolean isDownloadManagerEnabled() {
        int state = getPackageManager().getApplicationEnabledSetting(downloadsPackage);
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    /**
     * All three checks must pass; a null NetworkInfo, meaning no active network, returns false
     * before the others are read.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * Unlike onDownloadFull, once the download manager is enabled this always closes the dialog,
     * even after the no-network toast, and it never sets downloadPending.
     */
    public void onDownloadSurah(View view) {
        final Intent intent;

        if(!isDownloadManagerEnabled()) {
            showDownloadManagerDisabledDialog();
        } else {
            if (isNetworkAvailable()) {
                if (!((GlobalClass) getApplication()).isServiceRunning()) {
                    intent = new Intent(this, ServiceClass.class);

                    intent.putExtra("NAME", surahName);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("ANAME", audioName);
                    intent.putExtra("RECITER", reciter);

                    startService(intent);
                } else {
                    // Carries the same four extras as the service intent above, so the request
                    // holds the same data whether it starts the service or reaches the running
                    // one.
                    intent = new Intent("downloading_broadcast");
                    intent.putExtra("NAME", surahName);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("ANAME", audioName);
                    intent.putExtra("RECITER", reciter);

                    sendBroadcast(intent);
                }
            } else {
                ((GlobalClass) getApplication()).showToast("No Network Connection");
            }
            finish();
        }
    }

    /**
     * Sends a fixed name, position 115 and SurahConstants.FULL_AUDIO_NAME instead of this dialog's
     * own surah values; only the reciter is passed through. With no network it shows a toast and
     * leaves the dialog open.
     */
    public void onDownloadFull(View view) {
        final Intent intent;

        if(!isDownloadManagerEnabled()) {
            showDownloadManagerDisabledDialog();
        } else if (isNetworkAvailable()) {
            if (!((GlobalClass) getApplication()).isServiceRunning()) {
                intent = new Intent(this, ServiceClass.class);
                intent.putExtra("NAME", "Surah Rehman (All Reciters)");
                intent.putExtra("POSITION", 115);
                intent.putExtra("ANAME", SurahConstants.FULL_AUDIO_NAME);
                intent.putExtra("RECITER", reciter);
                startService(intent);
            } else {
                intent = new Intent("downloading_broadcast");
                intent.putExtra("NAME", "Surah Rehman (All Reciters)");
                intent.putExtra("POSITION", 115);
                intent.putExtra("ANAME", SurahConstants.FULL_AUDIO_NAME);
                intent.putExtra("RECITER", reciter);

                sendBroadcast(intent);
            }
            ((GlobalClass) getApplication()).downloadPending = true;
            // downloadPending has already been set on both the start and broadcast paths before
            // the dialog closes.
            finish();
        } else {
            ((GlobalClass) getApplication()).showToast("No Network Connection");
        }
    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    public void onCancel(View view) {
        finish();
    }

}
