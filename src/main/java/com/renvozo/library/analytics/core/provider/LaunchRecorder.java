/*
 * Turns app start and end into EventInfo rows stored through EventStoreManager. It also keeps the
 * time of the last launch start cached in memory and saved through the storage manager.
 * recordAppStart works out a launch source from the page's intent when the caller gives none, and
 * uses a preferences flag to mark the install's first launch. It writes the previous start time
 * into the event and then replaces it with the new one. recordAppEnd measures the session duration
 * from the time held in memory.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.utils.StringUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.Map;

public class LaunchRecorder implements LaunchStore {
    // 上次应用的启动时间
    private long lastLaunchTime = -1;

    private long getLastLaunchTime() {
        // Loads the time from the storage manager, falling back to the preferences key when that
        // returns 0. Whatever it finds, including 0, is cached, so the lookup runs once.
        if (lastLaunchTime == -1) {
            lastLaunchTime = TeemoContext.instance().getStorageManager().get(Persistence.LAST_TIME_LAUNCH_STARTED);
            if (lastLaunchTime == 0) {
                lastLaunchTime = TeemoContext.instance().getStorageManager().getPrivatizedPrefs().getLong("LastLaunchStartTime", 0);
            }
        }
        return lastLaunchTime;
    }

    private void setLastLaunchTime(long lastPutTime) {
        this.lastLaunchTime = lastPutTime;
        // Only the storage manager copy is written; the preferences fallback key is left
        // unchanged.
        TeemoContext.instance().getStorageManager().put(Persistence.LAST_TIME_LAUNCH_STARTED, lastPutTime);
    }

    /**
     * Resolves the launch source from a serialized intent string.
     */
    private String resolveLaunchSource(String intentStr) {
        if (TextUtils.isEmpty(intentStr)) {
            return "";
        }
        // The serialized intent is split into key/value pairs. A string that yields no pairs gives
        // an empty source.
        Map<String, String> intentParams = StringUtil.stringToMap(intentStr);
        if (intentParams.size() == 0) {
            return "";
        }

        String dataUri = intentParams.get("data");
        // A data URI that carries the full source parameters takes priority. When SourceBuilder
        // returns null or empty, the code goes on to the intent action.
        if (!TextUtils.isEmpty(dataUri)) {
            final String uriSource = SourceBuilder.buildSourceFromUri(Uri.parse(dataUri));
            if (!TextUtils.isEmpty(uriSource)) {
                return uriSource;
            }
        }

        String action = intentParams.get("action");
        if (TextUtils.isEmpty(action)) {
            return "";
        }

        String categories = intentParams.get("categories");
        boolean isLauncher = "android.intent.action.MAIN".equals(action) && (categories != null && categories.contains("android.intent.category.LAUNCHER"));
        if (isLauncher) {
            return "";
        }
        if ("android.intent.action.MAIN".equals(action)) {
            return "";
        }
        return "";
    }

    private boolean isFirstApkLaunch() {
        SharedPreferences prefs = TeemoContext.instance().getStorageManager().getPrivatizedPrefs();
        // The flag defaults to true and is set to false on the first read, so only one call per
        // preferences store returns true.
        boolean isFirst = prefs.getBoolean("ApkFirstLaunch", true);
        if (isFirst) {
            prefs.edit().putBoolean("ApkFirstLaunch", false).apply();
        }
        return isFirst;
    }

    @Override
    public long recordAppEnd(boolean firstStop, long endTime, String intentStr, ContentValues addition) {
        final EventInfo stopEvent = new EventInfo.Builder()
                .setEventId("app_end")
                .setDuration(endTime - lastLaunchTime)
                .setTime(endTime)
                .setEventType(1)
                .setEventSource(1)
                .addParams(addition)
                .addParams("end_type", "0")
                .build();
        TeemoContext instance = TeemoContext.instance();
        if (instance == null || instance.getContext() == null) {
            return -1;
        }
        return EventStoreManager.insert(instance.getContext(), stopEvent);
    }

    @Override
    public long recordAppStart(boolean firstStart, boolean firstEnter, long startTime, String intentStr, String launchSource, ContentValues addition) {
        // Because of the short-circuit, isFirstApkLaunch runs only for the first start. Later
        // starts in the same process therefore never use up the flag.
        final boolean isApkFirstStart = firstStart && isFirstApkLaunch();
        // Only null triggers resolution from the intent; an empty source given by the caller is
        // kept as it is.
        if (launchSource == null) {
            launchSource = resolveLaunchSource(intentStr);
            TeemoLog.d("LaunchCollector", "SourceBuild: [%s] to [%s]", intentStr, launchSource);
        } else {
            TeemoLog.d("LaunchCollector", "SourceBuild: [%s]", launchSource);
        }
        final EventInfo launchEvent = new EventInfo.Builder()
                .setEventId("app_start")
                .setTime(startTime)
                .setEventType(1)
                .setEventSource(1)
                .addParams(addition)
                .addParams("first_start", firstEnter ? "1" : "0")
                .addParams("first_launch", isApkFirstStart ? "1" : "0")
                .addParams("launch_type", firstStart ? "0" : "1")
                .addParams("last_upload_time", String.valueOf(getLastLaunchTime()))
                .addParams("$launch_source", launchSource)
                .build();
        // This must come after the event is built, because last_upload_time has to carry the
        // previous start. For example, with a stored time of 1000 and a new start at 5000, the
        // event holds 1000 and the stored time becomes 5000.
        setLastLaunchTime(startTime);
        return EventStoreManager.insert(TeemoContext.instance().getContext(), launchEvent);
    }

    public static final class SourceBuilder {

        public static String buildSourceFromUri(Uri uri) {
            // Opaque URIs are rejected because getQueryParameter cannot be used on them.
            if (uri == null || !uri.isHierarchical()) {
                return null;
            }

            final String sourceType = uri.getQueryParameter("source_type");
            final String sourcePkgFrom = uri.getQueryParameter("origin_app_key");
            final String sourcePosId = uri.getQueryParameter("position_id");
            final String sourceCreativeId = uri.getQueryParameter("creative_id");
            // Origin, position and creative are all required. Only source_type may be missing, and
            // it then defaults to "0".
            if (TextUtils.isEmpty(sourcePkgFrom)
                    || TextUtils.isEmpty(sourcePosId)
                    || TextUtils.isEmpty(sourceCreativeId)) {
                return null;
            }

            return joinSourceParts(TextUtils.isEmpty(sourceType) ? "0" : sourceType, sourcePkgFrom, sourcePosId, sourceCreativeId);
        }

        /**
         * Joins the four parts with backspace characters, giving "0" when the type is empty. For
         * example, ("", "k", "p", "c") gives "0\bk\bp\bc".
         */
        public static String joinSourceParts(String sourceType, String sourcePkgFrom, String sourcePosId, String sourceCreativeId) {
            sourceType = (sourceType == null || sourceType.length() == 0) ? "0" : sourceType;
            return sourceType
                    + '\b' + sourcePkgFrom
                    + '\b' + sourcePosId
                    + '\b' + sourceCreativeId;
        }
    }
}
