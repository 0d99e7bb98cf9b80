package downlaodfromurl;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.lornetro.sharedpref.SurahConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the state of the app's downloads from Android's DownloadManager, the downloads table and
 * the audio folder.
 */
public class DownloadUtils {

    /** The downloadable reciters' files, which the full pack holds too. */
    static final String[] RECITER_FILES = {"mishary_sura_rehman.mp3", "basit_sura_rehman.mp3",
            "ghamdi_sura_rehman.mp3", "shatri_sura_rehman.mp3"};

    /** "chk_running" and "chk_successful" for the DownloadManager row under the cursor. */
    public static Map<String, Boolean> getDownloadStatus(Context context, Cursor c, String tempName,
                                                         int downloadId, int position) {
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        Map<String, Boolean> stats = new HashMap<>();
        stats.put("chk_running", status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED);
        stats.put("chk_successful", status == DownloadManager.STATUS_SUCCESSFUL
                && isFileDownloaded(context, tempName, position));
        return stats;
    }

    /** Whether the file is in the audio folder; for the full pack, every reciter's file. */
    public static boolean isFileDownloaded(Context context, String name, int position) {
        if (SurahConstants.FULL_AUDIO_NAME.equals(name)) {
            for (String file : RECITER_FILES) {
                if (!new File(SurahConstants.audioDir, file).exists()) return false;
            }
            return true;
        }
        return new File(SurahConstants.audioDir, name).exists();
    }

    /** False while a download of this very file is still being written. */
    public static boolean isDownloadComplete(Context context, String name, int reciter) {
        boolean pending = false;
        DownloadDbHelper db = new DownloadDbHelper(context);
        db.openDatabase();
        Cursor c = db.getPendingDownloads();
        while (c.moveToNext()) {
            pending |= name.equals(c.getString(c.getColumnIndex("temp_name")));
        }
        c.close();
        db.closeDatabase();
        return !pending && new File(SurahConstants.audioDir, name).exists();
    }

    /** Clears the partial files and rows that failed or lost downloads left behind. */
    public static void checkOldFiles(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadDbHelper db = new DownloadDbHelper(context);
        db.openDatabase();
        Cursor c = db.getPendingDownloads();
        while (c.moveToNext()) {
            long id = c.getLong(c.getColumnIndex("download_id"));
            int status = getStatus(manager, id);
            if (status == DownloadManager.STATUS_FAILED || status == -1) {
                clearDownload(db, manager, id, c.getString(c.getColumnIndex("temp_name")));
            }
        }
        c.close();
        db.closeDatabase();
    }

    /** The DownloadManager status of a download, or -1 when the manager no longer knows it. */
    static int getStatus(DownloadManager manager, long downloadId) {
        Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        int status = c.moveToFirst() ? c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        c.close();
        return status;
    }

    static void clearDownload(DownloadDbHelper db, DownloadManager manager, long downloadId, String tempName) {
        manager.remove(downloadId);
        new File(SurahConstants.audioDir, tempName).delete();
        db.removeDownload(downloadId);
    }
}
