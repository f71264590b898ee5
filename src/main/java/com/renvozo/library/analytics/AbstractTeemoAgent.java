/*
 * Sets up the analytics SDK once per process and routes the public agent calls into it. The
 * constructor registers this agent in a shared static holder, applies log levels, builds a
 * TeemoContext through a builder that subclasses may adjust, pushes any initial global parameters
 * when sync is enabled, hooks activity lifecycle callbacks and installs a process-wide crash
 * handler. The public methods then cut or filter their input before handing it to
 * EventStoreManager, to trackers held by the context, or to tasks posted on the JobEngine
 * scheduler. getAgent finds the current agent through the same holder, falling back to the one
 * kept by EventContentProvider.
 */
package com.renvozo.library.analytics;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.logging.LogLevel;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.core.provider.ProviderUris;
import com.renvozo.library.analytics.gid.GidApi;
import com.renvozo.library.analytics.gid.GidHelper;
import com.renvozo.library.analytics.gid.GidRelatedInfo;
import com.renvozo.library.analytics.sdk.collection.EventCollector;
import com.renvozo.library.analytics.sdk.collection.PageCollector;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.db.GeoLocationInfo;
import com.renvozo.library.analytics.sdk.db.trace.TraceInfo;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.renvozo.library.analytics.provider.ActivityParamCollector;
import com.renvozo.library.analytics.provider.ActivityPageInscriber;
import com.renvozo.library.analytics.provider.ActivityTask;
import com.renvozo.library.analytics.provider.TeemoAgent;
import com.renvozo.library.analytics.provider.CrashHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Basic implement of {@link TeemoAgent}
 *
 */
abstract class AbstractTeemoAgent implements TeemoAgent, TeemoContext.TeemoContextInitializer {

    /**
     * Process-wide holder of the running agent; volatile so an assignment made on one thread is
     * seen by getAgent on others.
     */
    private static volatile ITeemoHolder sTeemoHolder;
    final TeemoContext teemoContext;

    AbstractTeemoAgent(Teemo.Config config) {
        // Only a holder that already carries an agent blocks setup, so a holder with no agent yet,
        // such as one taken from the content provider, is simply replaced.
        if (sTeemoHolder != null && sTeemoHolder.getTeemoAgent() != null) {
            throw new UnsupportedOperationException("Teemo should be initialized for once only.");
        }

        // The agent is registered before the context is built, so getAgent already returns this
        // instance during building even though teemoContext is not yet assigned.
        sTeemoHolder = config.mTeemoHolder;
        sTeemoHolder.setTeemoAgent(this);

        // The console level is read unconditionally, while the base module level is applied only
        // when the config supplies one.
        TeemoLog.setLevel(config.mLogConsoleLevel.getLevel());
        LogLevel baseModuleLogLevel = config.mBaseModuleLogConsoleLevel;
        if (baseModuleLogLevel != null) {
            BaseLog.setLevel(baseModuleLogLevel.getLevel());
        }

        // The context must be assigned before onContextReady and updateGlobalParams, since both
        // read it.
        teemoContext = buildContext(config);
        onContextReady(teemoContext);

        // Initial global parameters are stored only when the config has some and the subclass
        // reports sync as enabled.
        if (config.mAppGlobalParams != null && isSyncEnabled()) {
            updateGlobalParams(config.mAppGlobalParams);
        }

        // Lifecycle callbacks are registered under the SDK name taken from the freshly built
        // context.
        ActivityLifecycleFactory.setupActivityLifecycle(config.mApplication, teemoContext.getSDKName(), teemoContext.getActivityLifecycleCallbacks());
        setSessionListener(config.mSessionListener);

        //安装全局未捕获异常处理器
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    /**
     * No-op hook; the listener is ignored unless a subclass overrides this.
     */
    void setSessionListener(SessionListener listener) {
    }

    /**
     * Runs on the builder after all shared settings and just before setup(), letting a subclass
     * add or change settings.
     */
    abstract void configureBuilder(TeemoContext.Builder builder);

    /**
     * 上下文构建完毕，可以对上下文做一些初始化工作（用户层有可能读取上下文中的初始化的东西如gid等）
     *
     * @param teemoContext sdk上下文
     */
    abstract void onContextReady(TeemoContext teemoContext);

    /**
     * Flag to indicate whether this agent is enabled or not.
     *
     * @return True or false.
     */
    protected abstract boolean isSyncEnabled();


    /**
     * Feeds every config value into the builder; passing this as initializer is what leads to the
     * onInitialized callback, and the gid listener goes through toGidCallback, which yields null
     * here.
     */
    private TeemoContext buildContext(Teemo.Config config) {
        TeemoContext.Builder builder = new TeemoContext
                .Builder(config.mApplication, config.mTeemoHolder)
                .setAppKeys(config.mAppKey, config.mAppPassword, config.mRsaKey, config.mEncryptVersion,
                        config.mAbSdkAesKey, config.mAbSdkAesVersion)
                .setInTest(config.mInTest)
                .setSwitcherDefaultValue(config.mSwitcherDefaultValues)
                .setInitializer(this)
                .setGidChangedCallback(toGidCallback(config.mGidChangedListener))
                .setMdidChangedCallback(config.mdidChangedCallback)
                .setEventTracker(new EventCollector())
                .setPageTracker(new PageCollector())
                .setActivityParamCollector(new ActivityParamCollector(config.mActivityPageRecordTag))
                .setActivityTask(new ActivityTask())
                .setActivityPageInscriber(new ActivityPageInscriber())
                .setEnableAutoFetchLocation(config.mAllowAutoFetchLocation)
                .setBaseMode(config.mIsBaseMode)
                .setPrivacyControll(config.privacyControls)
                .setSensitiveDataControl(config.sensitiveDataControl)
                .setReportProcessEnv(config.mIsReportProcessEnv)
                .setDebugEnvSyncMode(config.mIsEasyMode);

        configureBuilder(builder);
        return builder.setup();
    }

    /**
     * No-op; subclasses may override to act once the context reports it is initialized.
     */
    @Override
    public void onInitialized(TeemoContext context) {
    }

    /**
     * Returns null by default, so no gid change callback reaches the builder unless a subclass
     * converts the listener.
     */
    Gid.GidChangedCallback toGidCallback(GidChangedListener gidChangedListener) {
        return null;
    }

    /**
     * Obtain current {@link TeemoAgent} singleton in application scope.
     *
     * @return 客户端
     */
    static TeemoAgent getAgent() {
        //有可能teemocontextProvider比Application后初始化，此时看下这里通过 contentProvider的别名兜底一下
        if (sTeemoHolder == null) {
            // The provider may be created before the Application sets up the SDK, so its holder is
            // borrowed; the cast assumes that holder is an ITeemoHolder.
            if (EventContentProvider.gInstance != null) {
                sTeemoHolder = (ITeemoHolder) EventContentProvider.gInstance.teemoContextHolder;
            }
        }
        // Returns null and logs an error when no holder or no agent exists, so callers must handle
        // a null agent.
        if (sTeemoHolder == null || sTeemoHolder.getTeemoAgent() == null) {
            TeemoLog.e("AbsClient_getAgent", "Please, initialize Teemo by calling 'Teemo.setup(Application).start()' before this invocation!");
            return null;
        }
        return sTeemoHolder.getTeemoAgent();
    }

    @Override
    public void beginTrace(String traceId, String tag, String traceInfo, boolean isRunOnMainThread, int timeout) {
        // The trace id is cut to its first 5 characters, e.g. "abcdefg" becomes "abcde"; the tag
        // is cut to 100 characters and the info to TraceInfo.getMaxInfoLength().
        if (traceId != null && traceId.length() > 5) {
            traceId = traceId.substring(0, 5);
        }

        if (tag != null && tag.length() > 100) {
            tag = tag.substring(0, 100);
        }

        int infoLengthLimit = TraceInfo.getMaxInfoLength();
        if (traceInfo != null && traceInfo.length() > infoLengthLimit) {
            traceInfo = traceInfo.substring(0, infoLengthLimit);
        }

        EventStoreManager.beginTraceInfo(teemoContext.getContext(), traceId, tag, traceInfo, isRunOnMainThread, timeout);
    }

    @Override
    public int endTrace(String... traceIdArray) {
        // Each id gets the same 5-character cut as in beginTrace, so an id passed in full here
        // matches the shortened one that was stored; a null array is not checked.
        int length = traceIdArray.length;
        String[] endTraceIdArray = new String[length];

        for (int i = 0; i < length; i++) {
            String traceId = traceIdArray[i];
            if (traceId != null && traceId.length() > 5) {
                traceId = traceId.substring(0, 5);
            }
            endTraceIdArray[i] = traceId;
        }
        // False selects ending only the listed traces, unlike endTraceWithFlush below, which
        // passes true and no ids.
        return EventStoreManager.endTraceInfo(teemoContext.getContext(), false, endTraceIdArray);
    }

    @Override
    public int endTraceWithFlush() {
        return EventStoreManager.endTraceInfo(teemoContext.getContext(), true);
    }

    @Override
    public void trackSync(Event event) {
        // With no tracker in the context the event is dropped without notice.
        EventTracker eventTracker = teemoContext.getEventTracker();
        if (eventTracker == null) {
            return;
        }
        // The tracker decides whether the event is handled synchronously, depending on the calling
        // thread.
        eventTracker.trackSyncIfSameThread(event);
    }

    @Override
    public void track(Event event) {
        EventTracker eventTracker = teemoContext.getEventTracker();
        if (eventTracker == null) {
            return;
        }

        // Hands the event to the context's tracker as is; whether it is queued or stored at once
        // is up to that tracker.
        eventTracker.track(event);
    }

    @Override
    public void trackPageStart(String pageID, EventParam.Param... params) {
        // Page start and stop calls are dropped silently when the context holds no page tracker.
        PageTracker pageTracker = teemoContext.getPageTracker();
        if (pageTracker == null) {
            return;
        }

        pageTracker.trackPageStart(pageID, params);
    }

    @Override
    public void trackPageStop(String pageID, EventParam.Param... params) {
        PageTracker pageTracker = teemoContext.getPageTracker();
        if (pageTracker == null) {
            return;
        }

        pageTracker.trackPageStop(pageID, params);
    }

    @Override
    public void setPackageDigits(String packageDigits) {
        // Stored as an SDK global parameter under the fixed key "package_digits"; setAbCodes,
        // setUid and setChannel follow the same pattern with their own keys.
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "package_digits", packageDigits);
    }

    /**
     * Intentionally empty; the extra value is not stored.
     */
    @Override
    public void setExtra(String extra) {

    }

    @Deprecated
    @Override
    public void setAbCodes(String abCodes) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "ab", abCodes);
    }

    @Override
    public void setAdvertisingId(String advertisingId) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "ads", advertisingId);
        // Besides being saved as the "ads" global parameter, the id is also handed to GidHelper.
        GidHelper.setAdvertisingId(advertisingId);
    }

    @Override
    public void setUid(String uid) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "uid", uid);
    }

    @Override
    public int getGidStatus() {
        // Both gid getters query the provider on every call, passing the current sync flag.
        return teemoContext.getGidProvider().get(teemoContext, isSyncEnabled()).getStatus();
    }

    @Override
    public String getDeviceId() {
        return teemoContext.getGidProvider().get(teemoContext, isSyncEnabled()).getId();
    }

    @Override
    public String getOaid() {
        // The OAID is read straight from persisted storage, not from the gid provider.
        return teemoContext.getStorageManager().get(Persistence.DEVICE_ID_OAID);
    }

    @Override
    public void setChannel(String channel) {
        EventStoreManager.addTeemoGlobalParams(teemoContext.getContext(), "channel", channel);
    }

    @Override
    public void setPrivacyControl(PrivacyControl control, boolean enabled) {
        teemoContext.setPrivacyControll(control, enabled);
    }

    @Override
    public void setAllPrivacyControls(boolean enabled) {
        teemoContext.setAllPrivacyControlls(enabled);
    }

    @Override
    public void setGeoLocation(GeoLocationInfo locationInfo) {
        EventStoreManager.setGeoLocationInfo(teemoContext.getContext(), locationInfo);
    }

    @Override
    public void updateGlobalParams(HashMap<String, String> params) {
        // Null values become empty strings and null or empty keys are skipped, e.g. {"a": null,
        // "": "x"} is stored as {"a": ""}; a null map is not checked.
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            if (!TextUtils.isEmpty(key)) {
                values.put(key, value);
            }
        }
        EventStoreManager.updateAppGlobalParams(teemoContext.getContext(), values);
    }

    @Override
    public void deleteGlobalParams(String[] keys) {
        EventStoreManager.deleteAppGlobalParams(teemoContext.getContext(), keys);
    }

    /**
     * Intentionally empty; enabling is not supported by this agent.
     */
    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void turnOnSwitchers(boolean profile, Switcher... klass) {
        // Switchers cannot be changed here; the call only logs a warning, as do
        // logUnsupportedEvent and handleUri.
        TeemoLog.w("AbsClient", "un-support operation s-On");
    }

    @Override
    public void turnOffSwitchers(boolean profile, Switcher... klass) {
        TeemoLog.w("AbsClient", "un-support operation s-off");
    }

    @Override
    public boolean isSwitchOn(Switcher klass) {
        return teemoContext.isSwitchOn(klass);
    }

    @Override
    public void logUnsupportedEvent(String eventId, String eventSource, String params, String time) {
        TeemoLog.w("AbsClient", "un-support operation s-s-s");
    }

    @Override
    public boolean isBaseMode() {
        return teemoContext.isBaseMode();
    }

    @Override
    public GidRelatedInfo getGidRelatedInfo() {
        return GidApi.getGidRelatedInfo(teemoContext);
    }

    @Override
    public void handleUri(Uri uri) {
        TeemoLog.w("AbsClient", "un-support operation s-s-s");
    }

    @Override
    public void handleCrash() {
        // Crash handling runs against this agent's context with a null second argument.
        CrashHandler.handleCrash(teemoContext, null);
    }

    @Override
    public void reportDiversionClick(final String targetApp, final String position, final String creativeId, final String clickType) {
        // The event is built inside the job, so its timestamp is when the job runs, not when this
        // method was called; a missing context drops it.
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                Context context = teemoContext.getContext();
                if (context == null) {
                    return;
                }
                EventInfo.Builder builder = new EventInfo.Builder()
                        .setEventId("matrix_diversion_click")
                        .setTime(System.currentTimeMillis())
                        .setEventType(1)
                        .setEventSource(1001)
                        .addParams("target_app", targetApp)
                        .addParams("creative_id", creativeId)
                        .addParams("click_type", clickType);
                // Position is attached only when non-empty.
                if (!TextUtils.isEmpty(position)) {
                    builder.addParams("position_id", position);
                }
                EventStoreManager.insert(context, builder.build());
            }
        });
    }

    @Override
    public void reportDiversionExposure(final String targetApp, final String position, final String creativeID, final String clickType) {
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                Context context = teemoContext.getContext();
                if (context == null) {
                    return;
                }
                // Built like the click event but with the exposure event id and a position
                // parameter.
                EventInfo.Builder builder = new EventInfo.Builder()
                        .setEventId("matrix_diversion_exp")
                        .setTime(System.currentTimeMillis())
                        .setEventType(1)
                        .setEventSource(1001)
                        .addParams("target_app", targetApp)
                        .addParams("position_id", position)
                        .addParams("creative_id", creativeID)
                        .addParams("click_type", clickType);
                if (!TextUtils.isEmpty(position)) {
                    builder.addParams("position_id", position);
                }
                EventStoreManager.insert(context, builder.build());
            }
        });
    }

    @Override
    public void presetAutoEventParams(final String event, final EventParam.Param... params) {
        // Only non-empty parameter lists for app_start or app_end go on; any other event name is
        // ignored.
        if (params == null || params.length == 0) {
            return;
        }
        if (!"app_start".equals(event) && !"app_end".equals(event)) {
            return;
        }

        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                final int pid = android.os.Process.myPid();
                // The key combines the process id with ":0", e.g. pid 4321 gives "4321:0".
                String subPath = pid + ":0";

                // Uses the singleton TeemoContext rather than this agent's field to build the
                // provider URI.
                Uri uri = Uri.parse(ProviderUris.buildContentUri(TeemoContext.instance().getContext(), "setAutoEventParams"));
                uri = uri.buildUpon().appendQueryParameter("key", subPath)
                        .appendQueryParameter("event", event)
                        .build();

                ContentValues contentValues = new ContentValues();
                for (EventParam.Param param : params) {
                    // Null parameters and ones with an empty key or value are left out.
                    if (param != null && !TextUtils.isEmpty(param.mKey) && !TextUtils.isEmpty(param.mValue)) {
                        contentValues.put(param.mKey, param.mValue);
                    }
                }
                ContentResolver resolver = TeemoContext.instance().getContext().getContentResolver();
                Uri ret = null;
                // Insert failures are caught and printed; a null result, from an exception or the
                // provider, is logged as a failure.
                try {
                    ret = resolver.insert(uri, contentValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ret == null) {
                    TeemoLog.e("AbsClient", "presetAutoEventParams failed:" + event);
                }

            }
        });
    }


}
