/*
 * Serves the cross-process queries that ZipperProvider forwards. init must run first: it stores
 * the TeemoContext and listens for local session start and end broadcasts. Until then, or while
 * the context is not initialized, every query answers null. Each answer is a one-row cursor, built
 * by intCursor for numbers or ZipperPackDataCursor for strings. Unknown codes and unknown switch
 * names also give null.
 */
package com.renvozo.library.analytics.zipper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

/**
 * Answers of the main process to the app's other processes ({@code <package>.analytics.zipper},
 * uri internal_bridge/CODE, read by provider.SwitcherClient): 401 whether the switch named in the
 * projection is on (int), 402 the current session id (string, none between sessions), 403 the
 * number of stored events (int), 404 advertising id, 405 device id (gid), 406 OAID (strings), 407
 * gid status (int).
 */
public final class ZipperHelper {
    /**
     * Set by init. Queries read it once and treat null as not ready.
     */
    private static volatile TeemoContext sContext;
    /** Kept from the session broadcasts of the activity task provider. */
    private static volatile String sSessionId;

    private ZipperHelper() {
    }

    public static void init(TeemoContext context) {
        sContext = context;
        IntentFilter filter = new IntentFilter("com.renvozo.library.analytics.ACTION_SESSION_START");
        filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_END");
        // LocalBroadcastManager delivers only broadcasts sent within this process, so the session
        // id follows sessions started here.
        LocalBroadcastManager.getInstance(context.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean started = "com.renvozo.library.analytics.ACTION_SESSION_START".equals(intent.getAction());
                // A start stores the broadcast's session id. Any other action, meaning the end,
                // sets it back to null.
                sSessionId = started ? intent.getStringExtra("EXTRA_SESSION_ID") : null;
            }
        }, filter);
    }

    static Cursor query(int code, String[] projection) {
        // Read once into a local, so the check and every later use see the same instance even if
        // init runs again meanwhile.
        TeemoContext context = sContext;
        if (context == null || !context.isInitialized()) {
            return null;
        }
        switch (code) {
            case 401: {
                Switcher asked = null;
                for (Switcher switcher : Switcher.values()) {
                    // Only projection[0] is compared. A null or empty projection leaves asked
                    // null, so the answer is null.
                    if (projection != null && projection.length > 0 && switcher.getName().equals(projection[0])) {
                        asked = switcher;
                    }
                }
                // A switch that is on gives one row holding 1, and one that is off gives 0.
                return asked == null ? null : intCursor(context.isSwitchOn(asked) ? 1 : 0);
            }
            case 402:
                return new ZipperPackDataCursor(sSessionId);
            case 403:
                // The count goes through the event store, and a failure there counts as 0.
                return intCursor(EventStoreManager.count(context.getContext()));
            case 404:
                return new ZipperPackDataCursor(context.getStorageManager().get(Persistence.DEVICE_ID_ADVERTISINGID));
            case 405:
                return new ZipperPackDataCursor(gid(context).getId());
            case 406:
                return new ZipperPackDataCursor(context.getStorageManager().get(Persistence.DEVICE_ID_OAID));
            case 407:
                return intCursor(gid(context).getStatus());
            default:
                return null;
        }
    }

    private static Gid.GidModel gid(TeemoContext context) {
        // Called separately for 405 and 407, so each of those answers fetches its own model.
        return context.getGidProvider().get(context, true);
    }

    private static Cursor intCursor(int value) {
        // A single column named value, with capacity for the one row added below.
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"}, 1);
        cursor.addRow(new Object[]{value});
        return cursor;
    }
}
