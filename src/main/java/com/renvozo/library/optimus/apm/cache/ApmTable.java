/*
 * Describes the SQLite schema for the APM cache: the database is apm.db at version 1 with one
 * table, CacheBean. It also maps between DataCache.CacheBean objects and rows of that table for
 * the generic SQLite helper. Any other table name produces no values and no entities.
 */
package com.renvozo.library.optimus.apm.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

public class ApmTable implements SQLite.Callback {
    public static final String TYPE_BOOLEAN = "BLOB";
    public static final String TYPE_INTEGER = "INTEGER";
    public static final String TYPE_REAL = "REAL";
    public static final String TYPE_TEXT = "TEXT";

    private static final String DATABASE_NAME = "apm.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade below, which currently leaves the
     * existing schema unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    @Override
    public int getVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public List<String> createTablesSQL() {
        return Arrays.asList(
                //缓存Cache表
                CacheBeanEntry.createTable()
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public <T> void assignValuesByEntity(String tableName, T entity, ContentValues values) {
        // Only the CacheBean table is handled. For any other name, values stays empty.
        switch (tableName) {
            case CacheBeanEntry.TABLE_NAME:
                // An entity of another type is ignored instead of failing the cast in
                // CacheBeanEntry.
                if (entity instanceof DataCache.CacheBean) {
                    CacheBeanEntry.assignValuesByEntity(entity, values);
                }
                break;
            default:
        }
    }

    @Override
    public Object newEntityByCursor(String tableName, Cursor cursor) {
        switch (tableName) {
            case CacheBeanEntry.TABLE_NAME:
                return CacheBeanEntry.newTokenByCursor(cursor);
            default:
                // Returning null makes SQLite.query skip the row.
                return null;
        }
    }
}
