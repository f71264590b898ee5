/*
 * Manages the device gid for the analytics library: it reads the gid from storage, refreshes it in
 * the background, and queries or sets per-type extend data on the gid service through GidApi. Its
 * state lives in static fields shared by all callers, and extendCache and pendingRefresh are
 * updated under a lock on GidHelper.class. checkRefresh gates and debounces refresh requests,
 * replaces any pending GidUpdater, starts the new one on a background thread and then calls
 * scheduleRefresh. On a first run, scheduleRefresh re-checks until the android id (and from
 * Android P on, the OAID) is known, and calls checkRefresh again with force once storage has them.
 * A first-run marker file and a quick-cache file in the app files directory persist across
 * processes.
 */
package com.renvozo.library.analytics.gid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.base.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A help class，mainly deal with {@link Gid}.
 *
 */
public class GidHelper {
    private static final String TAG = "GidHelper";
    /**
     * When true, only a forced checkRefresh starts an update.
     */
    protected static boolean autoRefreshDisabled;
    protected static volatile boolean gidReady;
    /**
     * Extend details keyed by job type, written and bulk-read under the GidHelper.class lock.
     */
    protected static Map<String, GidExtendResult.GidExtendJobDetail> extendCache = new ArrayMap<>(4);
    /**
     * Wall-clock time of the last started refresh; non-forced calls within 1000 ms of it are
     * dropped.
     */
    protected static long lastActiveTime;
    /**
     * The most recent GidUpdater; a newer refresh removes it from the background thread and the
     * scheduler before replacing it.
     */
    protected static Runnable pendingRefresh;
    protected static boolean preLinkEnabled = true;

    private static String advertisingId;
    private static final Gid.GidProvider defaultGidProvider = new Gid.GidProvider() {
        @Override
        public Gid.GidModel get(TeemoConfig taskContext, boolean fromTeemo) {
            // A refresh is requested only when the call comes from teemo and runs in the main
            // process; otherwise the stored info is returned as it is.
            return GidHelper.get(taskContext, fromTeemo && taskContext.isInMainProcess());
        }
    };
    /**
     * Weak, so the cached GidInfo can be collected and is then rebuilt from storage on the next
     * read.
     */
    private static WeakReference<GidInfo> localInfoCache;
    private static String quickGidCache = "";
    /**
     * null until isFirstRun resolves it against the marker file; after that it stays fixed for the
     * process.
     */
    private static Boolean firstRunFlag = null;
    /**
     * Remaining scheduleRefresh passes. Starting at 3, it allows four decrementing passes
     * (3→2→1→0→-1) before the check for a value below zero stops them; it is also set to -1 once
     * device info is complete.
     */
    private static short retryCount = 3;

    private GidHelper() {
    }

    /**
     * Writes the file that getQuickGidCache reads, with the same 256 argument. quickGidCache is
     * not updated, so a value already cached in this process keeps being returned.
     */
    protected static void writeGidFile(Context context, String content) {
        IoUtil.mmapSetFileString(
                new File(context.getFilesDir(), "mta_g_1650858146891"),
                content,
                256);
    }

    /**
     * With update true, details are merged into the cache by type. With false, the cache is
     * cleared first, so it holds only this response's types. When one response has duplicate
     * types, the later detail wins.
     */
    protected static void updateExtendCache(GidExtendResult extendResult, boolean update) {
        if (extendResult == null || extendResult.getResponse() == null) {
            BaseLog.d(TAG, "input data is null");
            return;
        }
        List<GidExtendResult.GidExtendJobDetail> responseList = extendResult.getResponse();
        synchronized (GidHelper.class) {
            if (update) {
                for (GidExtendResult.GidExtendJobDetail detail : responseList) {
                    extendCache.put(detail.getType(), detail);
                }
            } else {
                extendCache.clear();
                for (GidExtendResult.GidExtendJobDetail detail : responseList) {
                    extendCache.put(detail.getType(), detail);
                }
            }
        }
        BaseLog.d(TAG, "g-e update:" + extendCache);
    }

    /**
     * Returns without scheduling if the config is null, the gid privacy control is off or the
     * network switch is off; otherwise a GidExtendTask is posted to the job engine.
     */
    public static void autoUpdateGidExtendAllData(TeemoConfig teemoConfig) {
        if (teemoConfig == null) {
            BaseLog.w(TAG, "g e can't get by ct null");
            return;
        }

        if (!teemoConfig.isPrivacyControlOn(PrivacyControl.C_GID)) {
            BaseLog.w(TAG, "g e can't get by p");
            return;
        }

        if (!teemoConfig.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w(TAG, "g e can't get by n sw");
            return;
        }
        DefaultJobEngine.scheduler().post(new GidExtendTask(teemoConfig));
    }

    /**
     * Returns the weakly cached info while it is still alive; otherwise builds a new GidInfo from
     * the stored gid plus the base-mode and GDPR flags, then caches it. taskContext must be
     * non-null whenever the cache is empty.
     */
    protected static GidInfo getLocalGidInfo(final TeemoConfig taskContext) {
        if (null != localInfoCache) {
            GidInfo cache = localInfoCache.get();
            if (null != cache) {
                return cache;
            }
        }
        String gid = taskContext.getStorageManager().get(Persistence.GID);
        GidInfo info = new GidInfo(gid, taskContext.isBaseMode(), taskContext.isInGDPR());
        localInfoCache = new WeakReference<>(info);
        return info;
    }

    /**
     * The result is memoized after the first call that has a usable context; a null config or
     * context returns false without caching anything. The first process to find no marker file
     * gets true and creates the file, so later processes get false; if creation fails, the next
     * process gets true again.
     */
    protected static boolean isFirstRun(TeemoConfig taskContext) {
        if (firstRunFlag != null) {
            return firstRunFlag;
        }
        if (null == taskContext) {
            return false;
        }
        Context context = taskContext.getContext();
        if (context == null) {
            return false;
        }
        File file = new File(context.getFilesDir(), "mta_g_f_b_1650858146891");
        if (file.exists()) {
            firstRunFlag = false;
        } else {
            firstRunFlag = true;
            try {
                file.createNewFile();
            } catch (IOException e) {
                BaseLog.w(TAG, "", e);
            }
        }
        return firstRunFlag;
    }

    /**
     * Check whether the gid needs to be refreshed, without forcing it.
     *
     * @param taskContext runtime environment of teemo
     */
    public static void checkRefresh(final TeemoConfig taskContext) {
        checkRefresh(taskContext, false);
    }

    /**
     * Check whether the gid needs to be refreshed.
     *
     * @param taskContext     runtime environment of teemo
     * @param refreshAnyWays true to refresh even if auto refresh is disabled or a retry is running
     */
    public static void checkRefresh(final TeemoConfig taskContext, boolean refreshAnyWays) {
        if (null == taskContext) {
            BaseLog.e(TAG, "Can't not run teemo now");
            return;
        }

        // The retry strategy's debug mode follows the test flag on every check.
        GidRetryStrategy.getInstance().setDebugMode(taskContext.isTestEnvironment());

        GidInfo gidInfo = getLocalGidInfo(taskContext);
        //Cancel refresh current version is lower than local
        if (gidInfo.getVersion() > 1) {
            BaseLog.i(TAG, "Cancel refresh current version(%s) less than local(%s).",
                    1, gidInfo.getVersion());
            return;
        }

        // Non-forced calls stop here while auto refresh is disabled or a retry is in progress; if
        // there is still no gid, failure 1003 is reported with the current retry count.
        if (!refreshAnyWays && (autoRefreshDisabled || GidRetryStrategy.getInstance().isRetrying())) {
            if (TextUtils.isEmpty(gidInfo.getId())) {
                GidStatistics.trackGidFail(1003, 2,
                        GidRetryStrategy.getInstance().getRetryCount(), "");
            }
            return;
        } else if (!refreshAnyWays && System.currentTimeMillis() - lastActiveTime < 1000L) {
            if (TextUtils.isEmpty(gidInfo.getId())) {
                GidStatistics.trackGidFail(1002, 2,
                        GidRetryStrategy.getInstance().getRetryCount(), "");
            }
            return;
        }
        // Set before the updater starts, so overlapping calls are debounced against this start.
        lastActiveTime = System.currentTimeMillis();
        synchronized (GidHelper.class) {
            // A previous updater is removed from both places it may have been posted before the
            // new one takes its place.
            if (null != pendingRefresh) {
                ThreadUtils.removeOnAsyncBackgroundThread(pendingRefresh);
                DefaultJobEngine.scheduler().remove(pendingRefresh);
            }
            pendingRefresh = new GidUpdater(taskContext);
        }
        // Retry state starts fresh for the new update.
        GidRetryStrategy.getInstance().reset();
        ThreadUtils.runOnAsyncBackgroundThread(pendingRefresh);
        BaseLog.d(TAG, "Gid updater started with LAST_ACTIVE_TIME:" + lastActiveTime);

        // Runs after the updater is posted; on a first run it may call back into checkRefresh with
        // force.
        scheduleRefresh(taskContext);
    }

    private static void scheduleRefresh(final TeemoConfig taskContext) {
        if (null == taskContext) {
            BaseLog.w(TAG, "tctx null, not need check");
            return;
        }

        // Stops once the retries are used up or the device info was found complete.
        if (retryCount < 0) {
            BaseLog.w(TAG, "all retry end, not need refresh");
            return;
        }

        // Only the first run after install schedules these follow-up checks.
        if (!isFirstRun(taskContext)) {
            BaseLog.w(TAG, "not f b, not need check");
            return;
        }

        // No follow-up in base mode, under GDPR, with the gid privacy control off, or when the
        // main-network permission check fails.
        if (taskContext.isBaseMode()
                || taskContext.isInGDPR()
                || !taskContext.isPrivacyControlOn(PrivacyControl.C_GID)
                || !AndPermissionClient.allowRequestWithMainNetwork(taskContext, TAG)) {
            BaseLog.w(TAG, "don't have the permission, not need refresh");
            return;
        }

        // Re-runs this same check later through the job scheduler, posted with a delay of 1030.
        final Runnable nextOne = new Runnable() {
            @Override
            public void run() {
                scheduleRefresh(taskContext);
            }
        };
        GidInfo gidInfo = getLocalGidInfo(taskContext);
        if (gidInfo == null) {
            DefaultJobEngine.scheduler().post(nextOne, 1030L);
            return;
        } else if (!TextUtils.isEmpty(gidInfo.mAndroidId) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !TextUtils.isEmpty(gidInfo.mOaid))) {
            BaseLog.e(TAG, "info full, not need refresh!");
            retryCount = -1;
            return;
        }

        // Only passes that get past the completeness check use up a retry.
        retryCount--;
        boolean needEnsureGid = false;
        StorageManager storageManager = taskContext.getStorageManager();
        // If the android id is missing from the gid info and storage has none either, the check is
        // retried later; if storage has one, a forced refresh is requested.
        if (TextUtils.isEmpty(gidInfo.mAndroidId)) {
            if (TextUtils.isEmpty(storageManager.get(Persistence.D_ANDROID_ID))) {
                DefaultJobEngine.scheduler().post(nextOne, 1030L);
                return;
            } else {
                needEnsureGid = true;
            }
        }

        // The same rule applies to the OAID on Android P and later, but here the retry is posted
        // without returning, so a forced refresh can still follow from the android id branch in
        // the same pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && TextUtils.isEmpty(gidInfo.mOaid)) {
            if (TextUtils.isEmpty(storageManager.get(Persistence.DEVICE_ID_OAID))) {
                DefaultJobEngine.scheduler().post(nextOne, 1030L);
            } else {
                needEnsureGid = true;
            }
        }

        // Forced, so the debounce and retry gates are bypassed; that call ends in scheduleRefresh
        // again, which keeps the recursion bounded by retryCount.
        if (needEnsureGid) {
            checkRefresh(taskContext, true);
        }
    }

    public static GidInfo get(TeemoConfig taskContext, boolean refresh) {
        // The info is read before any refresh is triggered; the update itself is posted to a
        // background thread.
        GidInfo gidInfo = getLocalGidInfo(taskContext);
        if (refresh) {
            checkRefresh(taskContext);
        }
        return gidInfo;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static Gid.GidProvider getDefaultGidProvider() {
        return defaultGidProvider;
    }

    /**
     * Memoizes the file content in quickGidCache, and a null context returns whatever is cached
     * without reading. A null read is returned as empty, and since the field stays empty, the file
     * is read again on the next call.
     */
    public static String getQuickGidCache(Context context) {
        if (!TextUtils.isEmpty(quickGidCache)) {
            return quickGidCache;
        }
        if (null == context) {
            return quickGidCache;
        }
        File file = new File(context.getFilesDir(), "mta_g_1650858146891");
        quickGidCache = IoUtil.mmapGetFileString(file, 256);
        return null == quickGidCache ? "" : quickGidCache;
    }

    public static void registerEventTracker(String eventId, EventTracker eventTracker) {
        GidStatistics.registerTracker(eventId, eventTracker);
    }

    @SuppressWarnings("unused")
    public static void resetLocalGidInfo() {
        // The next getLocalGidInfo call then reloads from storage.
        localInfoCache = null;
    }

    public static void setAdvertisingId(String advertisingId) {
        GidHelper.advertisingId = advertisingId;
    }

    /**
     * Set Gid extend results.
     *
     * @param jobType   extend job type
     * @param extendGid value of extend job
     */
    public static void setGidExtendResult(TeemoConfig taskContext, String jobType, JSONObject extendGid) {
        // Asynchronous variant: after the null and network checks, a GidRetryTask is posted. A
        // disabled network switch is also reported through GidStatistics with the type and
        // payload.
        if (null == taskContext) {
            BaseLog.w(TAG, "s g e can't get by ct null");
            return;
        }
        if (!taskContext.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w(TAG, "s g e can't get by n sw");
            GidStatistics.trackExtendSetFail("net switch deny!", "type:" + jobType + ", extra=" + extendGid, 0);
            return;
        }
        DefaultJobEngine.scheduler().post(new GidRetryTask(taskContext, jobType, extendGid));
    }

    /**
     * Set Gid extend results but will block current thread.Please carefully use it.
     *
     * @param jobType   extend job type
     * @param extendGid value of extend job
     * @return {@link GidBaseResult}
     */
    public static GidBaseResult setGidExtendResultSync(TeemoConfig taskContext, String jobType, JSONObject extendGid) {
        // Never returns null: a failed check gives a default result (state 0, httpCode -1), and
        // GidApi.requestCallback does the same for an empty type or a failed request.
        if (null == taskContext) {
            BaseLog.w(TAG, "s g e can't get by ct null");
            return new GidBaseResult();
        }
        if (!taskContext.isSwitchOn(Switcher.NETWORK)) {
            BaseLog.w(TAG, "s g e can't get by n sw");
            return new GidBaseResult();
        }
        return GidApi.requestCallback(taskContext, jobType, extendGid);
    }

    public static void setPreLinkGidEnable(boolean enable) {
        preLinkEnabled = enable;
    }

    public static GidExtendResult syncGetGidExtendData(TeemoConfig taskContext, boolean hitCache, String... types) {
        // The gid is filled in from local info first, so even the early return for no types
        // carries it.
        GidExtendResult resp = new GidExtendResult();
        GidInfo gidInfo = getLocalGidInfo(taskContext);
        if (null != gidInfo) {
            resp.setGid(gidInfo.getId());
        }
        if (types == null || types.length <= 0) {
            return resp;
        }

        boolean suc = false;
        synchronized (GidHelper.class) {
            // A cache hit needs hitCache, a non-empty cache and every requested type present. A
            // single miss aborts the loop, and any details already added are discarded when resp
            // is replaced by the network result.
            if (hitCache && null != extendCache && extendCache.size() > 0) {
                suc = true;
                for (String type : types) {
                    GidExtendResult.GidExtendJobDetail job = extendCache.get(type);
                    if (job != null) {
                        // Forked copies keep callers from changing the cached detail's fields,
                        // though the JsonObject result is still shared.
                        resp.addDetail(job.fork());
                    } else {
                        suc = false;
                        break;
                    }
                }
            }
        }

        if (suc) {
            // Cache hits report state 1 and keep httpCode at -1, since no request was made.
            resp.setState(1);
            return resp;
        }
        BaseLog.d(TAG, "not find cache now!");
        // Network path: queryExtend never returns null, and its details are merged into the cache
        // by type without clearing the other entries.
        resp = GidApi.queryExtend(taskContext, types);
        updateExtendCache(resp, true);
        GidInfo info = getLocalGidInfo(taskContext);
        // The local gid, when present, replaces whatever gid the query result carried.
        if (info != null && info.getId() != null) {
            resp.setGid(info.getId());
        }
        return resp;
    }
}
