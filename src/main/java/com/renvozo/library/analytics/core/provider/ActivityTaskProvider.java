/*
 * Every insert is synchronized, so page events from several processes are applied one at a time
 * against a single AppAnalyzer and the shared startedPages counter. A page event becomes a
 * PageInfo whose previous and current states tell whether any page was visible before and after
 * it, which marks the first page starting and the last page stopping. The other paths pass launch
 * params or the launch source through without touching the counter, and query, update, delete and
 * getType serve nothing.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.renvozo.library.analytics.base.db.EventsContract;

/**
 * {@code <package>.analytics.activityTaskProvider}: the one place, across the app's processes,
 * that follows which pages are visible and turns that into launches (app_start, app_end) and
 * sessions. Paths taken by insert: pageStarted and pageStopped (pageId, time, intent),
 * setAutoEventParams (query event = app_start or app_end, values = the params), setStartSource
 * (value startSource).
 */
public class ActivityTaskProvider extends ContentProvider {
    private AppAnalyzer analyzer;
    /**
     * Pages started and not yet stopped; the count lives in this provider instance only and starts
     * at 0 whenever its process starts.
     */
    private int startedPages = 0;

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized AppAnalyzer analyzer() {
        if (analyzer == null) {
            analyzer = new AppAnalyzer();
        }
        return analyzer;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = uri.getLastPathSegment();
        if (path == null || values == null) {
            return null;
        }
        AppAnalyzer appAnalyzer = analyzer();
        switch (path) {
            case "pageStarted": {
                // The counter is read before it is incremented, so the first page gives states 0
                // to 1 and any further page 1 to 1.
                PageInfo page = page(values, startedPages > 0 ? 1 : 0, 1);
                startedPages++;
                appAnalyzer.onPageStarted(page);
                appAnalyzer.onPageAttached(page);
                return uri;
            }
            case "pageStopped": {
                // The counter is decremented first and clamped at 0, so an unmatched stop can't
                // push it negative; the last page then gives 1 to 0.
                startedPages = Math.max(0, startedPages - 1);
                PageInfo page = page(values, 1, startedPages > 0 ? 1 : 0);
                appAnalyzer.onPageStopped(page);
                appAnalyzer.onPageDetached(page);
                return uri;
            }
            case "setAutoEventParams": {
                String event = uri.getQueryParameter("event");
                if (EventsContract.EVENT_ID_START_LAUNCH.equals(event)) {
                    appAnalyzer.setStartParams(values);
                } else if (EventsContract.EVENT_ID_STOP_LAUNCH.equals(event)) {
                    appAnalyzer.setStopParams(values);
                } else {
                    return null;
                }
                return uri;
            }
            case "setStartSource":
                appAnalyzer.setLaunchSource(values.getAsString("startSource"));
                return uri;
            default:
                return null;
        }
    }

    private static PageInfo page(ContentValues values, int previousState, int currentState) {
        Integer pageId = values.getAsInteger("pageId");
        Long time = values.getAsLong("time");
        // A missing pageId becomes 0 and a missing time becomes the current clock, so pages sent
        // without ids all share id 0.
        return new PageInfo(pageId == null ? 0 : pageId, time == null ? System.currentTimeMillis() : time,
                values.getAsString("intent"), previousState, currentState);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
