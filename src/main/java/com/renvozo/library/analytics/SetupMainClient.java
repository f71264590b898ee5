package com.renvozo.library.analytics;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.autoreport.ProcessEnvReport;
import com.renvozo.library.analytics.consumer.EventUploader;
import com.renvozo.library.analytics.consumer.HttpAnalytics;
import com.renvozo.library.analytics.core.AppLifecycleMonitor;
import com.renvozo.library.analytics.core.provider.LaunchCollector;
import com.renvozo.library.analytics.core.provider.TaskConstants;
import com.renvozo.library.analytics.gid.GidTrigger;
import com.renvozo.library.analytics.migrate.AnalyticsMigrationDbHelper;
import com.renvozo.library.analytics.migrate.AnalyticsMigrationParamsHelper;
import com.renvozo.library.analytics.miitmdid.MdIdTrigger;
import com.renvozo.library.analytics.sdk.collection.AppsCreator;
import com.renvozo.library.analytics.sdk.collection.EventCleaner;
import com.renvozo.library.analytics.sdk.collection.SwitchAndPermissionsCollector;
import com.renvozo.library.analytics.sdk.collection.WifiCollector;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.Gid;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.network.NetworkClient;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;
import com.renvozo.library.analytics.sdk.utils.StringUtil;
import com.renvozo.library.analytics.setup.CloudControlRequester;
import com.renvozo.library.analytics.setup.EmergencyCloudControlRequester;
import com.renvozo.library.analytics.zipper.DebugEnvSync;

/**
 * Client for the main process. It registers the process, visibility, event and switcher observers
 * and relays HTTP results to a NetMonitorListener, start sources to the content provider, and
 * session broadcasts to a SessionListener.
 */
final class SetupMainClient extends AbsClient implements HttpAnalytics {
    private static final String TAG = "SetupMainClient";

    private NetMonitorListener mNetMonitorListener;

    private SessionBroadcastReceiver mSessionBroadcastReceiver = null;

    SetupMainClient(Teemo.Config config) {
        super(config);
    }

    @Override
    void onBuild(TeemoContext.Builder Builder) {
        Builder.setInMainProcess(true);
    }

    @Override
    public void switchOn(final boolean delayPermanently, final Switcher... delaySwitchers) {
        // Before initialization, the call is deferred onto the job scheduler so it runs after
        // mTeemoContext has been set. This relies on initialization being ordered ahead of it on
        // that scheduler.
        if (mTeemoContext == null) {
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    mTeemoContext.switchOn(delayPermanently, delaySwitchers);
                }
            });
        } else {
            mTeemoContext.switchOn(delayPermanently, delaySwitchers);
        }
    }

    @Override
    public void switchOff(final boolean delayPermanently, final Switcher... delaySwitchers) {
        // Deferred like switchOn when the context is not yet built, so a switch-off made before
        // init still takes effect.
        if (mTeemoContext == null) {
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    mTeemoContext.switchOff(delayPermanently, delaySwitchers);
                }
            });
        } else {
            mTeemoContext.switchOff(delayPermanently, delaySwitchers);
        }
    }

    @Override
    public void onInitialized(final TeemoContext teemoContext) {
        // Device identifiers are stored before super.onInitialized, so anything it starts can
        // already read them from storage.
        refreshDeviceInfo(teemoContext);

        super.onInitialized(teemoContext);

        Context context = teemoContext.getContext();
        TeemoContext.ObserverCenter observerCenter = teemoContext.getObserverCenter();

        SwitchAndPermissionsCollector switchAndPermissionsCollector = new SwitchAndPermissionsCollector();

        // Registration order decides the order in which observers of the same kind are notified.
        observerCenter.registerProcessObserver(new MdIdTrigger());
        observerCenter.registerProcessObserver(new AnalyticsMigrationParamsHelper());

        AnalyticsMigrationDbHelper analyticsMigrationDbHelper = new AnalyticsMigrationDbHelper();

        // One GidTrigger instance serves as both a process observer and a visibility observer, so
        // both paths share its state.
        GidTrigger gidTrigger = new GidTrigger();
        observerCenter.registerProcessObserver(gidTrigger);

        observerCenter.registerAppVisibilityObserver(gidTrigger);
        observerCenter.registerAppVisibilityObserver(analyticsMigrationDbHelper);
        observerCenter.registerProcessObserver(new EventCleaner());
        observerCenter.registerEventAddedObserver(new EventUploader(this));
        observerCenter.registerAppVisibilityObserver(new AppsCreator());

        // The monitor owns event-added and visibility notifications, so the visibility observers
        // registered above are driven by it.
        AppLifecycleMonitor appLifecycleMonitor = new AppLifecycleMonitor(teemoContext.getContext());
        observerCenter.registerEventAddedOwner(appLifecycleMonitor);
        observerCenter.registerAppVisibilityOwner(appLifecycleMonitor.getAppVisibilityObserverOwner());

        observerCenter.registerEventAddedOwner(teemoContext.getEventTracker());
        observerCenter.registerEventAddedOwner(teemoContext.getPageTracker());

        WifiCollector wifiCollector = new WifiCollector(context);
        observerCenter.registerProcessObserver(wifiCollector);
        observerCenter.registerSwitcherObserver(wifiCollector);

        CloudControlRequester cloudControlRequester = new CloudControlRequester();
        observerCenter.registerProcessObserver(cloudControlRequester);
        observerCenter.registerAppVisibilityObserver(cloudControlRequester);

        EmergencyCloudControlRequester emergencyCloudControlRequester = new EmergencyCloudControlRequester();
        observerCenter.registerProcessObserver(emergencyCloudControlRequester);
        observerCenter.registerAppVisibilityObserver(emergencyCloudControlRequester);

        observerCenter.registerSwitcherObserver(switchAndPermissionsCollector);
        observerCenter.registerAppVisibilityObserver(switchAndPermissionsCollector);

        // Process environment reporting is opt-in through the context flag.
        if (teemoContext.isReportProcessEnv()) {
            observerCenter.registerProcessObserver(new ProcessEnvReport());
        }

        DebugEnvSync.trySyncDebugEnv(teemoContext);

        TeemoLog.i(TAG, "On initialized done!");
    }

    /**
     * Each identifier is fetched only when the stored value is null or empty, so one non-empty
     * value is never overwritten.
     */
    private void refreshDeviceInfo(TeemoContext teemoContext) {
        StorageManager storageManager = teemoContext.getStorageManager();
        Context context = teemoContext.getContext();
        // Under GDPR, no device identifiers are collected or cached, and the callback's baseline
        // gid is left unseeded.
        if (teemoContext.isInGDPR()) {
            return;
        }
        if (TextUtils.isEmpty((String) storageManager.get(Persistence.D_IMEI))) {
            storageManager.put(Persistence.D_IMEI, DeviceUtil.IdentifyUtil.getIMEI(context, null));
        }
        if (TextUtils.isEmpty((String) storageManager.get(Persistence.D_ICC_ID))) {
            storageManager.put(Persistence.D_ICC_ID, DeviceUtil.IdentifyUtil.getICCID(context, null));
        }
        if (TextUtils.isEmpty((String) storageManager.get(Persistence.D_ANDROID_ID))) {
            storageManager.put(Persistence.D_ANDROID_ID, DeviceUtil.IdentifyUtil.getAndroidId(context, null));
        }
        if (TextUtils.isEmpty((String) storageManager.get(Persistence.D_G_UUID))) {
            storageManager.put(Persistence.D_G_UUID, DeviceUtil.IdentifyUtil.getGUUID(context, null));
        }

        // Seeds the callback with the current gid and status, so the first onGidChanged carrying
        // the same values is ignored.
        if (teemoContext.getGidChangedCallback() instanceof GidChangedCallback) {
            Gid.GidModel gidModel = teemoContext.getGidProvider().get(teemoContext, false);
            ((GidChangedCallback) teemoContext.getGidChangedCallback()).mGid = gidModel.getId();
            ((GidChangedCallback) teemoContext.getGidChangedCallback()).mStatus = gidModel.getStatus();
        }
    }

    @Override
    protected boolean isMainProcess() {
        return true;
    }

    @Override
    void onBuildAfter(TeemoContext teemoContext) {

    }

    private static class GidChangedCallback implements Gid.GidChangedCallback {

        private final GidChangedListener mGidChangedListener;

        private String mGid;
        private int mStatus;

        GidChangedCallback(GidChangedListener gidChangedListener) {
            mGidChangedListener = gidChangedListener;
        }

        @Override
        public void onGidChanged(Gid.GidModel gidModel) {
            // A null model is treated as gid null with status 0.
            String newGid = gidModel == null ? null : gidModel.getId();
            int newStatus = gidModel == null ? 0 : gidModel.getStatus();
            // It fires only when the gid or the status differs. For example, a status change from
            // 1 to 2 with the same gid still notifies, but logs no gid_change event.
            if (StringUtil.equal(mGid, newGid) && mStatus == newStatus) {
                return;
            }
            TeemoContext teemoContext = TeemoContext.instance();
            // Without a TeemoContext, the broadcast and the event are skipped, but the stored
            // values and the listener are still updated.
            if (teemoContext != null) {
                Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
                // Asks for A/B testing codes to be fetched again by force, because they depend on
                // the gid.
                intent.putExtra("REQUEST_PARAM_FORCE", true);
                LocalBroadcastManager.getInstance(teemoContext.getContext())
                        .sendBroadcast(intent);
                if (!TextUtils.equals(mGid, newGid)) {
                    // Null gids are reported as empty strings in old_gid and new_gid.
                    Teemo.trackEvent(3, 1, "gid_change", new EventParam.Param[]{new EventParam.Param("old_gid", mGid == null ? "" : mGid), new EventParam.Param("new_gid", newGid == null ? "" : newGid)});
                }
            }
            // The fields are updated before the listener runs, so a reentrant callback sees the
            // new values.
            mGid = newGid;
            mStatus = newStatus;
            if (mGidChangedListener != null) {
                mGidChangedListener.onGidChanged(newGid, newStatus);
            }
        }
    }

    @Override
    Gid.GidChangedCallback buildGidChangedCallback(GidChangedListener listener) {
        return new GidChangedCallback(listener);
    }

    @Override
    public void analyticsHttp(long timeMills, NetworkClient.HttpResponse httpResponse) {
        if (mNetMonitorListener != null) {
            // A null body is passed as null. Otherwise the bytes are decoded with the platform
            // default charset.
            mNetMonitorListener.onHttpFinish(httpResponse.getHttpCode(), httpResponse.getBody() == null ? null : new String(httpResponse.getBody())
                    , timeMills, httpResponse.isConnected(), httpResponse.getErrorCode());
        }
    }

    void setNetMonitorListener(NetMonitorListener netMonitorListener) {
        mNetMonitorListener = netMonitorListener;
    }

    /**
     * The source is handed to the content provider rather than stored here. The query key is
     * "<pid>:0", for example "1234:0" for process 1234. This runs on the scheduler and expects
     * TeemoContext.instance() to be non-null by then.
     */
    private void setStartSource(final String startSource) {
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(TaskConstants.
                        getProviderUri(TeemoContext.instance().getContext(), "setStartSource"))
                        .buildUpon().appendQueryParameter("key",
                                android.os.Process.myPid() + ":0")
                        .build();
                ContentValues cv = new ContentValues();
                cv.put("startSource", startSource);
                ContentResolver cr = TeemoContext.instance().getContext().getContentResolver();
                Uri result = null;
                // Insert failures are caught and logged, and the source is dropped without any
                // retry.
                try {
                    result = cr.insert(uri, cv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    TeemoLog.e(TAG, "setStartSource failed:" + startSource);
                }
            }
        });
    }

    @Override
    public void setStartSource(String scheme, String path, String action, String linkPath) {
        setStartSource(LaunchCollector.SourceUtil.parseWithParameters(scheme, path, action, linkPath));
    }

    @Override
    public void setStartSource(Uri uri) {
        setStartSource(LaunchCollector.SourceUtil.parseFromIntentData(uri));
    }

    @Override
    void setupSessionListener(SessionListener sessionListener) {
        // The receiver is registered once. Later calls only swap its listener, and passing null
        // silences it without unregistering.
        if (mSessionBroadcastReceiver == null && sessionListener != null) {
            mSessionBroadcastReceiver = new SessionBroadcastReceiver(sessionListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_START");
            filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_END");
            LocalBroadcastManager
                    .getInstance(mTeemoContext.getContext())
                    .registerReceiver(mSessionBroadcastReceiver, filter);
        } else if (mSessionBroadcastReceiver != null) {
            mSessionBroadcastReceiver.sessionListener = sessionListener;
        }
    }

    private static class SessionBroadcastReceiver extends BroadcastReceiver {

        private SessionListener sessionListener;

        private SessionBroadcastReceiver(SessionListener sessionListener) {
            super();
            this.sessionListener = sessionListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String sessionId = intent.getStringExtra("EXTRA_SESSION_ID");
            // The listener may have been cleared through setupSessionListener(null)
            if (TextUtils.isEmpty(sessionId) || sessionListener == null) {
                return;
            }
            if ("com.renvozo.library.analytics.ACTION_SESSION_START".equals(action)) {
                sessionListener.onSessionStarted(sessionId);
            } else if ("com.renvozo.library.analytics.ACTION_SESSION_END".equals(action)) {
                sessionListener.onSessionEnded(sessionId);
            }
        }
    }

}
