/*
 * Static entry point to the event store, reached only through the ContentResolver and the events
 * and sessions URIs of EventContentProvider. The event insert stamps each row with the current
 * session row id, a fresh log id, and the latest BSSID and location. Opening a session with the
 * String insert changes the session id that later events carry. Batches are read oldest first with
 * queryBatch and removed afterwards with deleteUpTo, using the last row id of the batch. Global
 * params, traces and location live in static state shared by all callers. Store calls swallow
 * failures and answer -1, 0 or an empty list.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.db.EventsContract;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.sdk.db.trace.TraceInfo;
import com.renvozo.library.analytics.sdk.db.trace.TraceManager;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.renvozo.library.analytics.provider.EventDbTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Facade over the event content provider: stores events and sessions, reads and removes upload
 * batches, and keeps the values sent with each event or batch (global params, Wi-Fi BSSID,
 * location, traces).
 */
public final class EventStoreManager {
    private static final String TAG = "EventStoreManager";
    /**
     * Seeded with the current time in milliseconds times 1000 and raised by one per event. A seed
     * taken at 1000 ms gives ids 1000001, 1000002 and so on.
     */
    private static final AtomicLong LOG_ID = new AtomicLong(System.currentTimeMillis() * 1000);
    /**
     * ConcurrentHashMap rejects null keys and values, which is why null values are stored as empty
     * strings and null keys are skipped.
     */
    private static final Map<String, String> APP_GLOBAL_PARAMS = new ConcurrentHashMap<>();
    /**
     * Row id of the session opened last. It is 0 until one is opened, and every event stored
     * before then carries 0.
     */
    private static volatile long currentSessionRowId = 0;
    /**
     * no_wifi marks an unknown BSSID; setBssid falls back to it for null or empty input.
     */
    private static volatile String bssid = "no_wifi";
    /**
     * JSON of the last location set; empty when none was set or when it was cleared with null.
     */
    private static volatile String geoLocation = "";

    private EventStoreManager() {
    }

    /** A stored event as one upload batch carries it. */
    public static final class StoredEvent {
        /**
         * Row id in the events table. The largest one of a batch is the value deleteUpTo takes.
         */
        public long rowId;
        public long logId;
        public String eventId;
        public int eventType;
        public int eventSource;
        public long time;
        public long duration;
        /**
         * Row id of the session that was current when the event was stored.
         */
        public long sessionId;
        public String params;
        public String bssid;
        public String geoLocation;
    }

    /**
     * AtomicLong makes this thread-safe: each call returns one more than the previous call did.
     */
    public static long generateEventLogId() {
        return LOG_ID.incrementAndGet();
    }

    /** Stores one event; returns its row id, or -1 when the store refused it. */
    public static long insert(Context context, EventInfo info) {
        // An event needs a non-empty id. Without one nothing is stored and no observer is told.
        if (context == null || info == null || TextUtils.isEmpty(info.getEventId())) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(EventsContract.Events.EVENT_ID, info.getEventId());
        values.put(EventsContract.Events.EVENT_TYPE, info.getEventType());
        // The event source is written as text and read back by queryBatch with getInt.
        values.put(EventsContract.Events.EVENT_SOURCE, String.valueOf(info.getEventSource()));
        values.put(EventsContract.Events.TIME, info.getTime());
        values.put(EventsContract.Events.DURATION, info.getDuration());
        // Null params and device info are stored as empty strings rather than null.
        values.put(EventsContract.Events.PARAMS, info.getParams() == null ? "" : info.getParams());
        values.put(EventsContract.Events.DEVICE_INFO, info.getDeviceInfo() == null ? "" : info.getDeviceInfo());
        // Session, BSSID and location come from static state at insert time, not from the
        // EventInfo, so they reflect the most recent setter calls.
        values.put(EventsContract.Events.SESSION_ID, currentSessionRowId);
        values.put(EventsContract.Events.EVENT_LOG_ID, generateEventLogId());
        values.put(EventsContract.Events.BSSID, bssid);
        values.put(EventsContract.Events.GEO_LOCATION_INFO, geoLocation);
        Uri uri;
        try {
            // Exceptions from the resolver are logged and handled like a refused insert.
            uri = context.getContentResolver().insert(EventContentProvider.eventsUri(context), values);
        } catch (Exception e) {
            TeemoLog.e(TAG, "insert failed: " + e);
            uri = null;
        }
        if (uri == null) {
            return -1;
        }
        // Observers hear only about rows that were actually stored.
        EventDbTracker.getInstance().onEventStored(info.getEventId());
        // The provider answered with events/<id>, so parseId yields the new row id.
        return ContentUris.parseId(uri);
    }

    /** Opens a new session record; the events stored from now on belong to it. */
    public static long insert(Context context, String session) {
        // A null session is stored as an empty string.
        ContentValues values = new ContentValues();
        values.put(EventsContract.Sessions.SESSION_VALUE, session == null ? "" : session);
        // The resolver calls sit inside the try, so a null context or a failed insert returns 0
        // and leaves the current session unchanged.
        try {
            Uri uri = context.getContentResolver().insert(EventContentProvider.sessionsUri(context), values);
            if (uri == null) {
                return 0;
            }
            // Only a successful insert moves the current session, so later events carry this new
            // id.
            currentSessionRowId = ContentUris.parseId(uri);
            return currentSessionRowId;
        } catch (Exception e) {
            TeemoLog.e(TAG, "insert session failed: " + e);
            return 0;
        }
    }

    /**
     * Rewrites the value of the session addressed by rowId. It returns the number of rows changed,
     * which is 0 when none matched or the call failed.
     */
    public static long update(Context context, long rowId, String session) {
        ContentValues values = new ContentValues();
        values.put(EventsContract.Sessions.SESSION_VALUE, session == null ? "" : session);
        try {
            return context.getContentResolver().update(
                    ContentUris.withAppendedId(EventContentProvider.sessionsUri(context), rowId), values, null, null);
        } catch (Exception e) {
            TeemoLog.e(TAG, "update session failed: " + e);
            return 0;
        }
    }

    public static int count(Context context) {
        // count(*) returns a single row. try-with-resources accepts the null cursor of an
        // unmatched URI, and a null or empty cursor or any failure gives 0.
        try (Cursor cursor = context.getContentResolver().query(EventContentProvider.eventsUri(context),
                new String[]{"count(*)"}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The oldest stored events, at most limit of them. */
    public static List<StoredEvent> queryBatch(Context context, int limit) {
        // Always returns a list. A failure part-way through keeps the events read so far.
        List<StoredEvent> events = new ArrayList<>();
        // The limit travels as the query parameter the provider hands to SQLite, so a limit of 100
        // reads at most 100 rows.
        Uri uri = EventContentProvider.eventsUri(context).buildUpon()
                .appendQueryParameter(EventsContract.LIMIT_PARAM_KEY, String.valueOf(limit)).build();
        // Ascending _ID order puts the oldest events first, so the last element holds the highest
        // row id of the batch.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, EventsContract.Events._ID + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                StoredEvent event = new StoredEvent();
                event.rowId = cursor.getLong(cursor.getColumnIndexOrThrow(EventsContract.Events._ID));
                event.logId = cursor.getLong(cursor.getColumnIndexOrThrow(EventsContract.Events.EVENT_LOG_ID));
                event.eventId = cursor.getString(cursor.getColumnIndexOrThrow(EventsContract.Events.EVENT_ID));
                event.eventType = cursor.getInt(cursor.getColumnIndexOrThrow(EventsContract.Events.EVENT_TYPE));
                event.eventSource = cursor.getInt(cursor.getColumnIndexOrThrow(EventsContract.Events.EVENT_SOURCE));
                event.time = cursor.getLong(cursor.getColumnIndexOrThrow(EventsContract.Events.TIME));
                event.duration = cursor.getLong(cursor.getColumnIndexOrThrow(EventsContract.Events.DURATION));
                event.sessionId = cursor.getLong(cursor.getColumnIndexOrThrow(EventsContract.Events.SESSION_ID));
                event.params = cursor.getString(cursor.getColumnIndexOrThrow(EventsContract.Events.PARAMS));
                event.bssid = cursor.getString(cursor.getColumnIndexOrThrow(EventsContract.Events.BSSID));
                event.geoLocation = cursor.getString(cursor.getColumnIndexOrThrow(EventsContract.Events.GEO_LOCATION_INFO));
                events.add(event);
            }
        } catch (Exception e) {
            TeemoLog.e(TAG, "query failed: " + e);
        }
        return events;
    }

    /** Removes the events up to and including the given row id (an uploaded batch). */
    public static int deleteUpTo(Context context, long rowId) {
        try {
            // Deletes by row id range, not by the batch's own ids. For a batch of rows 5 to 9,
            // deleteUpTo(9) also removes any lower row still left, while rows stored after the
            // query have higher ids and stay.
            return context.getContentResolver().delete(EventContentProvider.eventsUri(context),
                    EventsContract.Events._ID + "<=?", new String[]{String.valueOf(rowId)});
        } catch (Exception e) {
            return 0;
        }
    }

    /** Removes the events stored before the given time. */
    public static int deleteOlderThan(Context context, long time) {
        try {
            // The comparison is strict, so an event whose time equals the given value is kept. The
            // time is compared in the units of the stored TIME column.
            return context.getContentResolver().delete(EventContentProvider.eventsUri(context),
                    EventsContract.Events.TIME + "<?", new String[]{String.valueOf(time)});
        } catch (Exception e) {
            return 0;
        }
    }

    /** An SDK-wide value sent in every batch's device info (uid, channel, ab, ads...). */
    public static void addTeemoGlobalParams(Context context, String key, String value) {
        // Passes straight to EventDeviceInfoHelper; the context is not used.
        EventDeviceInfoHelper.addDeviceGlobalParam(key, value);
    }

    /**
     * Merges into the current params: keys already present are overwritten and others are kept.
     * Values are stored through toString, and null becomes an empty string.
     */
    public static void updateAppGlobalParams(Context context, ContentValues values) {
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            APP_GLOBAL_PARAMS.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
    }

    public static void deleteAppGlobalParams(Context context, String[] keys) {
        // A null array clears every param. Null keys inside an array are skipped.
        if (keys == null) {
            APP_GLOBAL_PARAMS.clear();
            return;
        }
        for (String key : keys) {
            if (key != null) {
                APP_GLOBAL_PARAMS.remove(key);
            }
        }
    }

    /** The app's global params, sent with every batch. */
    public static Map<String, String> getAppGlobalParams() {
        // Returns a copy, so callers can change it without touching the shared map.
        return new HashMap<>(APP_GLOBAL_PARAMS);
    }

    public static void beginTraceInfo(Context context, String traceId, String tag, String info, boolean isUpdate, int infoUpdateType) {
        if (traceId == null) {
            return;
        }
        // A null traceId is ignored. Any update type other than append is treated as override.
        TraceManager.putTrace(traceId, tag, info, isUpdate,
                infoUpdateType == TraceInfo.INFO_UPDATE_TYPE_APPEND ? TraceInfo.INFO_UPDATE_TYPE_APPEND : TraceInfo.INFO_UPDATE_TYPE_OVERRIDE);
    }

    /** Ends the given traces, or all of them when flush is set; returns how many ended. */
    public static int endTraceInfo(Context context, boolean flush, String... traceIds) {
        // flush wins over traceIds, which are then ignored.
        if (flush) {
            return TraceManager.clearTraces();
        }
        return traceIds == null ? 0 : TraceManager.removeTraces(traceIds);
    }

    public static void setGeoLocationInfo(Context context, GeoLocationInfo info) {
        // Applies only to events inserted afterwards. Null clears the location to an empty string,
        // and toJson also yields an empty string when it fails.
        geoLocation = info == null ? "" : info.toJson();
    }

    public static void setBssid(String value) {
        bssid = TextUtils.isEmpty(value) ? "no_wifi" : value;
    }
}
