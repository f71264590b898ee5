/*
 * Column layout and row conversion for the CacheBean table, which has _id, tag, data and time
 * columns. The bytes of an entity are stored as URL-safe Base64 text, and they are decoded with
 * the same flags when a row is read back.
 */
package com.renvozo.library.optimus.apm.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

public class CacheBeanEntry {

    public static final String TABLE_NAME = "CacheBean";

    /**
     * Builds "CREATE TABLE CacheBean(_id INTEGER PRIMARY KEY AUTOINCREMENT,tag TEXT,data TEXT,time
     * INTEGER)".
     */
    public static String createTable() {
        return new StringBuilder().append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append("_id").append(" ").append(ApmTable.TYPE_INTEGER).append(" PRIMARY KEY AUTOINCREMENT")
                .append(",").append("tag").append(" ").append(ApmTable.TYPE_TEXT)
                .append(",").append("data").append(" ").append(ApmTable.TYPE_TEXT)
                .append(",").append("time").append(" ").append(ApmTable.TYPE_INTEGER)
                .append(")").toString();
    }

    public static <T> void assignValuesByEntity(T entity, ContentValues values) {
        DataCache.CacheBean cacheBean = (DataCache.CacheBean) entity;
        // An unsaved bean has id -1, so _id is left out and SQLite assigns the next autoincrement
        // value. A positive id writes that exact row id.
        if (cacheBean.id > 0) {
            values.put("_id", cacheBean.id);
        }
        values.put("tag", cacheBean.tag);
        values.put("time", cacheBean.cacheTimemillis);
        // Must use the same flags as the decode in newTokenByCursor, or stored data would not
        // round-trip.
        values.put("data", Base64.encodeToString(cacheBean.data, Base64.NO_WRAP | Base64.URL_SAFE));
    }

    public static DataCache.CacheBean newTokenByCursor(Cursor cursor) {

        String tag = cursor.getString(cursor.getColumnIndex("tag"));
        long cache_time = cursor.getLong(cursor.getColumnIndex("time"));
        byte[] data = Base64.decode(cursor.getString(cursor.getColumnIndex("data")), Base64.NO_WRAP | Base64.URL_SAFE);
        // Columns are looked up by name, so the order of columns in a SELECT * does not matter.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        return new DataCache.CacheBean(id, data, cache_time, tag);
    }

}
