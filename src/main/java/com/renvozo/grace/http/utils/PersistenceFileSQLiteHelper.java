/*
 * Keeps one row per download URL in SQLite, holding the total size and the bytes already written,
 * so a download can be resumed. Every access method is synchronized on the helper, which
 * serialises callers that share one instance.
 */
package com.renvozo.grace.http.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of resumable downloads: per URL, the full file size and how many bytes are written.
 */
public class PersistenceFileSQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "grace_http_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "file_download";

    /** Without a context (resume not enabled on the request) the records live in memory only. */
    public PersistenceFileSQLiteHelper(Context context) {
        // A null name makes SQLiteOpenHelper open an in-memory database, which is lost when it is
        // closed.
        super(context, context == null ? null : DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so each URL has at most one record.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, filesize INTEGER, write INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A schema version change discards every saved record.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** {"filesize":..,"write":..} of the URL, or null when there is no record. */
    public synchronized JSONObject queryFileDownloadInfo(String url) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"filesize", "write"},
                "url = ?", new String[]{url}, null, null, null);
        try {
            // No row for the URL gives null rather than an empty object.
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONObject info = new JSONObject();
            info.put("filesize", cursor.getLong(0));
            info.put("write", cursor.getLong(1));
            return info;
        } catch (JSONException e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void insertFileDownloadInfo(String url, long fileSize, int write) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("filesize", fileSize);
        values.put("write", write);
        // CONFLICT_REPLACE overwrites an existing row for the same URL, restarting its record.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void updataFileDownloadInfo(String url, long fileSize, long write) {
        ContentValues values = new ContentValues();
        values.put("filesize", fileSize);
        values.put("write", write);
        // Updates nothing when the URL has no row, so insert comes first.
        getWritableDatabase().update(TABLE, values, "url = ?", new String[]{url});
    }

    public synchronized void deleteFileDownloadInfo(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    public synchronized void closeFileResponseHelper() {
        // For the in-memory form this drops every record; a later call opens the database afresh.
        close();
    }
}
