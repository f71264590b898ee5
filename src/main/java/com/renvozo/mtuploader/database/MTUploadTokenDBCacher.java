/*
 * Stores surplus upload tokens in one SQLite table, with rows keyed by a table_name column and the
 * business's upload key, file type, suffix and access token, each row holding its token as JSON
 * and an absolute expiry time. saveExtraToken writes rows after a token reply; getTokenBeanFromDB
 * later purges expired rows, reads the soonest-expiring match and deletes it before returning it.
 * The helper and database open lazily on first use.
 */
package com.renvozo.mtuploader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.renvozo.mtuploader.bean.MtBusinessBean;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.util.Logger;

import java.util.List;

/**
 * Keeps the spare tokens of a token reply (the server hands out several at once) so later uploads
 * of the same business skip the request. Each token is used once and only until it expires.
 */
public class MTUploadTokenDBCacher {

    private static final String TAG = "MTUploadTokenDBCacher";
    private static final String DB_NAME = "mtuploader_token.db";
    private static final String TABLE = "token";
    private final Gson mGson = new Gson();
    /**
     * Created lazily by db() from the application context, so it never holds an activity; guarded
     * by db()'s lock.
     */
    private DbHelper mHelper;

    /**
     * Synchronized so two threads cannot each create a helper; the first getWritableDatabase call
     * creates the file and runs onCreate.
     */
    private synchronized SQLiteDatabase db(Context context) {
        if (mHelper == null) {
            mHelper = new DbHelper(context.getApplicationContext());
        }
        return mHelper.getWritableDatabase();
    }

    /**
     * Takes one unexpired token for the bean's business out of the cache; null when there is none.
     */
    public MtTokenBean getTokenBeanFromDB(Context context, String tableName, MtUploadBean bean) {
        MtBusinessBean business = new MtBusinessBean();
        business.getBusinessBeanFromUploadBean(bean);
        SQLiteDatabase db = db(context);
        long now = System.currentTimeMillis();
        // Expired rows are dropped first, so the query below never returns a token whose
        // expire_time is at or before now.
        db.delete(TABLE, "expire_time <= ?", new String[]{String.valueOf(now)});
        // At most one row, the one expiring soonest, so tokens with less life left are used before
        // fresher ones.
        Cursor cursor = db.query(TABLE, new String[]{"_id", "token_json"},
                "table_name = ? AND upload_key = ? AND file_type = ? AND suffix = ? AND access_token = ?",
                new String[]{tableName, str(business.getUploadKey()), str(business.getFileType()),
                        str(business.getSuffix()), str(business.getAccessToken())},
                null, null, "expire_time ASC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            long id = cursor.getLong(0);
            String json = cursor.getString(1);
            // Deleting by _id before returning makes the token single-use; if another caller
            // already removed the row, the count is 0 and this caller gets null instead of a
            // shared token.
            if (db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)}) == 0) {
                return null;
            }
            return mGson.fromJson(json, MtTokenBean.class);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Saves every token but the first, which the current upload uses.
     */
    public void saveExtraToken(Context context, List<MtTokenBean> tokens, MtBusinessBean business) {
        if (tokens == null || tokens.size() < 2) {
            return;
        }
        SQLiteDatabase db = db(context);
        long now = System.currentTimeMillis();
        for (int i = 1; i < tokens.size(); i++) {
            MtTokenBean token = tokens.get(i);
            // A ttl of zero or less would expire on arrival, so that token is not stored.
            if (token == null || token.getTtl() <= 0) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("table_name", "token");
            values.put("upload_key", str(business.getUploadKey()));
            values.put("file_type", str(business.getFileType()));
            values.put("suffix", str(business.getSuffix()));
            values.put("access_token", str(business.getAccessToken()));
            values.put("token_json", mGson.toJson(token));
            // ttl counts seconds: a ttl of 600 at now = 1,000,000 ms stores expire_time 1,600,000
            // ms.
            values.put("expire_time", now + token.getTtl() * 1000L);
            db.insert(TABLE, null, values);
        }
    }

    /**
     * Null becomes empty so key columns never hold NULL, which the equality tests in the lookup
     * would never match.
     */
    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, table_name TEXT,"
                    + " upload_key TEXT, file_type TEXT, suffix TEXT, access_token TEXT, token_json TEXT,"
                    + " expire_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
