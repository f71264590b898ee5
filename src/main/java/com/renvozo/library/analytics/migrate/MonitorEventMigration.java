/*
 * Holds the steps that build the t_monitor_event table across schema versions: creation at version
 * 9, error_code at 10 and g_uuid at 13. upgradeFrom calls them in that order. resetDatabase
 * instead creates the table with both later columns already in place, and uses MONITOR_EVENT_TABLE
 * to drop it.
 */
package com.renvozo.library.analytics.migrate;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class MonitorEventMigration implements BaseColumns {
    static final String MONITOR_EVENT_TABLE = "t_monitor_event";

    static final String G_UUID = "g_uuid";

    static final String ERROR_CODE = "error_code";

    public static void createMonitorEventTable(SQLiteDatabase sqLiteDatabase) {
        // Version 9 layout, before error_code and g_uuid exist; the two ALTER methods below need
        // this table to exist already.
        final String createMonitorEventTable = "CREATE TABLE IF NOT EXISTS " + MONITOR_EVENT_TABLE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "app_key TEXT NOT NULL,"
                + "sdk_version TEXT NOT NULL,"
                + "app_version TEXT NOT NULL,"
                + "network TEXT NOT NULL,"
                + "carrier TEXT NOT NULL,"
                + "device_model TEXT NOT NULL,"
                + "language TEXT NOT NULL,"
                + "channel TEXT NOT NULL,"
                + "imei TEXT NOT NULL,"
                + "android_id TEXT NOT NULL,"
                + "iccid TEXT NOT NULL,"
                + "mac_addr TEXT NOT NULL,"
                + "http_code INTEGER,"
                + "resp_code TEXT,"
                + "elapse_time DOUBLE,"
                + "is_connect INTEGER,"
                + "type INTEGER NOT NULL,"
                + "event_id TEXT,"
                + "time DOUBLE,"
                + "params TEXT"
                + ")";

        sqLiteDatabase.execSQL(createMonitorEventTable);
    }

    /**
     * SQLite only accepts adding a NOT NULL column when it has a non-null default; the default '0'
     * also fills every existing row.
     */
    public static void addErrorCodeColumn(SQLiteDatabase sqLiteDatabase) {
        final String upgradeEventTable = "ALTER TABLE " + MONITOR_EVENT_TABLE
                + " ADD COLUMN " + ERROR_CODE + " INTEGER NOT NULL DEFAULT '0'";
        sqLiteDatabase.execSQL(upgradeEventTable);
    }

    /**
     * The column has no default, so monitor rows written before version 13 read NULL for g_uuid.
     */
    public static void addGuidColumn(SQLiteDatabase sqLiteDatabase) {
        final String upgradeMonitorTable = "ALTER TABLE " + MONITOR_EVENT_TABLE
                + " ADD COLUMN " + G_UUID + " TEXT";
        sqLiteDatabase.execSQL(upgradeMonitorTable);
    }
}
