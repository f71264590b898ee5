/*
 * Creates the t_event_type table of event_id strings, used both by the version 8 upgrade step and
 * when MigrateDatabaseHelper rebuilds the whole schema.
 */
package com.renvozo.library.analytics.migrate;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class EventTypeTableCreator implements BaseColumns {
    static final String EVENT_TYPE_TABLE = "t_event_type";

    public static void createEventTypeTable(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS makes a second run a no-op instead of an error when the table is already
        // present.
        final String createEventTypeTable = "CREATE TABLE IF NOT EXISTS " + EVENT_TYPE_TABLE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "event_id" + " TEXT NOT NULL"
                + ")";
        sqLiteDatabase.execSQL(createEventTypeTable);
    }

}
