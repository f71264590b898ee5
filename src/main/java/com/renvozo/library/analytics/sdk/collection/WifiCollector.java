/*
 * Records the connected Wi-Fi network's name and BSSID as a wifi_info event whenever the
 * network-state-change broadcast arrives. The receiver is registered at process start or on a
 * switcher change, but only while the Wi-Fi switch is on and the user is not in GDPR; otherwise it
 * is unregistered. Each broadcast must pass visibility, privacy-control, permission and connection
 * checks, and a BSSID equal to the last recorded one is skipped. The entity is then handed to a
 * background job for storage. On Android 12 and later, a network callback caches a WifiInfo in a
 * static field, and once that field is set it is returned instead of a WifiManager query.
 */
package com.renvozo.library.analytics.sdk.collection;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.TransportInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.entry.WifiEntity;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.PermissionObserver;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.base.utils.Md5Util;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoInternalTrackUtils;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

/**
 * 支持 wifi 信息的采集。
 */
public class WifiCollector implements PermissionObserver, ProcessObserver, AppVisibilityObserver {

    private static final String TAG = "WifiCollector";

    /**
     * The last recorded entity, with its bssid in stored form (MD5 or raw), used only to skip
     * duplicates; a sequence A, B, A records three events, while A, A records one.
     */
    private WifiEntity lastWifiEntity;
    private Context appContext;

    private boolean receiverRegistered = false;
    /**
     * Starts true, so broadcasts that arrive before the first visibility callback are still
     * collected.
     */
    private boolean appVisible = true;

    /**
     * Shared by all instances; only the network callback writes it, and once it is set every later
     * fetchWifiInfo call returns that same object.
     */
    private static WifiInfo cachedWifiInfo;


    public WifiCollector(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * wifi 状态变化会收到此广播。
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts reach onReceive on the main thread, so every check in collectWifiInfo
            // runs there; only the database insert is moved to the job thread.
            collectWifiInfo(context.getApplicationContext());
        }
    };

    /**
     * 从系统中采集 wifi 信息并记录下来。
     *
     * @param context 上下文。
     */
    private void collectWifiInfo(Context context) {
        if (!appVisible) { // app 在后台不采集。
            return;
        }
        TeemoContext teeMoContext = TeemoContext.instance();
        if (teeMoContext == null || !teeMoContext.isPrivacyControlOn(PrivacyControl.C_BSSID)) {
            return;
        }
        if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return;
        }
        WifiInfo wifiInfo = fetchWifiInfo(context);
        // Only a fully associated connection (COMPLETED) is recorded; scanning, associating or
        // disconnected states are skipped.
        if (wifiInfo == null
                || wifiInfo.getSupplicantState() == null
                || wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
            return;
        }
        String bssid = wifiInfo.getBSSID();
        // An all-zero BSSID is rejected along with an empty one, because it does not identify an
        // access point.
        if (TextUtils.isEmpty(bssid) || bssid.equalsIgnoreCase("00:00:00:00:00:00")) {
            return;
        }
        String wifiName = wifiInfo.getSSID();
        if (TextUtils.isEmpty(wifiName)) {
            return;
        }

        // The compare uses lastWifiEntity.bssid, which holds the MD5 when the MD5 setting is on,
        // so the current BSSID is brought into the same stored form before comparing.
        if (lastWifiEntity != null && TextUtils.equals(lastWifiEntity.bssid,
                teeMoContext.getSensitiveDataControl(SensitiveData.BSSID) == SensitiveDataControl.MD5
                        ? Md5Util.generateMD5(bssid) : bssid)) {
            // 与上次记录的 BSSID 相同时不重复记录
            return;
        }

        WifiEntity wifiEntity = new WifiEntity();
        wifiEntity.time = System.currentTimeMillis();
        SensitiveDataControl bssidControl = teeMoContext.getSensitiveDataControl(SensitiveData.BSSID);
        if (bssidControl == SensitiveDataControl.MD5) {
            wifiEntity.bssid = Md5Util.generateMD5(bssid);
        } else {
            wifiEntity.bssid = bssid;
        }
        wifiEntity.name = wifiName;

        // The entity is set before the asynchronous insert, so a second broadcast with the same
        // BSSID that arrives right after is already treated as a duplicate.
        lastWifiEntity = wifiEntity;
        recordWifiEntity(context, wifiEntity);
    }

    /**
     * 记录采集到的 {@link #collectWifiInfo(Context)}
     *
     * @param context    上下文。
     * @param wifiEntity 其中包含将要记录下来的 wifi 信息。
     */
    private void recordWifiEntity(final Context context, final WifiEntity wifiEntity) {
        // The BSSID is passed to EventStoreManager at once on the calling thread, while the event
        // insert itself is deferred.
        EventStoreManager.setBssid(wifiEntity.bssid);

        // 事件入库放到任务线程中执行
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                // The event uses the time captured in collectWifiInfo, so the stored time is when
                // the broadcast was handled, not when the job ran.
                EventInfo eventInfo = new EventInfo.Builder()
                        .setTime(wifiEntity.time)
                        .setEventType(3)
                        .setEventSource(1)
                        .setEventId("wifi_info")
                        .addParams("wifi_name", wifiEntity.name)
                        .addParams("bssid", wifiEntity.bssid)
                        .build();
                EventStoreManager.insert(context, eventInfo);
            }
        });
    }


    /**
     * wifi 开关是否被打开了。
     *
     * @return 如果 wifi 开关打开了则返回 true；否则返回 false。
     */
    private boolean isWifiSwitchOn() {
        return TeemoContext.instance().isSwitchOn(Switcher.WIFI);
    }

    private static WifiInfo fetchWifiInfo(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return null;
        }
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            return null;
        }

        // With automatic location fetching disabled this returns null, which stops collection in
        // collectWifiInfo.
        if (!teemoContext.isAutoFetchLocationEnabled()) {
            return null;
        }

        // The cached WifiInfo from the network callback takes precedence over WifiManager.
        if (cachedWifiInfo != null) {
            return cachedWifiInfo;
        }
        // Android 12 起通过网络回调获取 wifi 信息并缓存
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // This is called on each fetch until the cache is set, but registerNetworkCallback
            // returns early once a callback exists; the current call still queries WifiManager
            // because the callback fills the cache later.
            registerNetworkCallback(context);
        }
        Object systemServiceWifi = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (systemServiceWifi == null || !(systemServiceWifi instanceof WifiManager)) {
            return null;
        }
        WifiManager manager = (WifiManager) systemServiceWifi;
        int state = manager.getWifiState();
        // A WifiManager that is disabled, enabling or disabling yields null.
        if (state != WifiManager.WIFI_STATE_ENABLED) {
            return null;
        }
        try {
            // Any exception from the system call is printed and treated the same as having no
            // info.
            return manager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 注册监听 wifi 状态变化的 receiver。
     */
    private synchronized void registerWifiReceiver() {
        // The flag is checked under the instance lock, so the receiver is not registered twice
        // when process start and a switcher change both trigger it.
        if (receiverRegistered) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        try {
            appContext.registerReceiver(wifiStateReceiver, intentFilter);
            // The flag is set only after registration succeeds, so a failed attempt is tried again
            // on the next trigger.
            receiverRegistered = true;
        } catch (Exception e) {
            TeemoLog.w(TAG, "unable to register network-state-changed receiver");
            e.printStackTrace();
        }
        TeemoLog.d(TAG, "Start get wifi info.");
    }

    /**
     * Users in GDPR mode never get the receiver from process start; onSwitcherChanged also checks
     * GDPR.
     */
    private void tryRegisterWifiReceiver() {
        TeemoContext ctx = TeemoContext.instance();
        boolean isInGdpr = ctx.isInGDPR();
        if (!isInGdpr) {
            if (isWifiSwitchOn()) { // wifi 开关打开才会监听 wifi 状态。
                registerWifiReceiver();
            }
        }
    }


    private static ConnectivityManager.NetworkCallback networkCallback;

    private static void registerNetworkCallback(Context context) {
        try {
            if (cachedWifiInfo != null) {
                return;
            }
            if (networkCallback != null) {
                return;
            }
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    // Only capability updates whose transport info is a WifiInfo fill the cache;
                    // updates from other networks are ignored.
                    TransportInfo transportInfo = networkCapabilities.getTransportInfo();
                    if (!(transportInfo instanceof WifiInfo)) {
                        return;
                    }
                    cachedWifiInfo = (WifiInfo) transportInfo;
                }
            };
            // The request is built with no extra constraints; filtering to Wi-Fi happens inside
            // the callback.
            NetworkRequest request = new NetworkRequest.Builder().build();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                cm.registerNetworkCallback(request, networkCallback);
            }
        } catch (Throwable e) {
            TeemoLog.e("Network", e.toString());
        }

    }

    /**
     * 解除对 wifi 状态变化的监听。
     */
    private synchronized void unregisterWifiReceiver() {
        // Without this guard, unregistering a receiver that is not registered would make the
        // platform call throw.
        if (!receiverRegistered) {
            return;
        }
        appContext.unregisterReceiver(wifiStateReceiver);
        receiverRegistered = false;
        TeemoLog.d(TAG, "Stop get wifi info.");
    }

    @Override
    public void onAppInvisible() {
        // The receiver stays registered while the app is in the background; collectWifiInfo drops
        // those broadcasts through this flag.
        appVisible = false;
    }

    @Override
    public void onAppVisible() {
        appVisible = true;
    }

    @Override
    public void onProcessStart(ObserverAtom<String> atom) {
        // Registration is attempted only when the internal check passes.
        if (!TeemoInternalTrackUtils.checkNotNullAndStatics(TAG, "onProcessStart")) {
            return;
        }
        tryRegisterWifiReceiver();
    }

    @Override
    public void onSwitcherChanged(Switcher... switcher) {
        // Every switcher change re-evaluates both conditions, registering when Wi-Fi is on and the
        // user is outside GDPR, and unregistering in every other case.
        if (isWifiSwitchOn() && !TeemoContext.instance().isInGDPR()) {
            registerWifiReceiver();
        } else {
            unregisterWifiReceiver();
        }
    }
}
