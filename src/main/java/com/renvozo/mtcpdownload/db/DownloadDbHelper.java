/*
 * Opens the one mtcp_download.db that both download DAOs share. get() gives every caller the same
 * lazily built helper, so every DAO works on the same database object. onCreate builds only the
 * thread table at version 1. The table names are package-visible constants so the DAOs use the
 * same strings.
 */
package com.renvozo.mtcpdownload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download database: the thread table is made with it; the record table by RecordInfoDao.
 */
class DownloadDbHelper extends SQLiteOpenHelper {

    static final String THREAD_TABLE = "thread_info";
    static final String RECORD_TABLE = "record_info";
    private static DownloadDbHelper sHelper;

    /**
     * Synchronized so two threads calling at once cannot build two helpers; the context from the
     * first call is the one kept.
     */
    static synchronized DownloadDbHelper get(Context context) {
        if (sHelper == null) {
            sHelper = new DownloadDbHelper(context);
        }
        return sHelper;
    }

    private DownloadDbHelper(Context context) {
        super(context, "mtcp_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + THREAD_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " tag TEXT, thread_id INTEGER, start INTEGER, end INTEGER, finished INTEGER,"
                + " package_name TEXT, version_code INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
