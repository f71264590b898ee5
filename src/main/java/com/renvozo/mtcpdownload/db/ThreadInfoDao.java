/*
 * Reads and writes per-thread progress rows in the thread table of the shared database. Rows are
 * picked by tag, package and version code, and optionally by thread id, through selection and
 * selectionArgs. These two are built together so placeholders and arguments always line up. All
 * reads go through query, which returns rows in insertion order; the grouped view and the batch
 * update build on query and update.
 */
package com.renvozo.mtcpdownload.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite access to the download threads' progress rows.
 */
public class ThreadInfoDao {

    private static final String T = DownloadDbHelper.THREAD_TABLE;
    private final DownloadDbHelper mHelper;

    public ThreadInfoDao(Context context) {
        mHelper = DownloadDbHelper.get(context);
    }

    private SQLiteDatabase db() {
        return mHelper.getWritableDatabase();
    }

    public void delete(String tag) {
        db().delete(T, "tag = ?", new String[]{tag});
    }

    public void deleteByPkgName(String pkgName) {
        db().delete(T, "package_name = ?", new String[]{String.valueOf(pkgName)});
    }

    /**
     * Checks one thread row; the thread id is part of the filter, unlike getThreadInfos below.
     */
    public boolean exists(String tag, int threadId, String pkgName, int versionCode) {
        Cursor c = db().query(T, new String[]{"_id"}, selection(threadId, pkgName),
                selectionArgs(tag, threadId, pkgName, versionCode), null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public List<ThreadInfo> getThreadInfos() {
        return query(null, null);
    }

    public List<ThreadInfo> getThreadInfos(String tag, String pkgName, int versionCode) {
        // A null thread id leaves thread_id out of the filter, so every thread of the download is
        // returned.
        return query(selection(null, pkgName), selectionArgs(tag, null, pkgName, versionCode));
    }

    /**
     * Groups by tag in the order each tag first appears, keeping each list in row order. Package
     * and version are not part of the grouping key, so rows of one tag with different versions
     * share a list.
     */
    public Map<String, List<ThreadInfo>> getThreadInfosGroupByTag() {
        Map<String, List<ThreadInfo>> map = new LinkedHashMap<>();
        for (ThreadInfo info : query(null, null)) {
            List<ThreadInfo> list = map.get(info.getTag());
            if (list == null) {
                list = new ArrayList<>();
                map.put(info.getTag(), list);
            }
            list.add(info);
        }
        return map;
    }

    public void insert(ThreadInfo info) {
        db().insert(T, null, values(info));
    }

    public void update(ThreadInfo info) {
        db().update(T, values(info), selection(info.getThreadId(), info.getPackageName()),
                selectionArgs(info.getTag(), info.getThreadId(), info.getPackageName(), info.getVersionCode()));
    }

    /**
     * All updates run in one transaction, so if one throws none is kept. Each update() call gets
     * the same cached database object, and so it joins the open transaction.
     */
    public void updateBatch(List<ThreadInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ThreadInfo info : infos) {
                update(info);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Changes only the status column, for every thread row of the download.
     */
    public void updateStatus(String tag, String pkgName, int versionCode, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        db().update(T, values, selection(null, pkgName), selectionArgs(tag, null, pkgName, versionCode));
    }

    /** Rows of a tag, thread (unless null), package and version; a missing package matches NULL. */
    private static String selection(Integer threadId, String pkgName) {
        // For thread 2 and package "a.b" this gives "tag = ? AND thread_id = ? AND package_name =
        // ? AND version_code = ?"; with both null it gives "tag = ? AND package_name IS NULL AND
        // version_code = ?".
        return "tag = ?" + (threadId == null ? "" : " AND thread_id = ?")
                + (pkgName == null ? " AND package_name IS NULL" : " AND package_name = ?") + " AND version_code = ?";
    }

    private static String[] selectionArgs(String tag, Integer threadId, String pkgName, int versionCode) {
        List<String> args = new ArrayList<>();
        args.add(tag);
        // Arguments are appended in the placeholder order selection produces, and exactly the ones
        // it leaves out are skipped.
        if (threadId != null) {
            args.add(String.valueOf(threadId));
        }
        if (pkgName != null) {
            args.add(pkgName);
        }
        args.add(String.valueOf(versionCode));
        return args.toArray(new String[0]);
    }

    private static ContentValues values(ThreadInfo info) {
        ContentValues v = new ContentValues();
        v.put("tag", info.getTag());
        v.put("thread_id", info.getThreadId());
        v.put("start", info.getStart());
        v.put("end", info.getEnd());
        v.put("finished", info.getFinished());
        v.put("package_name", info.getPackageName());
        v.put("version_code", info.getVersionCode());
        v.put("status", info.getStatus());
        return v;
    }

    /**
     * A null selection and null args return every row.
     */
    private List<ThreadInfo> query(String selection, String[] args) {
        List<ThreadInfo> list = new ArrayList<>();
        Cursor c = db().query(T, new String[]{"tag", "thread_id", "start", "end", "finished",
                "package_name", "version_code", "status"}, selection, args, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                // Column indexes follow the projection order above, so changing one requires
                // changing the other.
                list.add(new ThreadInfo(c.getString(0), c.getInt(1), c.getLong(2), c.getLong(3),
                        c.getLong(4), c.getString(5), c.getInt(6), c.getInt(7)));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
