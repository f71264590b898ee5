/*
 * Adds t_session columns for two upgrade steps: app_version and network at version 8, and ab_codes
 * at version 11. MigrateDatabaseHelper shares these column names, reading them when it builds
 * sessions and using AB_CODES when it creates the table from scratch.
 */
package com.renvozo.library.analytics.migrate;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class SessionMigration implements BaseColumns {
    static final String APP_VERSION = "app_version";
    static final String NETWORK = "network";
    static final String AB_CODES = "ab_codes";

    public static void addAppVersionAndNetworkColumns(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + "t_session" + " ADD COLUMN " + APP_VERSION + " TEXT");
        sqLiteDatabase.execSQL("ALTER TABLE " + "t_session" + " ADD COLUMN " + NETWORK + " TEXT");
    }

    public static void addAbCodesColumn(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + "t_session" + " ADD COLUMN " + AB_CODES + " TEXT");

        // Runs in the same step that creates t_wifi, so from then on deleting a session also
        // removes its wifi rows; the trigger name matches the one resetDatabase creates.
        final String sessionDeleteTrigger = "CREATE TRIGGER " +
                "trigger_auto_delete_wifi AFTER DELETE ON " +
                "t_session" + " BEGIN DELETE FROM " + WifiTableMigration.WIFI_TABLE + " WHERE " +
                "session_id" + " =  OLD." +
                "session_id" + "; END";

        sqLiteDatabase.execSQL(sessionDeleteTrigger);
    }
}
