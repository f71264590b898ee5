/*
 * Keeps one process-wide wrapper around the platform CookieSyncManager, built from the application
 * context. createInstance must run first; calling getInstance before that throws
 * IllegalStateException. sync, startSync and stopSync delegate and print any exception instead of
 * throwing it.
 */
package com.renvozo.webview.core;

import android.content.Context;
import android.webkit.CookieSyncManager;

public class CommonCookieSyncManager {
    private static CommonCookieSyncManager sCommonCookieSyncManager;

    private CookieSyncManager mTbsCookieSyncManager;

    private CommonCookieSyncManager(Context context) {
        // The application context is taken again here, so the singleton never holds an activity.
        mTbsCookieSyncManager = CookieSyncManager.createInstance(context.getApplicationContext());
    }

    /**
     * Later calls ignore their context and return the instance built first.
     */
    public static synchronized CommonCookieSyncManager createInstance(Context context) {
        if (sCommonCookieSyncManager == null) {
            sCommonCookieSyncManager = new CommonCookieSyncManager(context.getApplicationContext());
        }
        return sCommonCookieSyncManager;
    }

    public static synchronized CommonCookieSyncManager getInstance() {
        if (sCommonCookieSyncManager == null) {
            throw new IllegalStateException(
                    "CommonCookieSyncManager::createInstance() needs to be called before CommonCookieSyncManager::getInstance()");
        }
        return sCommonCookieSyncManager;
    }

    public void sync() {
        try {
            mTbsCookieSyncManager.sync();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSync() {
        try {
            mTbsCookieSyncManager.stopSync();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSync() {
        try {
            mTbsCookieSyncManager.startSync();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
