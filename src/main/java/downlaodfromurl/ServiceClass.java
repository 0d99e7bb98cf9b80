/*
 * Runs as a started service that queues audio downloads with the system DownloadManager and
 * follows each one to its end. A request comes either as a start intent with an ANAME extra or,
 * while the service runs, as a "downloading_broadcast" caught by the same receiver that hears
 * ACTION_DOWNLOAD_COMPLETE. enqueue records each request in the download table under the manager's
 * id. finishDownload later reads that row, asks for the status and either marks the row done or
 * clears it. A start without ANAME instead settles every pending row, and the service stops itself
 * whenever a settle leaves no pending row.
 */
package downlaodfromurl;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.lornetro.sharedpref.SurahConstants;
import com.lornetro.surahrehmanurdu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Hands the app's audio downloads to Android's DownloadManager, records them, puts each finished
 * file in place and tells the screens with "complete_broadcast"; it stops when none is pending.
 */
public class ServiceClass extends Service {

    /**
     * Shared through the class and null until the first onCreate assigns it.
     */
    public static DownloadManager downloadManager;
    private DownloadDbHelper db;

    /**
     * Any action other than the completion goes to enqueue, so a "downloading_broadcast" has to
     * carry the same extras as a start intent.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // A completion without the id extra passes -1 on to finishDownload.
                finishDownload(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            } else {
                enqueue(intent);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        db = new DownloadDbHelper(this);
        db.openDatabase();
        // Registered for the service's life and unregistered in onDestroy, so requests sent by
        // broadcast are only heard while the service is running.
        IntentFilter filter = new IntentFilter("downloading_broadcast");
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with ANAME is a new request; any other start, including a null intent, settles
        // the pending rows.
        if (intent != null && intent.hasExtra("ANAME")) {
            enqueue(intent);
        } else {
            // The ids are gathered and the cursor is closed before any is finished, because
            // finishDownload changes rows and runs its own queries.
            List<Long> pending = new ArrayList<>();
            Cursor c = db.getPendingDownloads();
            while (c.moveToNext()) {
                pending.add(c.getLong(c.getColumnIndex("download_id")));
            }
            c.close();
            for (long id : pending) {
                finishDownload(id);
            }
            // This covers the case with no pending row, where no finishDownload runs to stop the
            // service.
            stopIfIdle();
        }
        // If the process is killed, the system does not restart the service on its own; the next
        // plain start catches up through the pending rows.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        db.closeDatabase();
    }

    /** Requests ANAME from the download address into the audio folder. */
    void enqueue(Intent intent) {
        String audioName = intent.getStringExtra("ANAME");
        File file = new File(SurahConstants.audioDir, audioName);
        SurahConstants.audioDir.mkdirs();
        // Any earlier copy is deleted, so the manager writes a fresh file at the destination.
        file.delete();

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(getString(R.string.download_url) + audioName));
        request.setTitle(intent.getStringExtra("NAME"));
        request.setDestinationUri(Uri.fromFile(file));
        long id = downloadManager.enqueue(request);
        // The row is keyed by the manager's id, which the completion broadcast carries back;
        // audioName is passed for both name arguments.
        db.addDownload(id, intent.getIntExtra("POSITION", -1), audioName, audioName);
    }

    /** A finished download is put in place and announced; a failed one is cleared. */
    void finishDownload(long downloadId) {
        Cursor row = db.getDownload(downloadId);
        if (row.moveToFirst()) {
            String tempName = row.getString(row.getColumnIndex("temp_name"));
            // A status of -1 is handled like STATUS_FAILED below; running or pending statuses
            // leave the row for a later completion or settle.
            int status = DownloadUtils.getStatus(downloadManager, downloadId);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                // Only the full pack is unpacked; a single surah file is used as it was
                // downloaded.
                if (SurahConstants.FULL_AUDIO_NAME.equals(tempName)) {
                    extract(new File(SurahConstants.audioDir, tempName));
                }
                db.markDone(downloadId);
                // Sent for every successful finish, including one found while settling pending
                // rows.
                sendBroadcast(new Intent("complete_broadcast"));
            } else if (status == DownloadManager.STATUS_FAILED || status == -1) {
                DownloadUtils.clearDownload(db, downloadManager, downloadId, tempName);
            }
        }
        row.close();
        // Runs even when no row matched the id.
        stopIfIdle();
    }

    /** Unpacks the full pack's reciter files into the audio folder, then drops the archive. */
    private void extract(File archive) {
        try (ZipFile zip = new ZipFile(archive)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (entry.isDirectory()) continue;
                // Written beside the target and renamed, so that no half-written file ever plays.
                String name = new File(entry.getName()).getName();
                File part = new File(SurahConstants.audioDir, name + ".part");
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the entry, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                part.renameTo(new File(SurahConstants.audioDir, name));
            }
        } catch (IOException e) {
            Log.e("ServiceClass", "Cannot unpack " + archive + ": " + e.getMessage());
        }
        // The archive is deleted even when unpacking failed partway.
        archive.delete();
    }

    private void stopIfIdle() {
        Cursor c = db.getPendingDownloads();
        // Idle means the pending query returns no row at all.
        boolean idle = !c.moveToFirst();
        c.close();
        if (idle) stopSelf();
    }
}
