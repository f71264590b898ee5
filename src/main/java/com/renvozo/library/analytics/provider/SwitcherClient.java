/*
 * Reads switch states, a session id, an ad id, a counter, device ids and a status code from a
 * content provider in the same app, each selected by a numeric type from 401 to 407 that
 * ContentUris appends to the URI. Every query method follows one pattern: run the query, read
 * column 0 of the first row if any row came back, log any exception, close the cursor in finally,
 * and otherwise fall back to a default of false, null or 0. The turn-on and turn-off calls only
 * log and change nothing, so this client can read switches but not set them.
 */
package com.renvozo.library.analytics.provider;

import android.content.Context;
import android.database.Cursor;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public final class SwitcherClient implements DeviceIdAgent {

    /**
     * Used for every content resolver query and for resolving the provider authority from its
     * package name.
     */
    private final Context context;

    public SwitcherClient(Context context) {
        this.context = context;
    }

    public void turnOn(final boolean instantly, Switcher... switchers) {
        TeemoLog.e("SubFClient", "s-on not supported !");
    }

    @Override
    public boolean isSwitchOn(Switcher switcher) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentUris.buildUri(context, 401),
                    new String[]{switcher.getName()}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(0) != 0;
            }
        } catch (Exception e) {
            TeemoLog.e("SubFClient", e.toString());
        } finally {
            IoUtil.close(cursor);
        }
        return false;
    }

    /**
     * Uses type 402 with no projection and returns column 0 as a string, or null when nothing
     * comes back.
     */
    public String getSessionId() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentUris.buildUri(context, 402),
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        } catch (Exception e) {
            TeemoLog.e("SubFClient", e.toString());
        } finally {
            IoUtil.close(cursor);
        }
        return null;
    }

    public void turnOff(final boolean instantly, Switcher... switchers) {
        TeemoLog.e("SubFClient", "s-off not supported !");
    }

    public String getAdId() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentUris.buildUri(context, 404),
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        } catch (Exception e) {
            TeemoLog.e("SubFClient", e.toString());
        } finally {
            IoUtil.close(cursor);
        }
        return null;
    }

    /**
     * Type 403; 0 is returned both for a real zero and for a failed or empty query, so callers
     * cannot tell them apart.
     */
    public int getCounter() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentUris.buildUri(context, 403),
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            TeemoLog.e("SubFClient", e.toString());
        } finally {
            IoUtil.close(cursor);
        }
        return 0;
    }

    @Override
    public String getDeviceId() {
        return queryString(405);
    }

    @Override
    public String getOaid() {
        return queryString(406);
    }

    @Override
    public int getGidStatus() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentUris.buildUri(context, 407),
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            TeemoLog.e("SubFClient", e.toString());
        } finally {
            IoUtil.close(cursor);
        }
        return 0;
    }

    /**
     * Shared by getDeviceId (405) and getOaid (406); getSessionId and getAdId repeat the same
     * steps inline with 402 and 404.
     */
    private String queryString(int ctype) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentUris.buildUri(context, ctype),
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        } catch (Exception e) {
            TeemoLog.e("SubFClient", e.toString());
        } finally {
            IoUtil.close(cursor);
        }
        return null;
    }
}
