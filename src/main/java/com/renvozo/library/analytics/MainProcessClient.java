/*
 * Runs the analytics agent inside the app's main process, where it owns setup that other processes
 * only read through a switcher client. On initialization it first stores missing device
 * identifiers and seeds the gid callback's baseline, then lets the base agent initialize. After
 * that it registers the collectors, trackers and owners with the observer center and finally
 * applies the channel, digits, advertising id and user id captured from the config. Most state
 * changes are posted to the shared job scheduler rather than run on the caller's thread. These
 * include base-mode events, language events, permission-change notices and start-source writes to
 * the content provider.
 */
package com.renvozo.library.analytics;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.network.HttpAnalytics;
import com.renvozo.library.analytics.base.network.NetworkClient;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.StringUtil;
import com.renvozo.library.analytics.core.provider.LaunchRecorder;
import com.renvozo.library.analytics.core.provider.ProviderUris;
import com.renvozo.library.analytics.gid.GidHelper;
import com.renvozo.library.analytics.miitmdid.MiitAppIdMonitor;
import com.renvozo.library.analytics.migrate.AnalyticsMigrationDbHelper;
import com.renvozo.library.analytics.migrate.AnalyticsMigrationParamsHelper;
import com.renvozo.library.analytics.sdk.collection.AppsCreator;
import com.renvozo.library.analytics.sdk.collection.EventCleaner;
import com.renvozo.library.analytics.sdk.collection.SwitchAndPermissionsCollector;
import com.renvozo.library.analytics.sdk.collection.WifiCollector;
import com.renvozo.library.analytics.sdk.content.ObserverCenter;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.utils.OaIdManager;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.renvozo.library.analytics.provider.BatteryProcessor;
import com.renvozo.library.analytics.provider.EventAddedHandler;
import com.renvozo.library.analytics.provider.EventDbTracker;
import com.renvozo.library.analytics.provider.PlugTracker;
import com.renvozo.library.analytics.provider.ProcessEnvReporter;
import com.renvozo.library.analytics.provider.ScreenTracker;
import com.renvozo.library.analytics.zipper.ZipperHelper;

/**
 * Marked as running in the main process and reports true for sync, unlike the non-main-process
 * client.
 */
final class MainProcessClient extends AbstractTeemoAgent implements HttpAnalytics {

    /**
     * The four config values below are held until onInitialized, which applies each one only if it
     * is non-empty.
     */
    private String channel;

    private String digits;

    private String adId;

    private String userId;

    /**
     * Receives HTTP results from analyticsHttp; when it is null, results are dropped.
     */
    private NetMonitorListener netMonitorListener;

    /**
     * Created and registered at most once, on the first call to setSessionListener with a non-null
     * listener.
     */
    private SessionReceiver sessionReceiver = null;

    MainProcessClient(Teemo.Config config) {
        super(config);
        channel = config.mChannel;
        digits = config.mDigits;
        adId = config.mAdID;
        userId = config.mUserId;
    }

    @Override
    Gid.GidChangedCallback toGidCallback(GidChangedListener gidChangedListener) {
        return new GidChangeCallback(gidChangedListener);
    }

    @Override
    void configureBuilder(TeemoContext.Builder builder) {
        builder.setInMainProcess(true).setGidProvider(GidHelper.getDefaultGidProvider());
    }

    @Override
    void onContextReady(TeemoContext context) {
        // do nothing
    }

    @Override
    public void handleUri(Uri uri) {
        saveStartSource(LaunchRecorder.SourceBuilder.buildSourceFromUri(uri));
    }

    /**
     * A later call replaces the listener, and null stops HTTP reporting.
     */
    void setNetMonitorListener(NetMonitorListener listener) {
        this.netMonitorListener = listener;
    }

    /**
     * Registers the receiver for both session actions only once. Later calls swap the listener in
     * place, and passing null silences callbacks without unregistering the receiver.
     */
    @Override
    void setSessionListener(SessionListener listener) {
        if (sessionReceiver == null && listener != null) {
            sessionReceiver = new SessionReceiver(listener);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_START");
            filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_END");
            LocalBroadcastManager.getInstance(teemoContext.getContext()).registerReceiver(sessionReceiver, filter);
        } else if (sessionReceiver != null) {
            sessionReceiver.listener = listener;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Compared before the state is updated, because afterwards base mode would always equal
        // enabled and no change could be seen.
        boolean changed = enabled != teemoContext.isBaseMode();
        super.setEnabled(enabled);
        teemoContext.setBaseMode(enabled);
        if (!changed) {
            return;
        }
        // Local gid and device init info are cleared only when base mode actually flips; a
        // repeated call with the same value returns early above.
        GidHelper.resetLocalGidInfo();
        EventDeviceInfoHelper.resetInitInfo();
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                // The rest runs on the scheduler: it notifies permission change, records an
                // is_base_mode event with type "1" or "0", and then tells base-mode observers.
                Context context = teemoContext.getContext();
                if (context == null) {
                    return;
                }
                teemoContext.callPermissionChange();
                EventStoreManager.insert(context, new EventInfo.Builder()
                        .setEventId("is_base_mode")
                        .setTime(System.currentTimeMillis())
                        .setEventType(1)
                        .setEventSource(1)
                        .addParams("type", enabled ? "1" : "0")
                        .build());
                teemoContext.getObserverCenter().notifyBaseModeChanged(enabled);
            }
        });
    }

    @Override
    protected boolean isSyncEnabled() {
        return true;
    }

    @Override
    public void turnOnSwitchers(final boolean forcible, final Switcher... switchers) {
        // When the context is ready, switches change at once on the caller's thread. Otherwise the
        // change is posted to the job scheduler so it is applied off this call.
        if (teemoContext != null && teemoContext.isInitialized()) {
            teemoContext.switchOn(forcible, switchers);
        } else {
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    teemoContext.switchOn(forcible, switchers);
                }
            });
        }
    }

    @Override
    public void turnOffSwitchers(final boolean forcible, final Switcher... switchers) {
        // Mirrors turnOnSwitchers: applied directly once initialized, otherwise posted to the
        // scheduler.
        if (teemoContext != null && teemoContext.isInitialized()) {
            teemoContext.switchOff(forcible, switchers);
        } else {
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    teemoContext.switchOff(forcible, switchers);
                }
            });
        }
    }

    /**
     * Both privacy setters follow the base update with a permission-change notice, posted
     * asynchronously.
     */
    @Override
    public void setAllPrivacyControls(boolean skip) {
        super.setAllPrivacyControls(skip);
        notifyPermissionChange();
    }

    @Override
    public void setPrivacyControl(PrivacyControl privacyControl, boolean enabled) {
        super.setPrivacyControl(privacyControl, enabled);
        notifyPermissionChange();
    }

    /**
     * Forwards code, body, duration, connection flag and error code to the net monitor. A non-null
     * body is decoded with the platform default charset, and a null body is passed as null.
     */
    @Override
    public void analyticsHttp(long requestDuration, NetworkClient.HttpResponse response) {
        if (netMonitorListener != null) {
            netMonitorListener.onHttpFinish(response.getHttpCode(),
                    response.getBody() == null ? null : new String(response.getBody()),
                    requestDuration, response.isConnected(), response.getErrorCode());
        }
    }

    @Override
    public void setExtra(final String extra) {
        super.setExtra(extra);
        // The language event is recorded only while the hardware-accessories privacy control is
        // on. The base setExtra still runs either way.
        if (!teemoContext.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return;
        }
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                Context context = teemoContext.getContext();
                if (context == null) {
                    return;
                }
                EventStoreManager.insert(context, new EventInfo.Builder()
                        .setEventId("app_language")
                        .setTime(System.currentTimeMillis())
                        .setEventType(3)
                        .setEventSource(1)
                        .addParams("language", extra)
                        .build());
            }
        });
    }

    /**
     * The four parts are joined into one source string and stored the same way as a launch URI
     * source.
     */
    @Override
    public void logUnsupportedEvent(String unsupportedEvent, String msg, String extra, String throwable) {
        String source = LaunchRecorder.SourceBuilder.joinSourceParts(unsupportedEvent, msg, extra, throwable);
        saveStartSource(source);
    }

    @Override
    public void onInitialized(TeemoContext context) {
        // Runs before the base initialization, so the device identifiers are stored and the gid
        // callback has a baseline before anything else is set up.
        initDeviceIds(context);

        super.onInitialized(context);

        Context contextWrapper = context.getContext();
        // 初始化自定义的observer在主进程
        ObserverCenter observerCenter = context.getObserverCenter();

        // Several objects are registered under more than one observer kind. For example, the
        // battery processor gets both process and app-visibility events, and the wifi collector
        // also gets switcher events.
        final SwitchAndPermissionsCollector switchAndPermissionsCollector = new SwitchAndPermissionsCollector();
        final MiitAppIdMonitor miitAppIdMonitor = new MiitAppIdMonitor();
        observerCenter.registerProcessObserver(miitAppIdMonitor);
        observerCenter.registerBaseModeObserver(miitAppIdMonitor);
        observerCenter.registerProcessObserver(new OaIdManager());
        observerCenter.registerProcessObserver(new AnalyticsMigrationParamsHelper());
        final AnalyticsMigrationDbHelper migrationDbHelper = new AnalyticsMigrationDbHelper();
        final BatteryProcessor batteryProcessor = new BatteryProcessor();
        observerCenter.registerProcessObserver(batteryProcessor);  //添加电池信息处理器Processor
        observerCenter.registerAppVisibilityObserver(batteryProcessor); // 注册前后台切换监听器
        observerCenter.registerAppVisibilityObserver(migrationDbHelper);
        observerCenter.registerProcessObserver(new EventCleaner());
        observerCenter.registerEventAddedObserver(new EventAddedHandler(this));

        AppsCreator appsCreator = new AppsCreator();
        observerCenter.registerAppVisibilityObserver(appsCreator); // app列表生成器
        observerCenter.registerBaseModeObserver(appsCreator);

        // Owners are registered here as event sources, as opposed to the observers above, which
        // are consumers.
        EventDbTracker eventDbTracker = EventDbTracker.getInstance();
        observerCenter.registerEventAddedOwner(eventDbTracker);
        observerCenter.registerAppVisibilityOwner(eventDbTracker.getAppVisibilityOwner());
        observerCenter.registerEventAddedOwner(context.getEventTracker());
        observerCenter.registerEventAddedOwner(context.getPageTracker());

        // 注册WIFI信息收集器
        WifiCollector wifiCollector = new WifiCollector(contextWrapper);
        observerCenter.registerProcessObserver(wifiCollector);
        observerCenter.registerSwitcherObserver(wifiCollector);
        observerCenter.registerAppVisibilityObserver(wifiCollector);

        // 注册插拔事件处理器
        PlugTracker plugTracker = new PlugTracker();
        observerCenter.registerProcessObserver(plugTracker);
        observerCenter.registerAppVisibilityObserver(plugTracker);

        // 注册亮灭屏事件处理器
        ScreenTracker screenTracker = new ScreenTracker();
        observerCenter.registerProcessObserver(screenTracker);
        observerCenter.registerAppVisibilityObserver(screenTracker);

        observerCenter.registerSwitcherObserver(switchAndPermissionsCollector);
        observerCenter.registerAppVisibilityObserver(switchAndPermissionsCollector);

        // The process environment reporter is added only when the context asks for it.
        if (context.isReportProcessEnv()) {
            observerCenter.registerProcessObserver(new ProcessEnvReporter());
        }

        ZipperHelper.init(context);

        // Config values are applied last, after every observer is registered, and only when they
        // are non-empty.
        if (!TextUtils.isEmpty(channel)) {
            setChannel(channel);
        }
        if (!TextUtils.isEmpty(digits)) {
            setPackageDigits(digits);
        }
        if (!TextUtils.isEmpty(adId)) {
            setAdvertisingId(adId);
        }
        if (!TextUtils.isEmpty(userId)) {
            setUid(userId);
        }

        TeemoLog.i("SetupMainClient", "On initialized done!");
    }

    /**
     * Each identifier is fetched only when its stored value is empty, so values already stored are
     * kept.
     */
    private void initDeviceIds(TeemoContext context) {
        StorageManager storageManager = context.getStorageManager();
        Context contextWrapper = context.getContext();

        if (TextUtils.isEmpty(storageManager.get(Persistence.D_G_UUID))) {
            String identifier = DeviceUtil.IdentifyUtil.getGUUID(contextWrapper, null, context);
            storageManager.put(Persistence.D_G_UUID, identifier);
        }

        // Seeds the callback with the current gid and status so that the first onGidChanged
        // carrying the same values is treated as no change. Without this seed, no gid_change event
        // or broadcast would fire for an unchanged gid.
        if (context.getGidChangedCallback() instanceof GidChangeCallback) {
            Gid.GidModel gidModel = context.getGidProvider().get(context, false);
            ((GidChangeCallback) context.getGidChangedCallback()).gid = gidModel.getId();
            ((GidChangeCallback) context.getGidChangedCallback()).gidStatus = gidModel.getStatus();
        }

        // In GDPR mode it stops here: the GUUID and gid baseline are kept, but IMEI, ICCID,
        // Android ID and MAC are not collected.
        if (context.isInGDPR()) {
            return;
        }

        if (TextUtils.isEmpty(storageManager.get(Persistence.D_IMEI))) {
            String imei = DeviceUtil.IdentifyUtil.getIMEI(contextWrapper, null, context);
            storageManager.put(Persistence.D_IMEI, imei);
        }
        if (TextUtils.isEmpty(storageManager.get(Persistence.D_ICC_ID))) {
            String icc = DeviceUtil.IdentifyUtil.getICCID(contextWrapper, null, context);
            storageManager.put(Persistence.D_ICC_ID, icc);
        }
        if (TextUtils.isEmpty(storageManager.get(Persistence.D_ANDROID_ID))) {
            String androidId = DeviceUtil.IdentifyUtil.getAndroidId(contextWrapper, null, context);
            storageManager.put(Persistence.D_ANDROID_ID, androidId);
        }
        if (TextUtils.isEmpty(storageManager.get(Persistence.D_MAC))) {
            String mac = DeviceUtil.NetworkUtil.getMacAddress(contextWrapper, null, context);
            storageManager.put(Persistence.D_MAC, mac);
        }
    }

    /**
     * Writes the source through the content provider on the scheduler thread, keyed by this
     * process id followed by ":0".
     */
    private void saveStartSource(final String source) {
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                TeemoContext context = TeemoContext.instance();
                Uri originUri = Uri.parse(ProviderUris.buildContentUri(context.getContext(), "setStartSource")).buildUpon()
                        .appendQueryParameter("key", android.os.Process.myPid() + ":" + 0)
                        .build();
                ContentValues values = new ContentValues();
                values.put("startSource", source);
                Uri uri = null;
                // An exception during insert leaves uri null, so it is logged the same way as a
                // null result from the provider.
                try {
                    uri = context.getContext().getContentResolver().insert(originUri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uri == null) {
                    TeemoLog.e("SetupMainClient", "setStartSource failed:" + source);
                }
            }
        });
    }

    /**
     * Posted to the scheduler so privacy setters return without waiting for observers.
     */
    private void notifyPermissionChange() {
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                teemoContext.callPermissionChange();
            }
        });
    }

    /**
     * Remembers the last gid and status it has seen, so repeats are filtered out before the
     * listener is notified.
     */
    private static class GidChangeCallback implements Gid.GidChangedCallback {

        private String gid;

        private int gidStatus;
        private final GidChangedListener listener;

        GidChangeCallback(GidChangedListener wrapperListener) {
            listener = wrapperListener;
        }

        @Override
        public void onGidChanged(Gid.GidModel gidModel) {
            // A null model is treated as id null and status 0, so repeated nulls after a null
            // baseline are ignored.
            String gidId = gidModel == null ? null : gidModel.getId();
            int gidStatus = gidModel == null ? 0 : gidModel.getStatus();
            // Returns only when both the id and the status are unchanged. For example, a stored
            // ("a", 1) with an incoming ("a", 2) passes this check.
            if (StringUtil.equal(this.gid, gidId) && this.gidStatus == gidStatus) {
                return;
            }
            TeemoContext context = TeemoContext.instance();
            if (context != null) {
                // Every real change asks for a forced AB testing code refresh, including a change
                // of status only.
                Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
                intent.putExtra("REQUEST_PARAM_FORCE", true);
                LocalBroadcastManager.getInstance(context.getContext()).sendBroadcast(intent);
                // The gid_change event is tracked only when the id differs, with null ids sent as
                // empty strings. So ("a", 1) to ("a", 2) broadcasts but tracks no event, while
                // ("a", 1) to ("b", 1) does both.
                if (!TextUtils.equals(this.gid, gidId)) {
                    Teemo.trackEvent(3, 1, "gid_change",
                            new EventParam.Param("old_gid", this.gid == null ? "" : this.gid),
                            new EventParam.Param("new_gid", gidId == null ? "" : gidId));
                }
            }
            // The state is updated and the listener is called even when there is no context
            // instance, though the broadcast and event are then skipped.
            this.gid = gidId;
            this.gidStatus = gidStatus;
            if (listener != null) {
                listener.onGidChanged(this.gid, this.gidStatus);
            }
        }
    }

    private static class SessionReceiver extends BroadcastReceiver {

        private SessionListener listener;

        private SessionReceiver(SessionListener sessionListener) {
            this.listener = sessionListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String sessionId = intent.getStringExtra("EXTRA_SESSION_ID");
            // Broadcasts with no session id, or arriving while the listener is null, are ignored.
            if (TextUtils.isEmpty(sessionId) || listener == null) {
                return;
            }
            if ("com.renvozo.library.analytics.ACTION_SESSION_START".equals(action)) {
                listener.onSessionStarted(sessionId);
            } else if ("com.renvozo.library.analytics.ACTION_SESSION_END".equals(action)) {
                listener.onSessionEnded(sessionId);
            }
        }
    }
}
