/*
 * Reads and writes the download record table in the shared mtcp_download.db. The helper's onCreate
 * does not make this table, so callers use tableIsExist, which checks sqlite_master, and
 * createTable before other calls. Updates and exists match a row by tag, package name and version
 * code through key and keyArgs, which switch to IS NULL when the package is null. delete and
 * getRecordInfos work by tag alone.
 */
package com.renvozo.mtcpdownload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SQLite access to the download records, one per tag.
 */
public class RecordInfoDao {

    private static final String T = DownloadDbHelper.RECORD_TABLE;
    /**
     * Three placeholders, tag, package and version, in the order keyArgs supplies them.
     */
    private static final String KEY = "tag = ? AND package_name = ? AND version_code = ?";
    private final DownloadDbHelper mHelper;

    public RecordInfoDao(Context context) {
        mHelper = DownloadDbHelper.get(context);
    }

    /**
     * getWritableDatabase opens the database on first use and returns the cached instance after
     * that.
     */
    private SQLiteDatabase db() {
        return mHelper.getWritableDatabase();
    }

    public boolean tableIsExist() {
        Cursor c = db().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{T});
        try {
            // The cursor has a first row only when a table of this name is listed in
            // sqlite_master.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void createTable() {
        db().execSQL("CREATE TABLE IF NOT EXISTS " + T + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " tag TEXT, package_name TEXT, version_code INTEGER, file_path TEXT, total_size INTEGER,"
                + " status INTEGER)");
    }

    public void delete(String tag) {
        db().delete(T, "tag = ?", new String[]{tag});
    }

    public void deleteByPkgName(String pkgName) {
        db().delete(T, "package_name = ?", new String[]{String.valueOf(pkgName)});
    }

    public boolean exists(String tag, String pkgName, int versionCode) {
        Cursor c = db().query(T, new String[]{"_id"}, key(pkgName),
                keyArgs(tag, pkgName, versionCode), null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Rows are read oldest first. A tag stored twice keeps the later row's values, because put
     * replaces the value while LinkedHashMap keeps the key's first position.
     */
    public Map<String, RecordInfo> getRecordInfos() {
        Map<String, RecordInfo> map = new LinkedHashMap<>();
        Cursor c = db().query(T, new String[]{"tag", "package_name", "version_code", "file_path",
                "total_size", "status"}, null, null, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                map.put(c.getString(0), new RecordInfo(c.getString(0), c.getString(1), c.getInt(2),
                        c.getString(3), c.getLong(4), c.getInt(5)));
            }
        } finally {
            c.close();
        }
        return map;
    }

    public void insert(RecordInfo info) {
        db().insert(T, null, values(info));
    }

    /**
     * Updates every row matching tag, package and version. When none matches, nothing is written,
     * so a caller that needs the row must insert it.
     */
    public void update(RecordInfo info) {
        db().update(T, values(info), key(info.getPackageName()),
                keyArgs(info.getTag(), info.getPackageName(), info.getVersionCode()));
    }

    private static String key(String pkgName) {
        // In SQL "= NULL" is never true, so a null package needs IS NULL and one placeholder
        // fewer. key and keyArgs must agree: with a null package and version 3 the arguments are
        // {tag, "3"}.
        return pkgName == null ? "tag = ? AND package_name IS NULL AND version_code = ?" : KEY;
    }

    private static String[] keyArgs(String tag, String pkgName, int versionCode) {
        return pkgName == null ? new String[]{tag, String.valueOf(versionCode)}
                : new String[]{tag, pkgName, String.valueOf(versionCode)};
    }

    private static ContentValues values(RecordInfo info) {
        ContentValues v = new ContentValues();
        v.put("tag", info.getTag());
        v.put("package_name", info.getPackageName());
        v.put("version_code", info.getVersionCode());
        v.put("file_path", info.getFilePath());
        v.put("total_size", info.getTotalSize());
        v.put("status", info.getStatus());
        return v;
    }
}
