/*
 * Refreshes the device's gid on the job scheduler by comparing the stored gid record with
 * identifiers read now and posting an update request when needed. run() checks network and privacy
 * gates, may reschedule itself while the Android id is empty, then refreshes stored identifiers if
 * the device model changed, and finally decides on and sends the request. Failed requests go
 * through retryGid, which reposts only while this runnable is still GidHelper.pendingRefresh and
 * GidRetryStrategy allows more tries. A new gid is persisted, reported to the callback on the
 * scheduler thread, and sent as two local broadcasts.
 */
package com.renvozo.library.analytics.gid;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.network.NetworkClient;
import com.renvozo.library.analytics.base.network.NetworkFactory;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.GsonHelper;
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils;
import com.renvozo.library.analytics.base.utils.StringUtil;

/**
 * Gid 更新器
 */
final class GidUpdater implements Runnable {

    /**
     * Static, so it is set once when the class is initialized; the success statistic reports
     * elapsed time since then, not since this instance was built.
     */
    private static final long mStartElapsedTime = SystemClock.elapsedRealtime();
    private final TeemoConfig mConfig;
    /**
     * Static and shared by every GidUpdater, so the Android id retry count carries across the
     * instances that updateAndroidIdWithRetry posts.
     */
    private static int sUpdateCount = 0;
    /**
     * Both records are filled by prepareLocalGidInfo and must be set before shouldUpdateGid or
     * postGidRequest reads them.
     */
    private GidInfo mLocalGidInfo;

    private GidInfo mCurGidInfo;

    GidUpdater(TeemoConfig config) {
        mConfig = config;
    }

    /**
     * Each call increases the shared retry count before asking whether more retries are allowed.
     * Reposting happens only if this runnable is still GidHelper.pendingRefresh, checked under the
     * GidHelper lock, so a replaced runnable stops its own chain. When retries are used up,
     * pendingRefresh is cleared and the strategy reset so a later refresh starts from zero.
     */
    private static void retryGid(final TeemoConfig config, final Runnable runnable) {
        GidRetryStrategy.getInstance().increaseRetryCount();
        if (GidRetryStrategy.getInstance().isRetrying()) {
            BaseLog.d("UGR", "retryGid currentNum:" + GidRetryStrategy.getInstance().getRetryCount());
            boolean start;
            synchronized (GidHelper.class) {
                start = runnable == GidHelper.pendingRefresh;
            }
            if (start) {
                DefaultJobEngine.scheduler().post(runnable, GidRetryStrategy.getInstance().getRetryDelay());
            } else {
                BaseLog.d("UGR", "Gid change runnable");
                return;
            }
            // Error type 1 is set before the pre-link request and then overwritten with 3 or 2 by
            // that request's result.
            if (GidHelper.preLinkEnabled) {
                if (GidRetryStrategy.getInstance().needsRetry()) {
                    GidRetryStrategy.getInstance().setErrorType(1);
                    GidRetryStrategy.getInstance().setErrorType(GidApi.preLinkGidRequest(config) ? 3 : 2);
                }
            }
        } else {
            synchronized (GidHelper.class) {
                GidHelper.pendingRefresh = null;
            }
            GidRetryStrategy.getInstance().reset();
            BaseLog.d("UGR", "all retry end!");
        }
    }

    /**
     * The same JSON string is sent under two actions and extra keys, so listeners of either action
     * get the gid. Nothing is sent if there is no config or context.
     */
    private void broadcastGidChange(final GidInfo info) {
        if (mConfig == null) {
            return;
        }
        Context context = mConfig.getContext();
        if (context == null) {
            return;
        }
        String gidInfoStr = GsonHelper.toString(info);
        Intent intent1 = new Intent();
        intent1.setAction(NotifyConstants.GID_INFO_CHANGED_EVENT);
        intent1.putExtra(NotifyConstants.GID_INFO_CHANGED_EVENT, gidInfoStr);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
        Intent intent2 = new Intent();
        intent2.setAction(NotifyConstants.ACTION_GID_INFO_CHANGE);
        intent2.putExtra(NotifyConstants.EXTRA_GID_INFO_CHANGED_EVENT, gidInfoStr);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent2);
    }

    /**
     * Gates are checked in order, main network first, then the C_GID privacy switch; each failure
     * records its own statistic and returns false, which run() treats as a reason to retry. A
     * -1001 statistic is also recorded whenever the network gate passes.
     */
    private boolean checkRequestAllowed(TeemoConfig config) {
        if (!AndPermissionClient.allowRequestWithMainNetwork(config, "UGR")) {
            GidStatistics
                    .trackGidFail(1001,
                                  2,
                                  GidRetryStrategy.getInstance().getRetryCount(),
                                  "");
            return false;
        }
        GidStatistics.trackGidFail(-1001, 2, GidRetryStrategy.getInstance().getRetryCount(), "");
        if (!config.isPrivacyControlOn(PrivacyControl.C_GID)) {
            GidStatistics.trackGidFail(1005,
                                       2,
                                       GidRetryStrategy.getInstance().getRetryCount(),
                                       "");
            return false;
        }
        return true;
    }

    // 设备变化（ androidid、imei、mac、guuid 等标识任一变化）则视为换设备了
    static boolean isDeviceChanged(GidInfo curInfo, GidInfo localInfo) {
        if (!StringUtil.equal(curInfo.mImei, localInfo.mImei)
                || !StringUtil.equal(curInfo.mAndroidId, localInfo.mAndroidId)
                || !StringUtil.equal(curInfo.mOaid, localInfo.mOaid)
                || !StringUtil.equal(curInfo.mIccId, localInfo.mIccId)
                || !StringUtil.equal(curInfo.mMac, localInfo.mMac)
                || !StringUtil.equal(curInfo.mAdsId, localInfo.mAdsId)
                || !StringUtil.equal(curInfo.mGuuId, localInfo.mGuuId)
                || !StringUtil.equal(curInfo.mAaid, localInfo.mAaid)
                || !StringUtil.equal(curInfo.mDeviceModel, localInfo.mDeviceModel)
        ) {
            return true;
        }
        return false;
    }

    /**
     * Acts only when a device model was stored before and differs from Build.MODEL, for example a
     * stored model restored onto different hardware. The current OAID is fetched synchronously for
     * the log. The GUUID, IMEI, advertising id, ICCID and MAC are then re-read and stored before
     * the gid check compares them.
     */
    private void refreshDeviceIdentifiers() {
        if (mConfig == null) {
            return;
        }
        GidInfo localGidInfo = GidHelper.getLocalGidInfo(mConfig);
        if (localGidInfo == null || TextUtils.isEmpty(localGidInfo.mDeviceModel)) {
            return;
        }
        if (TextUtils.equals(localGidInfo.mDeviceModel, Build.MODEL)) {
            return;
        }
        BaseLog.d("UGR", "oaID current=" + OaIdManagerUtils.initAndGetOaidSync(mConfig));
        StorageManager sm = mConfig.getStorageManager();
        Context context = mConfig.getContext();
        if (sm == null || context == null) {
            BaseLog.e("UGR", "fatal error sm is " + sm);
            return;
        }
        BaseLog.d("UGR", "Guuid change!");
        sm.put(Persistence.D_G_UUID, DeviceUtil.IdentifyUtil.getGUUID(context, null, true, mConfig));
        sm.put(Persistence.D_IMEI, DeviceUtil.IdentifyUtil.getIMEI(context, null, mConfig));
        sm.put(Persistence.DEVICE_ID_ADVERTISINGID, DeviceUtil.IdentifyUtil.getAdvertisingId(context, mConfig));
        sm.put(Persistence.D_ICC_ID, DeviceUtil.IdentifyUtil.getICCID(context, null, mConfig));
        sm.put(Persistence.D_MAC, DeviceUtil.NetworkUtil.getMacAddress(context, null, mConfig));
    }

    /**
     * An ok response passes the new record and a match error passes null, which stores null for
     * the gid. Resetting GidHelper's cached local info makes the next getLocalGidInfo read the
     * newly stored value.
     */
    private void notifyGidChanged(final GidInfo info) {
        String data = (info == null ? null : info.getBinaryString());
        mConfig.getStorageManager().put(Persistence.GID, data);
        GidHelper.resetLocalGidInfo();

        Context context = mConfig.getContext();
        if (info != null && context != null) {
            GidHelper.writeGidFile(context, info.getId());
        }
        // The callback always runs on the scheduler thread, directly when already there, otherwise
        // posted.
        if (DefaultJobEngine.scheduler().getSchedulerThread() == Thread.currentThread()) {
            Gid.GidChangedCallback callback = mConfig.getGidChangedCallback();
            if (callback != null) {
                callback.onGidChanged(info);
            }
        } else {
            DefaultJobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    Gid.GidChangedCallback callback = mConfig.getGidChangedCallback();
                    if (callback != null) {
                        callback.onGidChanged(info);
                    }
                }
            });
        }
        broadcastGidChange(info);
    }


    /**
     * Returns true when run() should stop now, because there is no config or a delayed retry was
     * posted. With an empty Android id the delays grow as 1000, 2000 and 3000 ms. On the run after
     * the third retry the count is reset to 0 and the method returns false, so the gid check goes
     * ahead without an Android id. A non-empty id is stored only when it differs from the cached
     * one.
     */
    private boolean updateAndroidIdWithRetry(TeemoConfig config) {
        if (mConfig == null) {
            return true;
        }
        // 已在重试且应用不可见时，不再处理 android id
        if (sUpdateCount > 0 && !ActivityLifecycleFactory.getCurrentAppSupportedVisible()) {
            // The count stays above zero here, so run() skips the gid check because sUpdateCount
            // is not 0.
            return false;
        }
        if (config.isPrivacyControlOn(PrivacyControl.C_ANDROID_ID)) {
            String androidId = DeviceUtil.IdentifyUtil.getAndroidId(mConfig.getContext(),
                                                                    null,
                                                                    mConfig);
            if (androidId == null || androidId.equals("")) {
                if (sUpdateCount < 3) {
                    sUpdateCount++;
                    mConfig.getStorageManager().put(Persistence.N_ANDROID_UPDATE_COUNT, String.valueOf(sUpdateCount));
                    BaseLog.e("UGR", "mUpdater Android id == null updateCount = " + sUpdateCount + "delayTime = " + sUpdateCount * 1000);
                    DefaultJobEngine.scheduler().post(new GidUpdater(mConfig), sUpdateCount * 1000L);
                    return true;
                } else {
                    sUpdateCount = 0;
                }
            } else {
                String androidIdCache = mConfig.getStorageManager().get(Persistence.D_ANDROID_ID);
                if (!androidId.equals(androidIdCache)) {
                    mConfig.getStorageManager().put(Persistence.D_ANDROID_ID, androidId);
                }
                BaseLog.e("UGR", "mUpdater Android id != null updateCount = " + sUpdateCount);
            }
        }
        sUpdateCount = 0;
        return false;
    }

    private long getTestUpdateInterval() {
        return 300000;
    }

    /**
     * True means do not retry: success, or a local failure such as empty request data or an
     * unparseable body. False means retry: a missing body, a server error, a match error or an
     * unknown status.
     */
    private boolean postGidRequest() {
        BaseLog.i("UGR", "Post: started.");
        TeemoConfig config = mConfig;

        GidBaseRequest<GidInfo> request = new GidUpdateWrapper(config, mCurGidInfo, mLocalGidInfo);
        byte[] requestData = request.buildRequestData();
        if (requestData == null || requestData.length == 0) {
            GidStatistics.trackGidFail(1007, 2, GidRetryStrategy.getInstance().getRetryCount(), "");
            BaseLog.e("UGR", "Post: failed build request data.");
            return true;
        }

        BaseLog.d("UGR", "Post: request data len:" + requestData.length);
        String url = GidApi.getRefreshUrl(config);
        NetworkClient client = NetworkFactory.createClient(config.isTestEnvironment());
        // Start of the request, used to time the round trip reported on success.
        long t = SystemClock.elapsedRealtime();
        NetworkClient.HttpResponse response = client.post(url, requestData);
        byte[] httpData = response.getBody();

        if (httpData == null) {
            BaseLog.e("UGR", "Post: h ttp response data is null. code:" + response.getHttpCode());
            return false;
        }
        BaseLog.d("UGR", "Post: http response code:" + response.getHttpCode());
        GidInfo info = null;
        try {
            info = request.parseResponseData(httpData);
        } catch (Exception e) {
            BaseLog.e("UGR", e.toString());
        }
        if (info == null) {
            GidStatistics.trackGidFail(1009,
                                       1,
                                       GidRetryStrategy.getInstance().getRetryCount(),
                                       "Post: http response data parse error, length=" + httpData.length);
            BaseLog.e("UGR", "Post: http response data parse error, length=" + httpData.length);
            return true;
        }

        int status = info.getStatus();
        BaseLog.d("UGR", "Post: http response gid status:" + status);
        switch (status) {
            case GidRespondsCode.STATUS_OK:
            case GidRespondsCode.STATUS_OK_MODIFY:
                // Read before notifyGidChanged, which resets the cached local info, so it records
                // whether a gid existed before this update.
                boolean oldGid = mLocalGidInfo != null && !TextUtils.isEmpty(mLocalGidInfo.getId());
                notifyGidChanged(info);
                BaseLog.d("UGR", "Post: updated local info:" + info.toString());
                // The break inside the lock leaves the switch, so the success statistic is
                // recorded only once, by the update that first sets gidReady; later successes
                // still return true.
                synchronized (GidHelper.class) {
                    if (GidHelper.gidReady) {
                        break;
                    }
                    GidHelper.gidReady = true;
                }
                long curTime = SystemClock.elapsedRealtime();
                GidStatistics.trackGidSuccess(GidRetryStrategy.getInstance().getRetryCount(),
                                              (int) (curTime - t),
                                              (int) (curTime - mStartElapsedTime),
                                              oldGid,
                                              GidRetryStrategy.getInstance().getErrorType());

                break;
            case GidRespondsCode.STATUS_ERROR_SERVER:
                GidStatistics.trackGidFail(100,
                                           1,
                                           GidRetryStrategy.getInstance().getRetryCount(),
                                           "");
                return false;
            case GidRespondsCode.STATUS_ERROR_MATCH:
                // Clearing the stored gid means the retried request is sent with no local gid.
                notifyGidChanged(null);
                BaseLog.i("UGR", "Post: cleared local info and try again.");
                GidStatistics.trackGidFail(202,
                                           1,
                                           GidRetryStrategy.getInstance().getRetryCount(),
                                           "");
                // 返回false，表明时server端问题该重试
                return false;
            default:
                GidStatistics
                        .trackGidFail(1008,
                                      1,
                                      GidRetryStrategy.getInstance().getRetryCount(),
                                      "http code: " + response.getHttpCode());
                BaseLog.e("UGR", "Post: other error, do self~~");
                // 返回false，表明时server端问题该重试
                return false;
        }
        return true;
    }

    /**
     * Any exception while reading the stored record or building the current one yields false, and
     * checkAndUpdateGid then stops without retrying.
     */
    private boolean prepareLocalGidInfo() {
        try {
            mLocalGidInfo = GidHelper.getLocalGidInfo(mConfig);
            BaseLog.d("UGR", "mLocalGidInfo -> " + mLocalGidInfo);
            mCurGidInfo = new GidInfo(mConfig);
            BaseLog.d("UGR", "mCurGidInfo -> " + mCurGidInfo);
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Success and the no-update case both reset the retry strategy; only a failed post goes to
     * retryGid with this instance.
     */
    private void checkAndUpdateGid() {
        if (!prepareLocalGidInfo()) {
            BaseLog.e("UGR", "Gid prepare Failed.");
            return;
        }

        if (shouldUpdateGid()) {
            if (!postGidRequest()) {
                BaseLog.e("UGR", "Gid update Failed! try refresh.");
                retryGid(mConfig, this);
                return;
            }
            GidRetryStrategy.getInstance().reset();
            BaseLog.i("UGR", "Gid update completed.");
            return;
        }

        BaseLog.i("UGR", "Gid need not update on check.");
        GidRetryStrategy.getInstance().reset();
    }

    /**
     * An update is needed when there is no stored gid, when the last update is older than the
     * interval, or when the device identifiers differ. For example, with the one-day interval of
     * 86400000 ms, a gid updated 25 hours ago times out. Reads the records set by
     * prepareLocalGidInfo.
     */
    boolean shouldUpdateGid() {
        TeemoConfig config = getConfig();
        BaseLog.i("UGR", "Check: started with ads:" + GidHelper.getAdvertisingId());

        final String message;
        boolean result = true;

        GidInfo localInfo = getLocalGidInfo();
        if (TextUtils.isEmpty(localInfo.getId())) {
            message = "Check: not find!";
        } else {
            long duration = 86400000L;
            if (config.isTestEnvironment()) {
                // 测试环境下设置 gid 更新时间间隔为5分钟
                duration = getTestUpdateInterval();
            }
            long lastUpdateTime = localInfo.getUpdateAt();

            if (System.currentTimeMillis() - lastUpdateTime > duration) {
                message = "Check: timed out!";
            } else {
                GidInfo curInfo = getCurGidInfo();
                if (isDeviceChanged(curInfo, localInfo)) {
                    message = "Check: device changed!";
                } else {
                    result = false;
                    message = "";
                }
            }
        }

        if (!TextUtils.isEmpty(message)) {
            BaseLog.i("UGR", message);
        }
        return result;
    }

    GidInfo getCurGidInfo() {
        return mCurGidInfo;
    }

    GidInfo getLocalGidInfo() {
        return mLocalGidInfo;
    }

    TeemoConfig getConfig() {
        return mConfig;
    }

    @Override
    public void run() {
        TeemoConfig config = mConfig;
        if (config == null) {
            return;
        }
        if (config == null) {
            GidStatistics.trackGidFail(1004, 2, GidRetryStrategy.getInstance().getRetryCount(), "");
            GidRetryStrategy.getInstance().reset();
            return;
        }
        // A blocked request is treated like a failed one and goes through the same retry path.
        if (!checkRequestAllowed(config)) {
            retryGid(mConfig, this);
            return;
        }
        if (updateAndroidIdWithRetry(config)) {
            return;
        }
        // Non-zero here means updateAndroidIdWithRetry stopped early while the app was not
        // visible.
        if (sUpdateCount == 0) {
            refreshDeviceIdentifiers();
            BaseLog.d("UGR", "====== updateCount == 0");
            // autoRefreshDisabled is set for the length of the check, and lastActiveTime is
            // stamped before it starts and again after it ends.
            GidHelper.autoRefreshDisabled = true;
            GidHelper.lastActiveTime = System.currentTimeMillis();
            checkAndUpdateGid();
            GidHelper.autoRefreshDisabled = false;
            GidHelper.lastActiveTime = System.currentTimeMillis();
        }
    }
}
