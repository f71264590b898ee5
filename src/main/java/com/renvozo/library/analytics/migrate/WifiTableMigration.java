/*
 * Creates the t_wifi table, holding name and time rows per session, for the upgrade from version
 * 11, with the same columns resetDatabase uses; upgradeFrom calls it before SessionMigration adds
 * the wifi delete trigger.
 */
package com.renvozo.library.analytics.migrate;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class WifiTableMigration implements BaseColumns {
    static final String WIFI_TABLE = "t_wifi";

    public static void createWifiTable(SQLiteDatabase sqLiteDatabase) {
        final String createWifiTable = "CREATE TABLE IF NOT EXISTS " + WIFI_TABLE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "session_id" + " TEXT NOT NULL,"
                + " name TEXT DEFAULT NULL,"
                + " time INTEGER DEFAULT NULL)";
        sqLiteDatabase.execSQL(createWifiTable);
    }
}
