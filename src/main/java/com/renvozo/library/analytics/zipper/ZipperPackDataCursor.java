/*
 * Presents one string as a read-only cursor with a single row and a single pack_data column. That
 * matches the shape read by DebugEnvSync.parseObject, which takes column 0 of the first row.
 */
package com.renvozo.library.analytics.zipper;

import android.database.AbstractCursor;

public class ZipperPackDataCursor extends AbstractCursor {

    private final String mPackDataString;

    ZipperPackDataCursor(String data) {
        mPackDataString = data;
    }

    @Override
    public int getCount() {
        // Always one row, even when the string is null.
        return 1;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{"pack_data"};
    }

    @Override
    public String getString(int column) {
        // Ignores the column index and returns the string exactly as given, possibly null.
        return mPackDataString;
    }

    @Override
    public short getShort(int column) {
        // The numeric getters return 0 because the cursor holds text only.
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public boolean isNull(int column) {
        // Reports non-null even when the string is null, so a null is seen only through getString.
        return false;
    }
}
