/*
 * Content provider that answers only queries. The uri path must be exactly two segments,
 * internal_bridge and a number, and that number becomes the code passed to ZipperHelper along with
 * the projection. Inserts, updates and deletes change nothing and return null or 0.
 */
package com.renvozo.library.analytics.zipper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * {@code <package>.analytics.zipper}: the read-only bridge through which the app's other
 * processes ask the main process for switch states and ids (see ZipperHelper).
 */
public class ZipperProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // internal_bridge/403 is accepted; internal_bridge/403/x or any other first segment gives
        // null.
        if (segments.size() != 2 || !"internal_bridge".equals(segments.get(0))) {
            return null;
        }
        try {
            // A code that isn't an integer, such as internal_bridge/abc, gives null instead of an
            // exception.
            return ZipperHelper.query(Integer.parseInt(segments.get(1)), projection);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
