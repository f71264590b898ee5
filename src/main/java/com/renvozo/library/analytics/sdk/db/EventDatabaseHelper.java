/*
 * Owns the SQLite database that stores analytics events and sessions, reached through a lazily
 * created singleton whose SQLiteOpenHelper is pinned at schema version 5. The nested open helper
 * builds the events and sessions tables on first open. It walks older databases forward one
 * version step at a time, and on downgrade it drops and rebuilds every app table. The upgrade from
 * version 1 rewrites the events table in place, replaying its newest rows to move session start
 * and end markers into the sessions table. Callers get connections through getReadableDatabase or
 * getWritableDatabase, and the first such call is what triggers create, upgrade or downgrade.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.ArrayList;
import java.util.List;

class EventDatabaseHelper {
    /**
     * Static, so every helper shares it; each constructor overwrites it with its own getTag(), and
     * the last helper built sets the tag for all log calls here.
     */
    protected static String logTag;
    /**
     * events表的列名
     */
    @SuppressWarnings("unused")
    private interface EventsTableColumns {
        /**
         * These names must match the columns created by createEventsTable and added by the upgrade
         * steps, since EventRecord looks them up by name and throws if one is absent.
         */
        String TABLE_NAME = "events";
        String ID = "_id";
        String EVENT_ID = "event_id";
        String EVENT_TYPE = "event_type";
        String EVENT_SOURCE = "event_source";
        String EVENT_TIME = "time";
        String EVENT_DURATION = "duration";
        String EVENT_PARAM = "params";
        String EVENT_DEVICE_INFO = "device_info";
        String EVENT_SESSION_ID = "session_id";
        String EVENT_PERSISTENT = "event_persistent";
        String EVENT_LOG_ID = "event_log_id";
        String SWITCH_STATE = "switch_state";
        String PERMISSION_STATE = "permission_state";
        String BSSID = "bssid";
        String GEO_LOCATION_INFO = "geo_location_info";
        String EVENT_PRIORITY = "event_priority";
    }

    /**
     * A session gets an autoincrement id that migrated events store in their session_id column; 0
     * in that column means the event fell outside any session.
     */
    @SuppressWarnings("unused")
    private interface SessionTableColumns {
        String TABLE_NAME = "sessions";
        String ID = "session_id";
        String SESSION_VALUE = "session_value";
    }

    /**
     * Snapshot of the columns present since version 1, copied from the cursor's current row so the
     * data survives the DELETE in migrateEventsTable; getColumnIndexOrThrow throws if any of these
     * columns is missing.
     */
    private static class EventRecord {
        private String eventId;
        private int eventType;
        private String eventSource;
        private long eventTime;
        private int eventDuration;
        private String params;
        private String deviceInfo;

        public EventRecord(Cursor cursor) {
            cursor.getLong(cursor.getColumnIndexOrThrow(EventsTableColumns.ID));
            eventId = cursor.getString(cursor.getColumnIndexOrThrow(EventsTableColumns.EVENT_ID));
            eventType = cursor.getInt(cursor.getColumnIndexOrThrow(EventsTableColumns.EVENT_TYPE));
            eventSource = cursor.getString(cursor.getColumnIndexOrThrow(EventsTableColumns.EVENT_SOURCE));
            eventTime = cursor.getLong(cursor.getColumnIndexOrThrow(EventsTableColumns.EVENT_TIME));
            eventDuration = cursor.getInt(cursor.getColumnIndexOrThrow(EventsTableColumns.EVENT_DURATION));
            params = cursor.getString(cursor.getColumnIndexOrThrow(EventsTableColumns.EVENT_PARAM));
            deviceInfo = cursor.getString(cursor.getColumnIndexOrThrow(EventsTableColumns.EVENT_DEVICE_INFO));
        }
    }

    /**
     * SQLiteOpenHelper runs onCreate, onUpgrade or onDowngrade inside a transaction on the first
     * getReadableDatabase or getWritableDatabase call, choosing by comparing the stored version
     * with the one passed here.
     */
    private class EventOpenHelper extends SQLiteOpenHelper {

        EventOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        private void createEventsTable(SQLiteDatabase db) {
            // Builds the full current schema, including every column that the upgrade steps add;
            // bssid defaults to 'no_wifi' and the other columns default to empty text or 0.
            db.execSQL("CREATE TABLE " +
                    EventsTableColumns.TABLE_NAME + " ( " +
                    EventsTableColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    EventsTableColumns.EVENT_ID + " TEXT NOT NULL DEFAULT '', " +
                    EventsTableColumns.EVENT_TYPE + " INTEGER NOT NULL DEFAULT 0, " +
                    EventsTableColumns.EVENT_SOURCE + " TEXT NOT NULL DEFAULT 0, " +
                    EventsTableColumns.EVENT_TIME + " INTEGER NOT NULL DEFAULT 0, " +
                    EventsTableColumns.EVENT_DURATION + " INTEGER NOT NULL DEFAULT 0, " +
                    EventsTableColumns.EVENT_PARAM + " TEXT NOT NULL DEFAULT '', " +
                    EventsTableColumns.EVENT_DEVICE_INFO + " TEXT NOT NULL DEFAULT '', " +
                    EventsTableColumns.EVENT_SESSION_ID + " INTEGER NOT NULL DEFAULT 0, " +
                    EventsTableColumns.EVENT_PERSISTENT + " BOOL NOT NULL DEFAULT 0, " +
                    EventsTableColumns.EVENT_LOG_ID + " INTEGER NOT NULL DEFAULT 0, " +
                    EventsTableColumns.SWITCH_STATE + " TEXT NOT NULL DEFAULT '', " +
                    EventsTableColumns.PERMISSION_STATE + " TEXT NOT NULL DEFAULT '', " +
                    EventsTableColumns.BSSID + " TEXT NOT NULL DEFAULT 'no_wifi', " +
                    EventsTableColumns.GEO_LOCATION_INFO + " TEXT NOT NULL DEFAULT ''," +
                    EventsTableColumns.EVENT_PRIORITY + " INTEGER NOT NULL DEFAULT 0" +
                    "  );");
        }

        private void createSessionsTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + SessionTableColumns.TABLE_NAME + "(" + SessionTableColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + SessionTableColumns.SESSION_VALUE + " TEXT NOT NULL DEFAULT ''" + ");");
        }

        /**
         * Upgrade step to version 2: adds six columns, keeps at most the newest 500 events and
         * replays them in id order. Session markers become sessions rows, and every other event is
         * tagged with the session it fell in.
         */
        private void migrateEventsTable(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + EventsTableColumns.TABLE_NAME + " ADD COLUMN "
                    + EventsTableColumns.EVENT_SESSION_ID + " INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE " + EventsTableColumns.TABLE_NAME + " ADD COLUMN "
                    + EventsTableColumns.EVENT_PERSISTENT + " BOOL NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE " + EventsTableColumns.TABLE_NAME + " ADD COLUMN "
                    + EventsTableColumns.EVENT_LOG_ID + " INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE " + EventsTableColumns.TABLE_NAME + " ADD COLUMN "
                    + EventsTableColumns.SWITCH_STATE + " TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE " + EventsTableColumns.TABLE_NAME + " ADD COLUMN "
                    + EventsTableColumns.PERMISSION_STATE + " TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE " + EventsTableColumns.TABLE_NAME + " ADD COLUMN "
                    + EventsTableColumns.BSSID + " TEXT NOT NULL DEFAULT 'no_wifi';");
            //query and restore events
            //至多迁移500条数据
            String query = "SELECT * from " + EventsTableColumns.TABLE_NAME +
                    " ORDER BY " + EventsTableColumns.ID + " ASC LIMIT 500 offset " +
                    "(SELECT count(" + EventsTableColumns.ID + ") from " + EventsTableColumns.TABLE_NAME + ")-500";
            // Row id of the currently open session, or 0 outside one; it carries across loop
            // iterations, so each event inherits the last session start before it.
            long sessionId = 0;
            // The offset is the row count minus 500. With 1200 rows it is 700, so the query
            // returns the rows in positions 701 to 1200, the newest 500. With 300 rows the offset
            // is negative, which SQLite treats as 0, so all 300 rows come back.
            Cursor cursor = db.rawQuery(query, null);
            List<EventRecord> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                records.add(new EventRecord(cursor));
            }
            cursor.close();
            // All kept rows are already in memory, so the table can be emptied and refilled;
            // because of AUTOINCREMENT, new _id values continue from the old counter instead of
            // restarting.
            db.execSQL("DELETE from " + EventsTableColumns.TABLE_NAME);
            int size = records.size();
            for (int i = 0; i < size; i++) {
                EventRecord record = records.get(i);
                //会话开始
                if (record.eventType == -101) {
                    // A start marker's event_id becomes the session value. Example with an empty
                    // sessions table: [-101 'a', E1, -102, E2] gives session 1 = 'a', E1 with
                    // session_id 1, session 2 = '', and E2 with session_id 0.
                    String sessionValue = record.eventId;
                    ContentValues values = new ContentValues();
                    values.put(SessionTableColumns.SESSION_VALUE, sessionValue);
                    sessionId = db.insert(SessionTableColumns.TABLE_NAME, null, values);
                } else if (record.eventType == -102) {
                    //会话结束
                    ContentValues values = new ContentValues();
                    values.put(SessionTableColumns.SESSION_VALUE, "");
                    // The end marker also gets its own sessions row, with an empty value, before
                    // the open session is closed.
                    db.insert(SessionTableColumns.TABLE_NAME, null, values);
                    sessionId = 0;
                } else {
                    //如果当前不处于session，则session_id==0
                    ContentValues values = new ContentValues();
                    values.put(EventsTableColumns.EVENT_ID, record.eventId);
                    values.put(EventsTableColumns.EVENT_TYPE, record.eventType);
                    values.put(EventsTableColumns.EVENT_SOURCE, record.eventSource);
                    values.put(EventsTableColumns.EVENT_TIME, record.eventTime);
                    values.put(EventsTableColumns.EVENT_DURATION, record.eventDuration);
                    values.put(EventsTableColumns.EVENT_PARAM, record.params);
                    values.put(EventsTableColumns.EVENT_DEVICE_INFO, record.deviceInfo);
                    values.put(EventsTableColumns.EVENT_SESSION_ID, sessionId);
                    // Markers are never reinserted as events. Only ordinary events are rewritten,
                    // each with a fresh log id from EventStoreManager, and the other added columns
                    // keep their defaults.
                    values.put(EventsTableColumns.EVENT_LOG_ID, EventStoreManager.generateEventLogId());
                    db.insert(EventsTableColumns.TABLE_NAME, null, values);
                }
            }
        }

        private void addGeoLocationColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + EventsTableColumns.TABLE_NAME + " ADD COLUMN "
                    + EventsTableColumns.GEO_LOCATION_INFO + " TEXT NOT NULL DEFAULT '';");
        }

        private void addEventPriorityColumn(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + EventsTableColumns.TABLE_NAME + " ADD COLUMN "
                    + EventsTableColumns.EVENT_PRIORITY + " INTEGER NOT NULL DEFAULT 0;");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createEventsTable(db);
            createSessionsTable(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Table names are collected and the cursor is closed before any DROP, so the catalog
            // is not changed while it is being read.
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            List<String> tables = new ArrayList<String>();
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
            c.close();
            for (String table : tables) {
                // Names starting with sqlite_ (such as sqlite_sequence) belong to SQLite, and
                // android_metadata belongs to the Android framework, so only the app's own tables
                // are dropped before onCreate rebuilds events and sessions.
                if (table.startsWith("sqlite_") || table.startsWith("android_")) {
                    continue;
                }
                db.execSQL("DROP TABLE IF EXISTS " + table);
                TeemoLog.i(logTag, "Clear database with:" + table);
            }
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version 3 database is not stepped forward: both tables are dropped and recreated
            // with the full schema, which discards the stored events and sessions.
            if (oldVersion == 3) {
                db.execSQL("DROP TABLE IF EXISTS " + EventsTableColumns.TABLE_NAME);
                createEventsTable(db);
                db.execSQL("DROP TABLE IF EXISTS " + SessionTableColumns.TABLE_NAME);
                createSessionsTable(db);
                return;
            }
            // Each pass raises oldVersion first, so each branch value is the target version of
            // that step. For example, going from 1 to 5 runs steps 2, 3, 4 and 5 in order, and
            // going from 4 runs only step 5.
            while (oldVersion < newVersion) {
                ++oldVersion;
                TeemoLog.i(logTag, "====== upgrade_from_%d_to_%d ======", oldVersion - 1, oldVersion);
                if (oldVersion == 2) {
                    createSessionsTable(db);
                    try {
                        migrateEventsTable(db);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //迁移失败时直接删除并重建events表
                        db.execSQL("DROP TABLE IF EXISTS " + EventsTableColumns.TABLE_NAME);
                        createEventsTable(db);
                    }
                } else if (oldVersion == 3) {
                    addGeoLocationColumn(db);
                } else if (oldVersion == 4) {
                    //无升级
                } else if (oldVersion == 5) {
                    addEventPriorityColumn(db);
                }
                TeemoLog.i(logTag, "====== end of upgrade_from_%d_to_%d ======", oldVersion - 1, oldVersion);
            }
        }
    }

    private static EventDatabaseHelper instance;
    private final EventOpenHelper dbHelper;

    protected EventDatabaseHelper(Context context, String databaseName) {
        // Version 5 is the target that decides whether onUpgrade or onDowngrade runs; the file
        // itself opens only on the first connection request.
        dbHelper = new EventOpenHelper(context, databaseName, null, 5);
        logTag = getTag();
    }

    /**
     * Lazily builds one helper on teemo.db; the Context from the first call is the one kept, and
     * Contexts passed later are ignored.
     */
    static synchronized EventDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EventDatabaseHelper(context, "teemo.db");
        }
        return instance;
    }

    SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    protected String getTag() {
        return "EventDatabaseHelper";
    }

    SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the open helper when this object is garbage-collected; a close failure is logged
        // instead of thrown, so super.finalize still runs.
        try {
            if (dbHelper != null) {
                dbHelper.close();
            }
        } catch (Exception e) {
            TeemoLog.e(logTag, "mOpenHelper.close failed: " + e.toString());
        }
        super.finalize();
    }
}
