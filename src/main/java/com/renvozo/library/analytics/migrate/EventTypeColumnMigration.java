/*
 * Adds the event_type text column to the existing t_event table during the upgrade from schema
 * version 8.
 */
package com.renvozo.library.analytics.migrate;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class EventTypeColumnMigration implements BaseColumns {
    /**
     * MigrateDatabaseHelper reuses this name when it rebuilds t_event and when it reads events
     * back.
     */
    static final String EVENT_TYPE = "event_type";

    public static void addEventTypeColumn(SQLiteDatabase sqLiteDatabase) {
        // DEFAULT '1' 给已有记录一个默认值
        final String upgradeEventTable = "ALTER TABLE " + "t_event"
                + " ADD COLUMN " + EVENT_TYPE + " TEXT NOT NULL DEFAULT '1'";
        sqLiteDatabase.execSQL(upgradeEventTable);
    }
}
