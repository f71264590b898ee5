/*
 * Adds a nullable source column to t_launch for the upgrade from schema version 12, so launch rows
 * that already exist read NULL there.
 */
package com.renvozo.library.analytics.migrate;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class LaunchSourceMigration implements BaseColumns {
    static final String SOURCE = "source";

    public static void addLaunchSourceColumn(SQLiteDatabase sqLiteDatabase) {
        final String upgradeLuanchTable = "ALTER TABLE " + "t_launch"
                + " ADD COLUMN " + SOURCE + " TEXT";
        sqLiteDatabase.execSQL(upgradeLuanchTable);
    }
}
