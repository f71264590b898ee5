/*
 * Routes content URIs under the app-specific authority to SQLite tables. onCreate registers
 * events, sessions and sessions/<id>; each call maps its match to a table name and runs against a
 * writable database chosen for that call. When a TeemoContext exists and is in test mode or has
 * the custom database path enabled, a cached test helper serves the call. Otherwise the
 * EventDatabaseHelper singleton does. onCreate also publishes the provider in gInstance, so
 * resetTestDBHelper can be reached from outside.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.renvozo.library.analytics.base.db.EventsContract;
import com.renvozo.library.analytics.sdk.content.ITeemoContextHolder;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

/**
 * The SDK's event store: the events and sessions tables of the event database, served under
 * {@code <package>.analytics.EventContentProvider}. The test environment (and the custom path
 * setting) use the separate test database.
 */
public class EventContentProvider extends ContentProvider {
    private static final String TAG = "EventContentProvider";
    /**
     * Match codes from the matcher. SESSION_ITEM is one session addressed by its numeric id, e.g.
     * sessions/7.
     */
    private static final int EVENTS = 1;
    private static final int SESSIONS = 2;
    private static final int SESSION_ITEM = 3;

    /**
     * Set in onCreate and null until the system has created the provider.
     */
    public static volatile EventContentProvider gInstance;

    /** Holder of the SDK context, shared with TeemoContext.instance(). */
    public volatile ITeemoContextHolder teemoContextHolder;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Test helper cached by database(). It is volatile so that a reset made on one thread is seen
     * by later calls on others.
     */
    private volatile EventDatabaseHelper testHelper;

    static String getAuthority(Context context) {
        return context.getPackageName() + ".analytics.EventContentProvider";
    }

    static Uri eventsUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/events");
    }

    static Uri sessionsUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/sessions");
    }

    @Override
    public boolean onCreate() {
        String authority = getAuthority(getContext());
        matcher.addURI(authority, "events", EVENTS);
        matcher.addURI(authority, "sessions", SESSIONS);
        matcher.addURI(authority, "sessions/#", SESSION_ITEM);
        gInstance = this;
        return true;
    }

    /** Makes the next access open the test database again (its path setting changed). */
    public void resetTestDBHelper() {
        TestEventDatabaseHelper.resetInstance();
        testHelper = null;
    }

    /**
     * The choice is made on every call, so switching test mode or the custom path takes effect
     * without recreating the provider. The test helper is reused until resetTestDBHelper clears
     * it.
     */
    private SQLiteDatabase database() {
        TeemoContext context = TeemoContext.instance();
        if (context != null && (context.isTestEnvironment() || TeemoContext.isEnableCustomDataBasePath())) {
            if (testHelper == null) {
                testHelper = TestEventDatabaseHelper.getInstance(getContext());
            }
            return testHelper.getWritableDatabase();
        }
        return EventDatabaseHelper.getInstance(getContext()).getWritableDatabase();
    }

    /**
     * Both session codes share one table. An unknown code gives null, which each caller turns into
     * null or 0.
     */
    private static String table(int match) {
        switch (match) {
            case EVENTS:
                return "events";
            case SESSIONS:
            case SESSION_ITEM:
                return "sessions";
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(matcher.match(uri));
        if (table == null) {
            return null;
        }
        // The row limit comes from a query parameter: events?<limit key>=50 reads at most 50 rows,
        // and without the parameter the limit is null and all rows come back.
        return database().query(table, projection, selection, selectionArgs, null, null, sortOrder,
                uri.getQueryParameter(EventsContract.LIMIT_PARAM_KEY));
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case EVENTS:
                return EventsContract.CONTENT_TYPE_EVENTS_DIR;
            case SESSIONS:
            case SESSION_ITEM:
                return EventsContract.CONTENT_TYPE_SESSIONS;
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = matcher.match(uri);
        // Inserting into a single session URI is refused; new sessions go to the sessions
        // collection URI.
        String table = match == SESSION_ITEM ? null : table(match);
        if (table == null) {
            return null;
        }
        try {
            long id = database().insert(table, null, values);
            // SQLiteDatabase.insert returns -1 on failure, and the caller then gets null.
            // Otherwise the new row id is appended, e.g. events/42.
            return id < 0 ? null : ContentUris.withAppendedId(uri, id);
        } catch (Exception e) {
            TeemoLog.e(TAG, "insert failed: " + e);
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(matcher.match(uri));
        // An unmatched URI deletes nothing and returns 0.
        return table == null ? 0 : database().delete(table, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = matcher.match(uri);
        // A session item URI updates only the row whose SESSION_ID equals the last path segment.
        // The caller's selection and its arguments are ignored.
        if (match == SESSION_ITEM) {
            return database().update("sessions", values, EventsContract.Sessions.SESSION_ID + "=?",
                    new String[]{uri.getLastPathSegment()});
        }
        String table = table(match);
        return table == null ? 0 : database().update(table, values, selection, selectionArgs);
    }
}
