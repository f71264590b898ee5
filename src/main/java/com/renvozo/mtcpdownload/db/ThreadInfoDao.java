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
    private static final String KEY = "tag = ? AND thread_id = ? AND package_name = ? AND version_code = ?";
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

    public boolean exists(String tag, int threadId, String pkgName, int versionCode) {
        Cursor c = pkgName == null
                ? db().query(T, new String[]{"_id"}, "tag = ? AND thread_id = ? AND package_name IS NULL AND version_code = ?",
                        new String[]{tag, String.valueOf(threadId), String.valueOf(versionCode)}, null, null, null)
                : db().query(T, new String[]{"_id"}, KEY,
                        new String[]{tag, String.valueOf(threadId), pkgName, String.valueOf(versionCode)}, null, null, null);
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
        if (pkgName == null) {
            return query("tag = ? AND package_name IS NULL AND version_code = ?", new String[]{tag, String.valueOf(versionCode)});
        }
        return query("tag = ? AND package_name = ? AND version_code = ?",
                new String[]{tag, String.valueOf(pkgName), String.valueOf(versionCode)});
    }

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
        if (info.getPackageName() == null) {
            db().update(T, values(info), "tag = ? AND thread_id = ? AND package_name IS NULL AND version_code = ?",
                    new String[]{info.getTag(), String.valueOf(info.getThreadId()), String.valueOf(info.getVersionCode())});
            return;
        }
        db().update(T, values(info), KEY, new String[]{info.getTag(), String.valueOf(info.getThreadId()),
                String.valueOf(info.getPackageName()), String.valueOf(info.getVersionCode())});
    }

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

    public void updateStatus(String tag, String pkgName, int versionCode, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        if (pkgName == null) {
            db().update(T, values, "tag = ? AND package_name IS NULL AND version_code = ?",
                    new String[]{tag, String.valueOf(versionCode)});
            return;
        }
        db().update(T, values, "tag = ? AND package_name = ? AND version_code = ?",
                new String[]{tag, String.valueOf(pkgName), String.valueOf(versionCode)});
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

    private List<ThreadInfo> query(String selection, String[] args) {
        List<ThreadInfo> list = new ArrayList<>();
        Cursor c = db().query(T, new String[]{"tag", "thread_id", "start", "end", "finished",
                "package_name", "version_code", "status"}, selection, args, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                list.add(new ThreadInfo(c.getString(0), c.getInt(1), c.getLong(2), c.getLong(3),
                        c.getLong(4), c.getString(5), c.getInt(6), c.getInt(7)));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
