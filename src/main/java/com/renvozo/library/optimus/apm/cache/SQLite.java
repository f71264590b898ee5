/*
 * Static wrapper around one SQLiteOpenHelper whose schema and row mapping come from a Callback.
 * init() must run before any other static method, because each one uses INSTANCE. Every write
 * opens the database, runs inside a transaction and closes the database again. query turns the
 * cursor rows into entities through the callback.
 */
package com.renvozo.library.optimus.apm.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class SQLite extends SQLiteOpenHelper {

    /**
     * Supplies the database name, the version, the CREATE statements and the upgrade step, and
     * converts entities to and from rows for each table name.
     */
    public interface Callback {
        int getVersion();

        String getDatabaseName();

        List<String> createTablesSQL();

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        <T> void assignValuesByEntity(String tableName, T entity, ContentValues contentValues);

        <T> T newEntityByCursor(String tableName, Cursor cursor);
    }

    /**
     * Set only by init. A later init replaces it.
     */
    private static SQLite INSTANCE;

    private final Callback callBack;

    private SQLite(Context context, Callback callBack) {
        super(context,
                callBack.getDatabaseName(),
                null,
                callBack.getVersion());
        this.callBack = callBack;
    }

    public static void init(Context context, Callback callBack) {
        INSTANCE = new SQLite(context, callBack);
    }

    public static <T> void insert(String tableName, T entity) {
        // If the insert or the callback throws, the transaction ends without being marked
        // successful, so the insert is rolled back and the database is still closed.
        final SQLiteDatabase db = INSTANCE.getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            INSTANCE.callBack.assignValuesByEntity(tableName, entity, contentValues);
            long rowId = db.insert(tableName, null, contentValues);
            // Writes the new row id back into a CacheBean that has none, so a later remove deletes
            // by id. The id is narrowed to int first.
            if (entity instanceof DataCache.CacheBean
                    && ((DataCache.CacheBean) entity).id <= 0
                    && rowId > 0) {
                ((DataCache.CacheBean) entity).id = (int) rowId;
            }
            contentValues.clear();
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * All rows go into one transaction, so a throw partway through rolls back the whole batch.
     */
    public static <T> void insert(final String tableName, final List<T> entities) {
        final SQLiteDatabase db = INSTANCE.getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            for (T entity : entities) {
                INSTANCE.callBack.assignValuesByEntity(tableName, entity, contentValues);
                long rowId = db.insert(tableName, null, contentValues);
                if (entity instanceof DataCache.CacheBean
                        && ((DataCache.CacheBean) entity).id <= 0
                        && rowId > 0) {
                    ((DataCache.CacheBean) entity).id = (int) rowId;
                }
                // Cleared after each row so that columns from one entity do not carry over into
                // the next.
                contentValues.clear();
            }
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static <T> void update(final String tableName, final T entity, final String whereClause, final String[] whereArgs) {
        final SQLiteDatabase db = INSTANCE.getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();

            INSTANCE.callBack.assignValuesByEntity(tableName, entity, contentValues);
            // Only the columns the callback fills are changed in the rows that match whereClause.
            db.update(tableName,
                    contentValues,
                    whereClause,
                    whereArgs);

            contentValues.clear();
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            db.close();
        }
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static <T> List<T> query(final String tableName, String sql, String[] args) {
        final SQLiteDatabase db = INSTANCE.getReadableDatabase();
        final Cursor cursor = db.rawQuery(sql, args);

        try {
            // The list is sized to the row count. An empty result returns an empty list, not null.
            List<T> entities = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    T entity = INSTANCE.callBack.newEntityByCursor(tableName, cursor);
                    // Rows the callback cannot map, such as rows from unknown tables, are left
                    // out.
                    if (entity != null) {
                        entities.add(entity);
                    }
                } while (cursor.moveToNext());
            }
            return entities;

        } finally {
            cursor.close();
            db.close();
        }
    }

    public static int queryCount(String tableName) {
        final SQLiteDatabase db = INSTANCE.getReadableDatabase();
        final Cursor cursor = db.rawQuery("select count(*) from " + tableName, null);
        try {
            // An empty cursor yields 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static void deleteFrom(final String tableName) {
        final SQLiteDatabase db = INSTANCE.getWritableDatabase();
        db.beginTransaction();

        try {
            // Removes every row but keeps the table and its autoincrement counter.
            db.execSQL("DELETE FROM " + tableName);
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static void delete(final String tableName, final String whereClause, final String[] whereArgs) {
        final SQLiteDatabase db = INSTANCE.getWritableDatabase();
        db.beginTransaction();

        try {
            db.delete(tableName, whereClause, whereArgs);
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static void execSQL(final String sql) {
        final SQLiteDatabase db = INSTANCE.getWritableDatabase();
        db.beginTransaction();

        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created, so a change to
        // the CREATE statements reaches existing installs only through onUpgrade.
        List<String> sqls = callBack.createTablesSQL();
        for (String sql : sqls) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callBack.onUpgrade(db, oldVersion, newVersion);
    }

}
