/*
 * On every app-visible event, onAppVisible posts createAppList to the job scheduler. That method
 * checks the gates, then the once-a-day timestamp in storage, walks the installed packages and
 * stores one app_list event. Base mode is known both from the BaseModeObserver callback and from
 * the context. The timestamp is written before the event is inserted.
 */
package com.renvozo.library.analytics.sdk.collection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.db.EventsContract;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.BaseModeObserver;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;

import org.json.JSONArray;

import java.util.List;
import java.util.Set;

/**
 * Records the list of user-installed apps (app_list) at most once a day when the app comes to the
 * foreground, only while the server's app-list switch is on and outside base mode and GDPR; the
 * server's black list and white list filter it.
 */
public class AppsCreator implements AppVisibilityObserver, BaseModeObserver {
    /**
     * 86400000 ms; the L keeps the product in long arithmetic.
     */
    static final long INTERVAL = 24L * 60 * 60 * 1000;
    /**
     * Volatile because onBaseModeChange and the scheduled createAppList may run on different
     * threads.
     */
    private volatile boolean baseMode = false;

    @Override
    public void onBaseModeChange(boolean newBaseMode) {
        baseMode = newBaseMode;
    }

    @Override
    public void onAppInvisible() {
    }

    @Override
    public void onAppVisible() {
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                createAppList();
            }
        });
    }

    private void createAppList() {
        TeemoContext context = TeemoContext.instance();
        // Either base-mode source being set is enough to skip.
        if (context == null || context.getContext() == null || baseMode || context.isBaseMode()
                || context.isInGDPR() || !context.isSwitchOn(Switcher.APP_LIST)) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = context.getStorageManager().get(Persistence.LAST_TIME_GET_APPS);
        // Wall-clock comparison: a last run at 10:00 and now at 09:00 the next day is 23 h apart
        // and skips, while 10:01 would run. A missing timestamp always runs.
        if (last != null && now - last < INTERVAL) {
            return;
        }
        Set<String> black = context.getCloudControlCenter().getAppListBlackList();
        Set<String> white = context.getCloudControlCenter().getAppListWhiteList();
        Context app = context.getContext();
        JSONArray apps = new JSONArray();
        // Flags 0 asks for no extra package details; only packageName and applicationInfo are
        // used.
        List<PackageInfo> packages = app.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // A package with a null applicationInfo counts as non-system.
            boolean system = info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // System packages are dropped unless whitelisted, and the black list wins over the
            // white list. A system app on both lists is dropped, a user app on the black list is
            // dropped, and a null white list drops every system app.
            if ((system && (white == null || !white.contains(info.packageName)))
                    || (black != null && black.contains(info.packageName))) {
                continue;
            }
            apps.put(info.packageName);
        }
        // The stamp is written even when the list is empty, so the next attempt still waits a full
        // INTERVAL.
        context.getStorageManager().put(Persistence.LAST_TIME_GET_APPS, now);
        EventStoreManager.insert(app, new EventInfo.Builder()
                .setEventId(EventsContract.EVENT_ID_APPS)
                .setTime(now)
                .setEventType(EventsContract.TYPE_AUTO)
                .setEventSource(EventsContract.SOURCE_SDK_TEEMO)
                .addParams("apps", apps.toString())
                .build());
    }
}
