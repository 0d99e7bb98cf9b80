/*
 * Keeps one SQLite row per download request in downloads.db. Each row is keyed by its
 * DownloadManager id and holds the surah number and name, the temporary file name, and a state of
 * 0 for pending or 1 for done. openDatabase must run before any query or write, because they all
 * use the handle it sets, and closeDatabase closes that handle again. addDownload inserts rows as
 * pending, markDone moves them to done and removeDownload deletes them.
 */
package downlaodfromurl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The downloads the app has handed to Android's DownloadManager: one row per request, pending
 * until its file is in place.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "downloads.db";
    private static final String TABLE = "downloads";
    private static final int STATE_PENDING = 0;
    private static final int STATE_DONE = 1;

    /**
     * Null until openDatabase is called; every query and write below goes through this handle.
     */
    private SQLiteDatabase db;

    public DownloadDbHelper(Context context) {
        // Schema version 1; raising it makes onUpgrade run, which drops the table together with
        // its rows.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // download_id is the primary key, so inserting a second row with the same id fails instead
        // of replacing the first.
        db.execSQL("CREATE TABLE " + TABLE + " (download_id INTEGER PRIMARY KEY, surah_no INTEGER, "
                + "surah_name TEXT, temp_name TEXT, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every stored download and recreates an empty table instead of migrating the rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Creates the database file and its table when they don't exist yet. */
    public void createDatabase() throws IOException {
        try {
            // Opening for writing creates the file and runs onCreate on first use; the handle it
            // returns is not kept.
            getWritableDatabase();
        } catch (SQLiteException e) {
            // The SQLiteException is kept as the cause of the IOException.
            throw new IOException("Cannot create the downloads database", e);
        }
    }

    public void openDatabase() {
        db = getWritableDatabase();
    }

    public void closeDatabase() {
        // Closes the handle that openDatabase set, so openDatabase must run again before further
        // queries.
        close();
    }

    public Cursor getAllDownloads() {
        // The caller owns the returned cursor and must close it.
        return db.query(TABLE, null, null, null, null, null, null);
    }

    public Cursor getPendingDownloads() {
        // The state goes in as the string "0", which matches STATE_PENDING.
        return db.query(TABLE, null, "state = ?", new String[]{String.valueOf(STATE_PENDING)}, null, null, null);
    }

    public Cursor getDownload(long downloadId) {
        return db.query(TABLE, null, "download_id = ?", new String[]{String.valueOf(downloadId)}, null, null, null);
    }

    public void addDownload(long downloadId, int surahNo, String surahName, String tempName) {
        ContentValues values = new ContentValues();
        values.put("download_id", downloadId);
        values.put("surah_no", surahNo);
        values.put("surah_name", surahName);
        values.put("temp_name", tempName);
        values.put("state", STATE_PENDING);
        // SQLiteDatabase.insert returns -1 rather than throwing when a row with this id already
        // exists, and the existing row is left unchanged.
        db.insert(TABLE, null, values);
    }

    public void markDone(long downloadId) {
        ContentValues values = new ContentValues();
        values.put("state", STATE_DONE);
        // An unknown id updates no rows and raises no error.
        db.update(TABLE, values, "download_id = ?", new String[]{String.valueOf(downloadId)});
    }

    public void removeDownload(long downloadId) {
        db.delete(TABLE, "download_id = ?", new String[]{String.valueOf(downloadId)});
    }
}
