/*
 * Keeps process-wide device and session attributes (model, resolution, carrier, language,
 * timezone, network type, uid, gid, advertising id, AB info) in static fields that the rest of the
 * APM code reads through getters. initGlobal runs at most once: it registers activity lifecycle
 * callbacks and a local broadcast receiver that updates gid and AB info, then on a background
 * thread resolves the GDPR flag and, unless in a GDPR region or base mode, fetches the advertising
 * id and starts network listening. initDeviceInfo fills the other attributes lazily, skipping all
 * collection in GDPR regions. The network type is kept current by a broadcast receiver below
 * Android P or a default-network callback from P onward, and setBaseMode switches that listener on
 * or off.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.gdprsdk.GDPRManager;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.DeviceUtils;
import com.renvozo.library.optimus.apm.utils.HookUtils;
import com.renvozo.library.optimus.apm.utils.NetworkUtils;
import com.renvozo.library.optimus.apm.utils.SystemUtils;
import com.renvozo.library.optimus.apm.utils.TelephonyUtils;
import com.renvozo.library.optimus.apm.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApmConstants {
    public static final int MIN_TRIGGER_SIZE = 10;
    public static final int MIN_TRIGGER_TIME = 10000;
    public static final String VERSION_2 = "2.2.2";
    /**
     * Each of these stays null until filled, so getters return null before initialisation and in
     * GDPR regions.
     */
    private static volatile String sDeviceModel, sResolution, sCarrier, sLanguage, sTimezone, sUid, sGid, sNetwork, sAdvertisingId;
    /**
     * When set through setABInfoAll, its ab_codes array holds only the entries that are not
     * published.
     */
    private static volatile JSONObject sAbInfo;
    /**
     * Read by the init background task: when true, that task neither fetches the advertising id
     * nor starts network listening.
     */
    private static boolean sIsBaseMode;
    private static volatile NetworkStateChangeBroadcastReceiver sNetworkStateChangeBroadcastReceiver;
    private static volatile ConnectivityManager.NetworkCallback sNetworkCallback;
    private static final String AB_CODE_LIST = "ab_codes";
    private static final String AB_CODE_STATUS = "status";
    private static final int AB_CODE_STATUS_PUBLISHED = 5;
    private static final String BROADCAST_ACTION_AB_TESTING_INFO = "com.renvozo.library.abtesting.ACTION_ABTESTING_INFO";
    private static final String BROADCAST_ACTION_GID_5_0_0 = "com.renvozo.library.analytics.gid.GID_INFO_CHANGED";
    private static final String BROADCAST_ACTION_GID_LT_5_0_0 = "T_GID_INFO_CHANGED_EVENT";
    private static final String BROADCAST_EXTRA_AB_TESTING = "data";
    private static final String BROADCAST_EXTRA_GID = "T_GID_INFO_CHANGED_EVENT";
    private static final String KEY_GID_ID = "mId";
    /**
     * Set before any registration happens, so a second initGlobal call returns at once even while
     * the first is still running.
     */
    private static volatile boolean isInit = false;
    /**
     * Three states: null means not yet resolved, which isGDPR() reports as false.
     */
    private static volatile Boolean isGDPR;

    protected static void initGlobal(final Application application) {
        // Lock-free fast path; the synchronized block re-checks so only one caller ever sets
        // isInit and goes on to register.
        if (isInit) {
            return;
        }
        synchronized (ApmConstants.class) {
            if (isInit) {//无锁的，进行二次检查
                return;
            }
            isInit = true;
        }

        application.registerActivityLifecycleCallbacks(new ApmContextLifeCycle());
        IntentFilter globalFilter = new IntentFilter(BROADCAST_ACTION_GID_5_0_0);
        globalFilter.addAction(BROADCAST_ACTION_GID_LT_5_0_0);
        globalFilter.addAction(BROADCAST_ACTION_AB_TESTING_INFO);
        LocalBroadcastManager.getInstance(application).registerReceiver(new ApmGlobalLocalBroadcastReceiver(), globalFilter);
        // The GDPR lookup and advertising id fetch run off the calling thread; the order matters,
        // because the GDPR result must be known before any id is collected.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                initGDPROnly(application);
                if (isGDPR != null && isGDPR) {
                    ApmLogger.i("in gdpr s init");
                    return;//在GDPR国家，不采集任何数据
                }
                if (sIsBaseMode) {
                    ApmLogger.i("in base s init");
                    return;//基础模式，不采集广告id，也不监听网络状态
                }
                sAdvertisingId = HookUtils.getAdvertisingId(application);
                // Only reached outside GDPR regions and outside base mode, so those callers get no
                // network listener from init.
                registerNetworkStateListener(application, true);
            }
        });
    }

    public static void initGDPROnly(Application application) {
        // Double-checked lazy resolve; once GDPRManager has answered, later calls never query it
        // again.
        if (isGDPR == null) {
            synchronized (ApmConstants.class) {
                if (isGDPR == null) {
                    isGDPR = GDPRManager.isInGDPR(application);
                }
            }
        }
    }

    /**
     * 初始化设备信息
     */
    public static void initDeviceInfo(Application application) {
        // sNetwork is not part of this check, so once the five attributes and the flag are set,
        // the network type is updated only by the listeners and setNetwork.
        if (isGDPR != null && sDeviceModel != null && sResolution != null && sCarrier != null && sLanguage != null && sTimezone != null) {
            return;//如果5个基础参数都有了，就不需要再次采集了
        }
        synchronized (ApmConstants.class) {
            if (isGDPR == null) {
                isGDPR = GDPRManager.isInGDPR(application);
            }
            // Returns before any field is filled, so in a GDPR region every device getter keeps
            // returning null.
            if (isGDPR != null && isGDPR) {
                return;//在GDPR国家，不采集任何数据
            }
            // Each field is filled only while null, so a repeat call after a partial fill fetches
            // just the missing ones.
            if (sDeviceModel == null) {
                sDeviceModel = Build.MODEL;
            }
            if (sResolution == null) {
                sResolution = DeviceUtils.getResolution(application);
            }
            if (sCarrier == null) {
                sCarrier = TelephonyUtils.getCarrier(application, "");
            }
            if (sLanguage == null) {
                sLanguage = SystemUtils.getLanguage();
            }
            if (sTimezone == null) {
                sTimezone = SystemUtils.getTimeZone_GMT();
            }
            if (sNetwork == null) {
                sNetwork = NetworkUtils.getNetworkType(application, "");
            }
        }
    }

    /**
     * With isRegister true it registers at most one listener, returning if one exists; with false
     * it unregisters and clears the field so a later register can create a new one.
     */
    private static void registerNetworkStateListener(Context context, boolean isRegister) {
        if (context == null) {
            ApmLogger.w("n s c, change fail!");
            return;
        }
        //Android 9.0以下使用广播监听网络状态，以上使用NetworkCallback
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (isRegister) {
                if (sNetworkStateChangeBroadcastReceiver != null) {
                    return;
                }
                // The receiver is registered on the context passed in, and the same field is used
                // to unregister it later.
                sNetworkStateChangeBroadcastReceiver = new NetworkStateChangeBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(sNetworkStateChangeBroadcastReceiver, intentFilter);
            } else if (sNetworkStateChangeBroadcastReceiver != null) {
                context.unregisterReceiver(sNetworkStateChangeBroadcastReceiver);
                sNetworkStateChangeBroadcastReceiver = null;
            }
        } else {
            if (isRegister) {
                if (sNetworkCallback != null) {
                    return;
                }
                // Only the application context is kept by the callback, so it does not hold on to
                // an activity.
                sNetworkCallback = new APMNetworkCallback(context.getApplicationContext());
                try {
                    ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).
                            registerDefaultNetworkCallback(sNetworkCallback);
                } catch (Exception ignore) {
                }
            } else if (sNetworkCallback != null) {
                try {
                    ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).
                            unregisterNetworkCallback(sNetworkCallback);
                    // Cleared only after a successful unregister; if unregistering throws, the
                    // field keeps the callback and a later register call returns early.
                    sNetworkCallback = null;
                } catch (Exception ignore) {

                }
            }
        }
    }

    public static String getDeviceModel() {
        return sDeviceModel;
    }

    public static String getResolution() {
        return sResolution;
    }

    public static String getCarrier() {
        return sCarrier;
    }

    public static String getLanguage() {
        return sLanguage;
    }

    public static String getTimezone() {
        return sTimezone;
    }

    public static String getNetwork() {
        return sNetwork;
    }

    /**
     * Called by both network listeners each time the connection changes.
     */
    static void setNetwork(String network) {
        sNetwork = network;
    }

    /**
     * 处于GDPR地区时为true
     */
    public static boolean isGDPR() {
        if (isGDPR == null) {
            return false;
        }
        return isGDPR;
    }

    /**
     * 基础模式，不采集广告id，并注销网络状态监听
     */
    public static void setBaseMode(boolean isBaseMode) {
        // true unregisters the network listener and false registers it; an advertising id already
        // fetched is not cleared here.
        sIsBaseMode = isBaseMode;
        registerNetworkStateListener(Apm.getContext(), !sIsBaseMode);
    }

    public static boolean isBaseMode() {
        return sIsBaseMode;
    }

    public static String getUid() {
        return sUid;
    }

    public static void setUid(String uid) {
        sUid = uid;
    }

    public static String getGid() {
        return sGid;
    }

    public static void setGid(String gid) {
        sGid = gid;
    }

    public static JSONObject getAbInfo() {
        return sAbInfo;
    }

    /**
     * Stores the parsed JSON without filtering; any parse exception is swallowed and the previous
     * value is kept.
     */
    public static void setABInfoNotPublish(String abInfoResult) {
        try {
            sAbInfo = new JSONObject(abInfoResult);
        } catch (Exception ignore) {

        }
    }

    /**
     * Keeps only ab_codes entries whose status is not 5; an entry with no status counts as 5, so
     * [{status:5},{status:3},{}] becomes [{status:3}].
     */
    public static void setABInfoAll(String abInfoResult) {
        try {
            JSONObject json = new JSONObject(abInfoResult);
            JSONArray notPublishAbs = new JSONArray();
            JSONArray abs = json.optJSONArray(AB_CODE_LIST);
            // A missing ab_codes array makes abs null, so this loop throws and the catch leaves
            // sAbInfo unchanged.
            for (int i = 0; i < abs.length(); i++) {
                JSONObject ab = abs.getJSONObject(i);
                int status = ab.optInt(AB_CODE_STATUS, AB_CODE_STATUS_PUBLISHED);
                if (status != AB_CODE_STATUS_PUBLISHED) {
                    notPublishAbs.put(ab);
                }
            }
            json.put(AB_CODE_LIST, notPublishAbs);
            // Assigned only after filtering, so readers never see the unfiltered list.
            sAbInfo = json;

        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.w("", e);
            }
        }
    }

    public static String getAdvertisingId() {
        return sAdvertisingId;
    }

    public static void setAdvertisingId(String advertisingId) {
        ApmConstants.sAdvertisingId = advertisingId;
    }

    /**
     * Each callback re-reads the network type from NetworkUtils rather than from the Network
     * argument, so the stored value follows the current default network.
     */
    private static class APMNetworkCallback extends ConnectivityManager.NetworkCallback {
        private final Context applicationContext;

        APMNetworkCallback(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            ApmLogger.i("n onAvailable");
            if (applicationContext != null) {
                ApmConstants.setNetwork(NetworkUtils.getNetworkType(applicationContext, ""));
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            ApmLogger.i("n onUnavailable");
            if (applicationContext != null) {
                ApmConstants.setNetwork(NetworkUtils.getNetworkType(applicationContext, ""));
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            ApmLogger.i("n onLost");
            if (applicationContext != null) {
                ApmConstants.setNetwork(NetworkUtils.getNetworkType(applicationContext, ""));
            }
        }
    }

    private static class NetworkStateChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApmLogger.i("n onReceive");
            // Uses the application context for the lookup rather than the receiver's context.
            ApmConstants.setNetwork(NetworkUtils.getNetworkType(context.getApplicationContext(), ""));
        }
    }

    private ApmConstants() {
        // Throws so the class cannot be instantiated, not even through reflection.
        throw new UnsupportedOperationException("Not supported!");
    }

    /**
     * 处理GID、AB改变的广播
     */
    private static class ApmGlobalLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BROADCAST_ACTION_GID_5_0_0:
                // Both gid actions carry the same JSON extra and are handled alike.
                case BROADCAST_ACTION_GID_LT_5_0_0:
                    String gidWrapper = intent.getStringExtra(BROADCAST_EXTRA_GID);
                    if (!TextUtils.isEmpty(gidWrapper)) {
                        try {
                            JSONObject jsonObject = new JSONObject(gidWrapper);
                            // Falls back to null, so a missing or empty id leaves the stored gid
                            // unchanged.
                            String gid = jsonObject.optString(KEY_GID_ID, null);
                            if (!TextUtils.isEmpty(gid)) {
                                ApmConstants.setGid(gid);
                            }
                        } catch (Exception ignored) {
                            // Malformed JSON is dropped without touching the stored gid.
                            return;
                        }
                    }
                    break;
                case BROADCAST_ACTION_AB_TESTING_INFO: {
                    final String abInfo = intent.getStringExtra(BROADCAST_EXTRA_AB_TESTING);
                    // Empty data goes through setABInfoNotPublish, while non-empty data is
                    // filtered on a background thread instead of the receiver thread.
                    if (TextUtils.isEmpty(abInfo)) {
                        ApmConstants.setABInfoNotPublish(null);
                    } else {
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                ApmConstants.setABInfoAll(abInfo);
                            }
                        });
                    }
                }
                break;
                default:
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.w("Unknown action enter:" + action);
                    }
            }
        }
    }
}
