/*
 * Opens the old analytics database, brings its schema to version 14 and reads everything it holds
 * into a DataEntity for upload. A new file and any version up to 7 get the full schema from
 * resetDatabase. Versions 8 to 13 are moved forward one step at a time by upgradeFrom, using the
 * small migration classes in this package. A downgrade drops every table and then rebuilds.
 * buildDataEntity opens the database, which runs these callbacks first, then reads sessions,
 * events with their params, launches, pages and wifi rows, keeping only rows whose session has a
 * valid time span.
 */
package com.renvozo.library.analytics.migrate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 旧版数据库 AnalyticsSdk.db 的读取与升级，用于迁移上传旧数据。
 */
public class MigrateDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Log tag for the table drops that onDowngrade logs.
     */
    private static final String TAB ="DatabaseHelper";
    private static final String DATABASE_NAME = "AnalyticsSdk.db";
    /**
     * A new value needs a matching case in upgradeFrom and matching DDL in resetDatabase, because
     * new files only ever run resetDatabase.
     */
    private static final int DATABASE_VERSION = 14;
    private static final String SESSION_TABLE = "t_session";
    private static final String SESSION_ID = "session_id";
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    private static final String EVENT_TABLE = "t_event";
    private static final String DURATION = "duration";
    private static final String PARAM_TABLE = "t_param";
    private static final String PARAM_NAME = "param_name";
    private static final String PARAM_VALUE = "param_value";
    private static final String EVENT_ID = "event_id";
    private static final String EVENT_MINOR_ID = "event_minor_id";
    private static final String PAGE_TABLE = "t_page";
    private static final String PAGE_ID = "page_id";
    private static final String WIFI_TABLE = "t_wifi";
    private static final String LAUNCH_TABLE = "t_launch";

    /**
     * No factory is passed, so cursors use the default type; the file is opened on the first
     * getWritableDatabase call, which buildDataEntity makes.
     */
    public MigrateDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Ends the open transaction but prints and swallows any exception, so a failure here cannot
     * escape onUpgrade's finally block and hide how the try block ended.
     */
    private static void endTransactionSafely(SQLiteDatabase db) {
        try {
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new file gets the full version 14 schema in one go, without the step migrations.
        resetDatabase(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Collects every table name and closes the cursor before anything is dropped, so no query
        // is still open while the schema changes.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        List<String> tables = new ArrayList<>();
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();

        for (String table : tables) {
            // Skips SQLite's internal tables, such as sqlite_sequence, which AUTOINCREMENT keeps
            // and which cannot be dropped.
            if (table.startsWith("sqlite_")) {
                continue;
            }
            db.execSQL("DROP TABLE IF EXISTS " + table);
            Log.d(TAB, "Clear database with:" + table);
        }
        // Once everything is dropped, the current schema is rebuilt, so a downgrade loses all old
        // data.
        resetDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All step migrations run in one transaction, so either every step is committed together
        // or the reset below replaces them.
        db.beginTransaction();
        try {
            upgradeFrom(db, oldVersion, newVersion);
            db.setTransactionSuccessful();
        } catch (Exception exception) {

            //更新数据库的过程发生错误时重置数据库
            resetDatabase(db);
            // The reset is also marked successful so the rebuilt empty schema is committed;
            // resetDatabase catches its own errors, so this line is always reached after it.
            db.setTransactionSuccessful();
        } finally {
            endTransactionSafely(db);
        }
    }


    /**
     * Moves one version at a time and recurses with the next number until newVersion is reached.
     * With oldVersion 10 and newVersion 14 it adds error_code, then recurses with 11 (wifi table
     * and ab_codes), 12 (launch source) and 13 (g_uuid); the call with 14 returns at the first
     * check.
     */
    private void upgradeFrom(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stops the recursion once the step number reaches the target, and ignores calls that are
        // not upgrades.
        if (oldVersion >= newVersion) {
            return;
        }
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Versions up to 7 are not migrated step by step: their tables are dropped and the
                // schema is rebuilt empty.
                resetDatabase(db);
                return;
            case 8:
                // Version 8 gains the session app_version and network columns, event_type on
                // t_event and the t_event_type table, then continues from 9.
                SessionMigration.addAppVersionAndNetworkColumns(db);
                EventTypeColumnMigration.addEventTypeColumn(db);
                EventTypeTableCreator.createEventTypeTable(db);
                upgradeFrom(db, 9, newVersion);
                return;
            case 9:
                //增加monitorEvent表
                MonitorEventMigration.createMonitorEventTable(db);
                upgradeFrom(db, 10, newVersion);
                return;
            case 10:
                MonitorEventMigration.addErrorCodeColumn(db);
                upgradeFrom(db, 11, newVersion);
                return;
            case 11:
                WifiTableMigration.createWifiTable(db);
                SessionMigration.addAbCodesColumn(db);
                upgradeFrom(db, 12, newVersion);
                return;
            case 12:
                //启动表添加启动来源
                LaunchSourceMigration.addLaunchSourceColumn(db);
                upgradeFrom(db, 13, newVersion);
                return;
            case 13:
                //监控表添加 g_uuid
                MonitorEventMigration.addGuidColumn(db);
                upgradeFrom(db, 14, newVersion);
                return;
            // Any other version, such as 14 or higher, changes nothing.
            default:
                return;
        }
    }

    /**
     * Drops every table of the old schema and recreates them all in the version 14 layout, along
     * with the delete triggers. Any SQL error is printed and swallowed, leaving the schema only as
     * far as it got, and callers are not told.
     */
    private void resetDatabase(SQLiteDatabase db) {
        try {
            final String sessionTableDelete = "DROP TABLE IF EXISTS " + SESSION_TABLE;
            final String eventTableDelete = "DROP TABLE IF EXISTS " + EVENT_TABLE;
            final String launchTableDelete = "DROP TABLE IF EXISTS " + LAUNCH_TABLE;
            final String paramTableDelete = "DROP TABLE IF EXISTS " + PARAM_TABLE;
            final String pageTableDelete = "DROP TABLE IF EXISTS " + PAGE_TABLE;
            final String eventTypeDelete = "DROP TABLE IF EXISTS " + EventTypeTableCreator.EVENT_TYPE_TABLE;
            final String monitorEventDelete = "DROP TABLE IF EXISTS " + MonitorEventMigration.MONITOR_EVENT_TABLE;
            final String wifiTable = "DROP TABLE IF EXISTS " + WIFI_TABLE;

            // Dropping t_session and t_event also removes the triggers defined on them, which is
            // why the CREATE TRIGGER statements below can run without IF NOT EXISTS.
            db.execSQL(wifiTable);

            db.execSQL(sessionTableDelete);
            db.execSQL(eventTableDelete);
            db.execSQL(launchTableDelete);
            db.execSQL(paramTableDelete);
            db.execSQL(pageTableDelete);
            db.execSQL(eventTypeDelete);
            db.execSQL(monitorEventDelete);

            // The columns added in the version 8 and 11 steps are built in directly, so both paths
            // give the same session layout.
            final String createSessionTable = "CREATE TABLE IF NOT EXISTS " + SESSION_TABLE
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + SESSION_ID + " TEXT NOT NULL," + START_TIME + " INTEGER NOT NULL,"
                    + END_TIME + " INTEGER DEFAULT NULL," + "state INTEGER DEFAULT 0,"
                    + "app_version" + " TEXT," + "network" + " TEXT,"
                    + SessionMigration.AB_CODES + " TEXT"
                    + ")";
            db.execSQL(createSessionTable);

            // The event_type default of '1' matches the value that EventTypeColumnMigration gives
            // to upgraded rows.
            final String createEventTable = "CREATE TABLE IF NOT EXISTS " + EVENT_TABLE
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + SESSION_ID + " TEXT NOT NULL," + EVENT_ID + " TEXT NOT NULL,"
                    + START_TIME + " INTEGER NOT NULL," + END_TIME + " INTEGER NOT NULL,"
                    + DURATION + " DOUBLE DEFAULT 0," + EventTypeColumnMigration.EVENT_TYPE + " TEXT NOT NULL DEFAULT '1'"
                    + ")";
            db.execSQL(createEventTable);

            final String createLaunchTable = "CREATE TABLE IF NOT EXISTS " + LAUNCH_TABLE
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + START_TIME + " INTEGER NOT NULL,"
                    + END_TIME + " INTEGER NOT NULL,"
                    + SESSION_ID + " TEXT NOT NULL, "
                    + DURATION + " DOUBLE DEFAULT 0,"
                    + LaunchSourceMigration.SOURCE + " TEXT "
                    + ")";
            db.execSQL(createLaunchTable);

            final String createParamTable = "CREATE TABLE IF NOT EXISTS " + PARAM_TABLE
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + PARAM_NAME + " TEXT NOT NULL," + PARAM_VALUE + " TEXT NOT NULL,"
                    + EVENT_ID + " TEXT NOT NULL," + EVENT_MINOR_ID + " INTEGER NOT NULL"
                    + ")";
            db.execSQL(createParamTable);

            final String createPageTable = "CREATE TABLE IF NOT EXISTS " + PAGE_TABLE
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + SESSION_ID + " TEXT NOT NULL, " + PAGE_ID + " TEXT NOT NULL, "
                    + START_TIME + " INTEGER NOT NULL," + END_TIME + " INTEGER DEFAULT NULL"
                    + ")";

            db.execSQL(createPageTable);

            final String createWifiTable = "CREATE TABLE IF NOT EXISTS " + WIFI_TABLE
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + SESSION_ID + " TEXT NOT NULL,"
                    + " name TEXT DEFAULT NULL,"
                    + " time INTEGER DEFAULT NULL)";
            db.execSQL(createWifiTable);

            // Uses the same DDL as the version 8 step, so both paths create an identical table.
            EventTypeTableCreator.createEventTypeTable(db);

            // 新建的监控表直接包含 g_uuid 与 error_code 字段
            final String createMonitorEventTable = "CREATE TABLE IF NOT EXISTS " + MonitorEventMigration.MONITOR_EVENT_TABLE
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,app_key TEXT NOT NULL,sdk_version TEXT NOT NULL,"
                    + "app_version TEXT NOT NULL,network TEXT NOT NULL,carrier TEXT NOT NULL,device_model TEXT NOT NULL,"
                    + "language TEXT NOT NULL,channel TEXT NOT NULL,imei TEXT NOT NULL,android_id TEXT NOT NULL,"
                    + "iccid TEXT NOT NULL,g_uuid TEXT NOT NULL,mac_addr TEXT NOT NULL,http_code INTEGER,resp_code TEXT,"
                    + "elapse_time DOUBLE,is_connect INTEGER,type INTEGER NOT NULL,event_id TEXT,time DOUBLE,params TEXT,"
                    + "error_code INTEGER NOT NULL DEFAULT '0')";
            db.execSQL(createMonitorEventTable);

            // These four triggers fire when a session row is deleted and remove its events,
            // launches, pages and wifi rows by session_id.
            final String sessionDeleteTrigger = "CREATE TRIGGER " +
                    "trigger_auto_delete_event AFTER DELETE ON " +
                    SESSION_TABLE + " BEGIN DELETE FROM " + EVENT_TABLE + " WHERE " +
                    SESSION_ID + " = OLD." +
                    SESSION_ID + "; END";

            final String launchDeleteTrigger = "CREATE TRIGGER " +
                    "trigger_auto_delete_launch AFTER DELETE ON " +
                    SESSION_TABLE + " BEGIN DELETE FROM " + LAUNCH_TABLE + " WHERE " +
                    SESSION_ID + " = OLD." +
                    SESSION_ID + "; END";

            final String pageDeleteTrigger = "CREATE TRIGGER " +
                    "trigger_auto_delete_page AFTER DELETE ON " +
                    SESSION_TABLE + " BEGIN DELETE FROM " + PAGE_TABLE + " WHERE " +
                    SESSION_ID + " =  OLD." +
                    SESSION_ID + "; END";

            final String wifiDeleteTrigger = "CREATE TRIGGER " +
                    "trigger_auto_delete_wifi AFTER DELETE ON " +
                    SESSION_TABLE + " BEGIN DELETE FROM " + WIFI_TABLE + " WHERE " +
                    SESSION_ID + " =  OLD." +
                    SESSION_ID + "; END";


            // Removes params whose event_id and event_minor_id match the deleted event's event_id
            // and _id; because a session delete removes events, it also clears those events'
            // params.
            final String paramDeleteTrigger = "CREATE TRIGGER " +
                    "trigger_auto_delete_param AFTER DELETE ON " +
                    EVENT_TABLE + " BEGIN DELETE FROM " + PARAM_TABLE + " WHERE " +
                    EVENT_ID + " = OLD." +
                    EVENT_ID + " AND " +
                    EVENT_MINOR_ID + " = OLD._id; END";

            db.execSQL(sessionDeleteTrigger);
            db.execSQL(launchDeleteTrigger);
            db.execSQL(pageDeleteTrigger);
            db.execSQL(wifiDeleteTrigger);
            db.execSQL(paramDeleteTrigger);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the wifi rows of one session, or null rather than an empty list when it has none;
     * the caller adds only non-null results. Column indexes are looked up once, before the loop.
     */
    private Collection<WifiEntity> queryWifiRecords(SQLiteDatabase db, SessionEntity session) {
        String sql = "SELECT "
                + SESSION_ID
                + ", "
                + "name"
                + ", "
                + "time"
                + " FROM "
                + WIFI_TABLE
                + " WHERE "
                + SESSION_ID
                + " = ?";

        // The session id is bound as an argument, not concatenated into the SQL.
        Cursor cursor = db.rawQuery(sql, new String[]{session.sessionId});
        if (cursor != null) {
            List<WifiEntity> wifiEntities = new ArrayList<WifiEntity>();
            int nameColumnIndex = cursor.getColumnIndex("name");
            int timeColumnIndex = cursor.getColumnIndex("time");
            while (cursor.moveToNext()) {
                WifiEntity wifiEntity = new WifiEntity();
                wifiEntity.sessionId = session.sessionId;
                wifiEntity.name = cursor.getString(nameColumnIndex);
                wifiEntity.time = cursor.getLong(timeColumnIndex);
                wifiEntities.add(wifiEntity);
            }
            cursor.close();
            return wifiEntities.isEmpty() ? null : wifiEntities;
        }
        return null;
    }

    /**
     * Reads the old database into one DataEntity in four passes: sessions, events with their
     * params, launches, then pages and wifi rows for each session from getSessions. Each pass
     * keeps only rows whose session has a start time and an end time no earlier than its start.
     * Getting the writable database may first run onCreate, onUpgrade or onDowngrade.
     */
    public DataEntity buildDataEntity(OldDataUploader config) {
        SQLiteDatabase db = this.getWritableDatabase();
        DataEntity dataEntity = new DataEntity(config);

        String sql;
        Cursor cursor;

        // Only closed sessions qualify: a row with start_time 1000 and end_time 900, or with
        // end_time NULL, is left out.
        sql = "SELECT * FROM " + SESSION_TABLE
                + " WHERE " + SESSION_ID + " IS NOT NULL AND "
                + START_TIME + " IS NOT NULL AND "
                + END_TIME + " IS NOT NULL AND " + END_TIME + " >= " + START_TIME;
        cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SessionEntity sessionEntity = new SessionEntity();
                sessionEntity.sessionId = cursor.getString(cursor.getColumnIndex(SESSION_ID));
                sessionEntity.startTime = cursor.getLong(cursor.getColumnIndex(START_TIME));
                sessionEntity.endTime = cursor.getLong(cursor.getColumnIndex(END_TIME));
                // These columns exist in every version 14 schema, whether it was built by
                // resetDatabase or by the version 8 and 11 steps.
                sessionEntity.appVersion = cursor.getString(cursor.getColumnIndex(SessionMigration.APP_VERSION));
                sessionEntity.network = cursor.getString(cursor.getColumnIndex(SessionMigration.NETWORK));
                sessionEntity.abCodes = cursor.getString(cursor.getColumnIndex(SessionMigration.AB_CODES));
                dataEntity.addSession(sessionEntity);
            }
            cursor.close();
        }

        // The inner join keeps only events whose session row exists and passes the same time check
        // as the session pass.
        sql = "SELECT events._id, events.event_id, events.session_id, events.start_time"
                + ", events.duration, events.event_type"
                + " FROM " + EVENT_TABLE + " AS events INNER JOIN " + SESSION_TABLE
                + " AS sessions ON events.session_id = sessions.session_id"
                + " WHERE events.event_id IS NOT NULL AND events.start_time IS NOT NULL"
                + " AND sessions.start_time IS NOT NULL AND sessions.end_time IS NOT NULL"
                + " AND sessions.end_time >= sessions.start_time";
        cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                EventEntity eventEntity = new EventEntity();
                // _id is named in the select list so that getColumnIndex can find it.
                eventEntity.id = cursor.getLong(cursor.getColumnIndex("_id"));
                eventEntity.eventId = cursor.getString(cursor.getColumnIndex(EVENT_ID));
                eventEntity.sessionId = cursor.getString(cursor.getColumnIndex(SESSION_ID));
                eventEntity.startTime = cursor.getLong(cursor.getColumnIndex(START_TIME));
                eventEntity.duration = cursor.getDouble(cursor.getColumnIndex(DURATION));
                eventEntity.eventType = cursor.getString(cursor.getColumnIndex(EventTypeColumnMigration.EVENT_TYPE));

                // Runs one extra query per event, because params are linked to an event by both
                // its event_id and its row _id.
                sql = "SELECT * FROM " + PARAM_TABLE
                        + " WHERE " + EVENT_MINOR_ID + " = ? AND "
                        + EVENT_ID + " = ?";

                // The long id is bound as text, so 42 becomes "42"; the INTEGER affinity of
                // event_minor_id turns it back into a number for the comparison.
                Cursor cursorParam = db.rawQuery(sql,
                        new String[]{eventEntity.id + "", eventEntity.eventId});
                if (cursorParam != null) {
                    while (cursorParam.moveToNext()) {
                        ParamEntity paramEntity = new ParamEntity();
                        paramEntity.name = cursorParam.getString(cursorParam.getColumnIndex(PARAM_NAME));
                        paramEntity.value = cursorParam.getString(cursorParam.getColumnIndex(PARAM_VALUE));
                        eventEntity.params.add(paramEntity);
                    }
                    cursorParam.close();
                }
                dataEntity.addEvent(eventEntity);
            }
            cursor.close();
        }

        // Launches also need a positive duration, so rows with a duration of 0 are dropped.
        sql = "SELECT launches.session_id, launches.start_time, launches.duration"
                + ", launches.source"
                + " FROM " + LAUNCH_TABLE + " AS launches INNER JOIN " + SESSION_TABLE
                + " AS sessions ON launches.session_id = sessions.session_id"
                + " WHERE launches.session_id IS NOT NULL AND launches.start_time IS NOT NULL"
                + " AND launches.duration > 0 AND sessions.start_time IS NOT NULL"
                + " AND sessions.end_time IS NOT NULL AND sessions.end_time >= sessions.start_time";

        cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LaunchEntity launchEntity = new LaunchEntity();
                launchEntity.sessionId = cursor.getString(cursor.getColumnIndex(SESSION_ID));
                launchEntity.startTime = cursor.getLong(cursor.getColumnIndex(START_TIME));
                launchEntity.duration = cursor.getDouble(cursor.getColumnIndex(DURATION));
                launchEntity.source = cursor.getString(cursor.getColumnIndex(LaunchSourceMigration.SOURCE));
                dataEntity.addLaunch(launchEntity);
            }
            cursor.close();
        }
        // Runs the page and wifi queries once for each session from getSessions, with the session
        // id bound as an argument.
        for (SessionEntity session : dataEntity.getSessions()) {
            sql = "SELECT pages.session_id, pages.page_id, pages.start_time, pages.end_time"
                    + " FROM " + PAGE_TABLE + " AS pages INNER JOIN " + SESSION_TABLE
                    + " AS sessions ON pages.session_id = sessions.session_id"
                    + " WHERE pages." + SESSION_ID + " = ?"
                    + " AND pages." + START_TIME + " IS NOT NULL AND sessions." + START_TIME
                    + " IS NOT NULL AND sessions." + END_TIME + " IS NOT NULL AND sessions." + END_TIME + " >= sessions." + START_TIME;
            cursor = db.rawQuery(sql, new String[]{session.sessionId});
            if (cursor != null) {
                // A group is added for each session whose cursor is not null, even if it holds no
                // pages.
                PageGroupEntity pageGroupEntity = new PageGroupEntity();
                pageGroupEntity.sessionId = session.sessionId;
                while (cursor.moveToNext()) {
                    PageEntity pageEntity = new PageEntity();
                    pageEntity.sessionId = session.sessionId;
                    pageEntity.pageId = cursor.getString(cursor.getColumnIndex(PAGE_ID));
                    pageEntity.startTime = cursor.getLong(cursor.getColumnIndex(START_TIME));
                    pageEntity.endTime = cursor.getLong(cursor.getColumnIndex(END_TIME));
                    pageGroupEntity.pages.add(pageEntity);
                }
                dataEntity.addPageGroup(pageGroupEntity);
                cursor.close();
            }

            // Wifi rows are added only when the session has at least one.
            Collection<WifiEntity> wifiEntities = queryWifiRecords(db, session);
            if (wifiEntities != null) {
                dataEntity.addWifiEntities(wifiEntities);
            }
        }
        return dataEntity;
    }

}
