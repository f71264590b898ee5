/*
 * Holds the analytics SDK's configuration and shared runtime objects: app keys, endpoint URLs,
 * privacy and sensitive-data controls, switchers, cloud-control objects and activity lifecycle
 * hooks. A Builder collects the settings, and setup() runs createInstance. That builds the
 * context, stores it in the caller's holder, publishes the holder statically and on
 * EventContentProvider.gInstance, then hands the context and an init task to an InitializerJob on
 * a background thread. instance() falls back to the provider's holder when the static one is still
 * null. Config resolves URLs and fallback keys from resources in startInitialization. The server
 * debug flags are read lazily from privatized storage and cached once storage is ready.
 */
package com.renvozo.library.analytics.sdk.content;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.Collector;
import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.job.InitializerJob;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.param.ActivityParam;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.sdk.R;
import com.renvozo.library.analytics.sdk.collection.StorageCloudControl;
import com.renvozo.library.analytics.sdk.collection.StorageEmergencyControl;
import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.contract.EmergencyCloudControl;
import com.renvozo.library.analytics.sdk.contract.PageLifecycle;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.db.trace.TraceManager;
import com.renvozo.library.analytics.sdk.lifecycle.ActivityLifecycleListener;
import com.renvozo.library.analytics.sdk.lifecycle.TeemoActivityLifecycleCallbacks;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.renvozo.library.gdprsdk.GDPRManager;

import java.util.Arrays;
import java.util.HashMap;

/**
 * SDK基本信息配置。
 */
public class TeemoContext implements Initializer, TeemoConfig {
    /**
     * Set when the class is first loaded in the process, not when setup() runs, so it marks
     * roughly process start rather than SDK start.
     */
    private static final long processInitElapsedRealtime = SystemClock.elapsedRealtime();
    /**
     * Process-wide flag that only enableCustomDataBasePath changes; every TeemoContext instance in
     * the process shares it.
     */
    private static boolean customDataBasePathEnabled = false;
    /**
     * Written under the class lock in createInstance and filled lazily by instance(); volatile so
     * the unlocked null check in instance() sees a holder published by another thread.
     */
    private static volatile ITeemoContextHolder contextHolder;
    /**
     * When true, isPrivacyControlOn reports only C_GID and the constructor forces inGdpr to false;
     * setBaseMode can change it later without recomputing inGdpr.
     */
    private boolean baseMode = false;
    private final Context context;

    private final boolean mainProcess;
    private final Config config;
    private final StorageManager storageManager;
    private final CloudControlCenter cloudControlCenter;
    private final EmergencyCloudControl emergencyCloudControl;
    private final Gid.GidProvider gidProvider;
    private final Gid.GidChangedCallback gidChangedCallback;
    private final Mdid.MdidChangedCallback mdidChangedCallback;
    private final Collector<Activity, ActivityParam> activityParamCollector;
    private final EventTracker eventTracker;
    private final PageTracker pageTracker;
    private final SwitcherManager switcherManager;
    private final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    private final HashMap<String, IContentProviderPlugin> contentProviderPlugins;
    private boolean easyMode;
    /**
     * Volatile because resetPermissionRelated can overwrite it after construction, while other
     * threads read it through isInGDPR.
     */
    private volatile boolean inGdpr;
    /**
     * Indexed by PrivacyControl ordinal. It is a private copy, so changing the builder's array
     * after setup() has no effect here.
     */
    private boolean[] privacyControls;
    /**
     * 敏感信息配置
     */
    int[] sensitiveDataControls;
    /**
     * Null until the first getObserverCenter call creates it; the init task started in
     * createInstance is one such caller.
     */
    private ObserverCenter observerCenter;
    private final PageLifecycle<ObserverAtom<ActivityParam>> activityTask;
    private final PageLifecycle<ObserverAtom<ActivityParam>> activityPageInscriber;
    private boolean reportProcessEnv;
    /**
     * Server debug caches: null means storage has not been read yet, and the getters keep them
     * null while storage is uninitialized so that a later call retries.
     */
    private Boolean serverDebugOpen;
    private Boolean serverDebugActive;
    private Boolean serverDebugTestEnv;

    /**
     * Runs on the caller's thread inside createInstance; the builder's values are copied or
     * referenced here and are not read again afterwards.
     */
    private TeemoContext(Builder builder) {
        this.context = builder.context;
        final boolean inTest = builder.inTest;

        this.mainProcess = builder.inMainProcess;
        // Config receives only the builder's key values and test flag; autoFetchLocation is set
        // right after, and the URLs stay null until Config.startInitialization runs.
        this.config = new Config(builder);
        this.config.autoFetchLocation = builder.enableAutoFetchLocation;

        this.storageManager = new StorageManager(this);
        this.gidProvider = builder.gidProvider;
        this.gidChangedCallback = builder.gidChangedCallback;
        this.mdidChangedCallback = builder.mdidChangedCallback;
        this.activityParamCollector = builder.activityParamCollector;
        this.activityTask = builder.activityTask;
        this.activityPageInscriber = builder.activityPageInscriber;
        this.eventTracker = builder.eventTracker;
        this.pageTracker = builder.pageTracker;
        this.reportProcessEnv = builder.reportProcessEnv;

        // The cloud control, emergency control and switcher manager are all backed by the same
        // StorageManager created just above, so that line must run before these three.
        this.cloudControlCenter = new StorageCloudControl(this.storageManager);
        this.emergencyCloudControl = new StorageEmergencyControl(this.storageManager);
        this.switcherManager = new SwitcherManager(this.storageManager, builder.switcherDefaultValues);

        // isTeemoProcess returns false in this class, so ActivityLifecycleListener is the callback
        // chosen here.
        this.activityLifecycleCallbacks = isTeemoProcess() ? new TeemoActivityLifecycleCallbacks() : new ActivityLifecycleListener();
        this.contentProviderPlugins = new HashMap<>();
        this.easyMode = builder.debugEnvSyncMode;

        this.baseMode = builder.baseMode;

        // A builder array is copied, so its length decides how many controls are indexed. A
        // shorter array than PrivacyControl.values() makes later lookups of higher ordinals throw
        // ArrayIndexOutOfBoundsException.
        if (builder.privacyControls != null) {
            this.privacyControls = Arrays.copyOf(builder.privacyControls, builder.privacyControls.length);
        } else {
            // Without a builder array, one slot is allocated per PrivacyControl and PrivacyControl
            // fills in the defaults.
            this.privacyControls = new boolean[PrivacyControl.values().length];
            PrivacyControl.setDefaultPrivacyControls(this.privacyControls);
        }

        // 进入GDPR判断顺序，首先判断是否开启相关权限开关，如果开启以GDPR结果为准，如果没开启直接为非GDPR
        this.inGdpr = builder.baseMode || !this.privacyControls[PrivacyControl.C_GID.ordinal()] ? false : GDPRManager.isInGDPR(this.context);

        // A builder array is copied as-is; each entry is later used as a SensitiveDataControl
        // ordinal in getSensitiveDataControl.
        if (builder.sensitiveDataControls != null) {
            this.sensitiveDataControls = Arrays.copyOf(builder.sensitiveDataControls, builder.sensitiveDataControls.length);
        } else {
            // The default array is all zeros, so every SensitiveData maps to
            // SensitiveDataControl.values()[0].
            this.sensitiveDataControls = new int[SensitiveData.values().length];
        }
    }

    /**
     * Reads SERVER_DEBUG_ENV_SWITCH once and caches it. If storage is not ready it returns false
     * without caching, so a call made before initialization does not fix the value to false.
     */
    private boolean isServerDebugTestEnv() {
        if (this.serverDebugTestEnv == null) {
            if (this.storageManager == null || !this.storageManager.isInitialized()) {
                TeemoLog.d("TeemoContext", "storage is not ready for get debug test env info!");
                return false;
            }
            // Boolean.valueOf yields true only for the text "true" in any letter case; a missing
            // key falls back to "false".
            this.serverDebugTestEnv = Boolean.valueOf(this.storageManager.getPrivatizedStorage().get("SERVER_DEBUG_ENV_SWITCH", String.valueOf(false)));
        }

        return this.serverDebugTestEnv;
    }

    /**
     * Order matters here: the holder must hold the context before it is published, and it must be
     * published before the init thread starts, so that instance() can find the context from any
     * thread.
     */
    private static TeemoContext createInstance(Builder builder) {
        final TeemoContext teemoContext = new TeemoContext(builder);
        ITeemoContextHolder teemoContextHolder = builder.teemoContextHolder;
        // The holder gets the context before it becomes reachable through contextHolder, so
        // instance() never returns a holder that is still empty from this path.
        teemoContextHolder.setTeemoContext(teemoContext);
        // This uses the same class lock as instance(), so the static field and the provider's
        // holder are updated together.
        synchronized (TeemoContext.class) {
            TeemoContext.contextHolder = teemoContextHolder;
            // If the provider was created first, it also gets the new holder, so lookups that go
            // through the provider see this context.
            if (EventContentProvider.gInstance != null) {
                EventContentProvider.gInstance.teemoContextHolder = teemoContextHolder;
            }
        }

        // This runs on the MtAnalytics-init thread inside InitializerJob, not on the thread that
        // called setup().
        final Runnable initTask = new Runnable() {
            @Override
            public void run() {
                // The initializer callback is optional; when set, it gets the context before
                // device info registration and observer notification.
                if (builder.initializer != null) {
                    builder.initializer.onInitialized(teemoContext);
                }

                EventDeviceInfoHelper.registerTeemoConfig(teemoContext);

                ObserverCenter observerCenter = teemoContext.getObserverCenter();
                // The switcher manager is connected to the observer center's permission subject
                // before process observers are notified.
                teemoContext.switcherManager.inject(observerCenter.permissionSubject);
                observerCenter.notifyProcessObserver();
            }
        };

        // setup() returns without waiting for this thread, so callers may see isInitialized()
        // return false at first.
        new Thread(new InitializerJob(teemoContext, initTask), "MtAnalytics-init").start();
        // The context is returned at once and may not be initialized yet; use isInitialized() to
        // check before relying on URLs or keys.
        return teemoContext;
    }

    /**
     * 开启/关闭自定义数据存储路径，需要外部存储写权限。状态变化时重置测试数据库。
     *
     * @param context 上下文。
     * @param enabled true 开启 false 关闭。
     */
    public static void enableCustomDataBasePath(Context context, boolean enabled) {
        // The flag changes only when WRITE_EXTERNAL_STORAGE is granted. Otherwise it keeps its old
        // value and a warning is logged.
        if (AndPermissionClient.isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            boolean oldValue = TeemoContext.customDataBasePathEnabled;
            TeemoContext.customDataBasePathEnabled = enabled;
            // The test database is reset only on a real change; setting true when it is already
            // true does nothing beyond the assignment.
            boolean changed = oldValue != TeemoContext.customDataBasePathEnabled;
            if (changed && EventContentProvider.gInstance != null) {
                EventContentProvider.gInstance.resetTestDBHelper();
            }
        } else {
            TeemoLog.w("TeemoContext", "Can't Open the external data event record because of permission not get");
        }
    }

    /**
     * 获取进程初始时间
     */
    public static long getProcessInitElapsedRealtime() {
        return processInitElapsedRealtime;
    }

    /**
     * 获取TeemoContext实例
     */
    public static TeemoContext instance() {
        // Lazy lookup. When no static holder exists, it copies the provider's holder into
        // contextHolder under the class lock. If neither exists, it returns null.
        if (contextHolder == null) {
            ITeemoContextHolder tempContextHolder = null;
            if (EventContentProvider.gInstance != null) {
                tempContextHolder = EventContentProvider.gInstance.teemoContextHolder;
            }
            synchronized (TeemoContext.class) {
                // When the unlocked read found nothing, the provider is checked again under the
                // lock, since createInstance may have set its holder in the meantime.
                if (tempContextHolder == null) {
                    if (contextHolder == null && EventContentProvider.gInstance != null) {
                        tempContextHolder = EventContentProvider.gInstance.teemoContextHolder;
                        if (tempContextHolder != null) {
                            contextHolder = tempContextHolder;
                        }
                    }
                } else if (contextHolder == null) {
                    contextHolder = tempContextHolder;
                }
            }
        }

        return contextHolder == null ? null : contextHolder.getTeemoContext();
    }

    /**
     * 是否开启自定义数据存储路径。
     *
     * @return true 开启 false 不开启。
     */
    public static boolean isEnableCustomDataBasePath() {
        return customDataBasePathEnabled;
    }

    /**
     * 是否允许自动采集地址信息。
     *
     * @param allow true 如果允许自动采集；false 如果禁止自动采集。
     */
    public static void setAllowAutoFetchLocation(boolean allow) {
        // This has no effect when no context exists yet. Otherwise it overrides the value that
        // came from Builder.setEnableAutoFetchLocation.
        TeemoContext instance = TeemoContext.instance();
        if (instance != null) {
            instance.config.autoFetchLocation = allow;
        }
    }

    /**
     * Plugins are looked up by method name; it returns null when none is registered. The
     * teemoContext argument is passed to the plugin as-is and may differ from this.
     */
    public Bundle callContentProviderPlugin(TeemoContext teemoContext, String method, String arg, Bundle extras) {
        IContentProviderPlugin plugin = this.contentProviderPlugins.get(method);
        return plugin == null ? null : plugin.call(teemoContext, method, arg, extras);
    }

    /**
     * 权限开关变化后的监听，仅供内部使用，通知SwitcherManager更新。
     */
    public void callPermissionChange(Switcher... switchers) {
        // Passes straight through to SwitcherManager; this context keeps no switcher state of its
        // own.
        switcherManager.notifyPermissionChanged(switchers);
    }

    /**
     * 获取终端加密密钥key
     */
    @Override
    public String getAbSdkAesKey() {
        return this.config.abSdkAesKey;
    }

    /**
     * 获取终端加密解密算法版本
     */
    @Override
    public byte getAbSdkAesVersion() {
        return this.config.abSdkAesVersion;
    }

    @Deprecated
    public String getAbSdkUrl() {
        // Kept for compatibility; it always returns an empty string.
        return "";
    }

    /**
     * 获取Activity LifecycleListener
     *
     * @return ActivityLifecycleCallbacks
     */
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        // Fixed at construction; see the isTeemoProcess choice in the constructor.
        return activityLifecycleCallbacks;
    }

    public PageLifecycle<ObserverAtom<ActivityParam>> getActivityPageInscriber() {
        return activityPageInscriber;
    }

    public Collector<Activity, ActivityParam> getActivityParamCollector() {
        return activityParamCollector;
    }

    public PageLifecycle<ObserverAtom<ActivityParam>> getActivityTask() {
        return this.activityTask;
    }

    /**
     * 获取AppKey。
     * 优先级：
     * 1、见 {@link Builder#setAppKeys(String, String, String, short, String, byte)}
     * 2、资源中配置的 teemo_app_key
     *
     * @return 应用key
     */
    @Override
    public String getAppKey() {
        // Before Config.startInitialization this is the builder's value. After it, missing
        // credentials have been replaced from resources.
        return this.config.appKey;
    }

    /**
     * 获取服务端配置信息，设置是app_password。
     *
     * @return 应用app_password
     */
    @Override
    public String getAppPassword() {
        return this.config.appPassword;
    }

    /**
     * 获取CloudControlCenter对象。
     *
     * @return CloudControlCenter
     */
    public CloudControlCenter getCloudControlCenter() {
        return this.cloudControlCenter;
    }

    /**
     * @return 云控制url链接
     */
    public String getCloudControlUrl() {
        // This is empty until Config.startInitialization sets the template.
        if (this.config.cloudControlUrl == null || this.config.cloudControlUrl.length() == 0) {
            return "";
        }

        // The template has three %s slots: app key, app version name and SDK version, the same
        // string as getSDKVersionName. For example, key abc and version 1.0 give
        // app_key=abc&app_version=1.0&sdk_version=6.2.1.
        return String.format(this.config.cloudControlUrl, getAppKey(), AppUtil.getVersionName(this.context), "6.2.1");
    }

    /**
     * 获取Context。
     *
     * @return 全局Context。
     */
    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * 获取紧急云控制的EmergencyCloudControl对象。
     *
     * @return EmergencyCloudControl对象。
     */
    public EmergencyCloudControl getEmergencyCloudControl() {
        return emergencyCloudControl;
    }

    /**
     * 紧急云控制的url链接
     *
     * @return 紧急云控制的链接。
     */
    public String getEmergencyCloudControlUrl() {
        // Like the cloud control URL, this is empty before startInitialization.
        if (this.config.emergencyCloudControlUrl == null || this.config.emergencyCloudControlUrl.length() == 0) {
            return "";
        }

        // The template has one %s slot, which takes the app key.
        return String.format(this.config.emergencyCloudControlUrl, getAppKey());
    }

    /**
     * @return 加密版本
     */
    @Override
    public short getEncryptVersion() {
        return this.config.encryptVersion;
    }

    /**
     * 获取事件Tracker
     */
    public EventTracker getEventTracker() {
        return this.eventTracker;
    }

    @Override
    public Gid.GidChangedCallback getGidChangedCallback() {
        return gidChangedCallback;
    }

    @Override
    public Gid.GidProvider getGidProvider() {
        return gidProvider;
    }

    @Override
    public Mdid.MdidChangedCallback getMdidChangedCallback() {
        return mdidChangedCallback;
    }

    public ObserverCenter getObserverCenter() {
        // Created on first call. Because the init task calls this, the center usually exists once
        // initialization has run.
        if (this.observerCenter == null) {
            this.observerCenter = new ObserverCenter();
        }

        return this.observerCenter;
    }

    /**
     * 获取页面Tracker
     */
    public PageTracker getPageTracker() {
        return this.pageTracker;
    }

    /**
     * @return 获取gid的地址
     */
    public String getQueryGidInfoUrl() {
        return this.config.queryGidInfoUrl;
    }

    /**
     * @return Rabbit 用来加密的公钥（base 64 encoded）
     */
    @Override
    public String getRsaKey() {
        return this.config.rsaKey;
    }

    /**
     * @return SDK的名字
     */
    @Override
    public String getSDKName() {
        return "teemo";
    }

    @Override
    public int getSDKVersionCode() {
        return 60208;
    }

    /**
     * @return SDK版本名称。
     */
    @Override
    public String getSDKVersionName() {
        return "6.2.1";
    }

    @Override
    public int getSchemaVersion() {
        return 14;
    }

    @Override
    public SensitiveDataControl getSensitiveDataControl(SensitiveData sensitiveData) {
        // The stored int is used as an index into SensitiveDataControl.values(). An out-of-range
        // value, or an array shorter than SensitiveData.values(), throws
        // ArrayIndexOutOfBoundsException.
        return SensitiveDataControl.values()[sensitiveDataControls[sensitiveData.ordinal()]];
    }

    /**
     * Lazily reads SERVER_DEBUG_SWITCH and caches it. It returns false without caching while
     * storage is uninitialized, and setServerDebugOpen refreshes the cache.
     */
    public boolean getServerDebugOpen() {
        if (this.serverDebugOpen == null) {
            if (this.storageManager == null || !this.storageManager.isInitialized()) {
                TeemoLog.d("TeemoContext", "storage is not ready for get debug info!");
                return false;
            }
            this.serverDebugOpen = Boolean.valueOf(this.storageManager.getPrivatizedStorage().get("SERVER_DEBUG_SWITCH", "false"));
        }

        return this.serverDebugOpen;
    }

    @Override
    public StorageManager getStorageManager() {
        return storageManager;
    }

    /**
     * @return 数据上传的url链接
     */
    @Override
    public String getUploadDataUrl() {
        // The debug switch takes priority over Config. With debug on, the test-env flag picks
        // between the two debug endpoints. With debug off, the Config URL is returned, which is
        // null before startInitialization.
        if (getServerDebugOpen()) {
            return isServerDebugTestEnv() ? "https://test-debug.analytics.example/plain" : "https://debug.analytics.example/plain";
        } else {
            return this.config.uploadDataUrl;
        }
    }

    @Override
    public boolean isAutoFetchLocationEnabled() {
        return this.config.autoFetchLocation;
    }

    @Override
    public boolean isBaseMode() {
        return this.baseMode;
    }

    /**
     * 是否是简单模式。
     *
     * @return true 简单模式；false 完整模式。
     */
    public boolean isEasyMode() {
        return this.easyMode;
    }

    /**
     * @return 是否开启立即调试模式。
     */
    @Deprecated
    public boolean isImmediateDebugMode() {
        return false;
    }

    @Override
    public boolean isInGDPR() {
        // Fixed in the constructor and changed only by resetPermissionRelated; it is not
        // recomputed when privacy controls or base mode change.
        return inGdpr;
    }

    /**
     * 运行在主进程
     */
    @Override
    public boolean isInMainProcess() {
        return mainProcess;
    }

    @Override
    public boolean isInitialized() {
        // True only when all three parts are ready: Config has key, password, RSA key and a
        // positive encrypt version, and both the storage and switcher managers report initialized.
        return this.config.isInitialized() && this.storageManager.isInitialized() && this.switcherManager.isInitialized();
    }


    /**
     * 是否为主进程。
     *
     * @return true 如果运行在App主进程；false 如果运行在子进程。
     */
    public boolean isMainProcess() {
        return isInMainProcess();
    }

    @Override
    public boolean isPrivacyControlOn(PrivacyControl controller) {
        // In base mode only C_GID shows its stored value and every other control reports false.
        // For example, with all controls true in base mode, C_GID gives true and the rest give
        // false.
        if (isBaseMode()) {
            switch (controller) {
                case C_GID:
                    return privacyControls[controller.ordinal()];
                default:
                    return false;
            }
        } else {
            return privacyControls[controller.ordinal()];
        }
    }

    // 非基础模式下的内部开关也可以使用该方法
    public boolean isPrivacyControlOnInternal(PrivacyControl controller) {
        // Ignores base mode and returns the stored value for any control.
        return privacyControls[controller.ordinal()];
    }

    @Deprecated
    public boolean isPrivacyControllOn(PrivacyControl controller) {
        return isPrivacyControlOn(controller);
    }


    /**
     * 是否发送进程信息
     *
     * @return report process flag
     */
    public boolean isReportProcessEnv() {

        return reportProcessEnv;
    }

    /**
     * Reads the same SERVER_DEBUG_SWITCH key as getServerDebugOpen but keeps its own cache, which
     * setServerDebugOpen does not update once it is set.
     */
    public boolean isServerDebugActive() {
        if (this.serverDebugActive == null) {
            if (this.storageManager == null || !this.storageManager.isInitialized()) {
                return false;
            }
            this.serverDebugActive = Boolean.valueOf(this.storageManager.getPrivatizedStorage().get("SERVER_DEBUG_SWITCH", "false"));
        }

        return this.serverDebugActive;
    }

    /**
     * 获取功能开关，仅由云控制的开关以云控结果为准。
     *
     * @return true 如果打开；false 如果没打开。
     */
    @Override
    public boolean isSwitchOn(Switcher switcher) {
        // Cloud-control-only switchers never consult SwitcherManager. APP_LIST comes from the
        // cloud control center, LOCATION from emergency control, and any other cloud-only switcher
        // reports false.
        if (switcher.isCloudControlOnly()) {
            if (switcher == Switcher.APP_LIST) {
                return getCloudControlCenter().isAppListOn();
            } else if (switcher == Switcher.LOCATION) {
                return getEmergencyCloudControl().isLocaltionOn();
            } else {
                return false;
            }
        }
        return switcherManager.isSwitchOn(switcher);
    }

    public boolean isTeemoProcess() {
        // Returning false here makes the constructor use ActivityLifecycleListener.
        return false;
    }

    /**
     * 是否使用测试环境。
     */
    @Override
    public boolean isTestEnvironment() {
        return this.config.testEnvironment;
    }

    /**
     * 设备信息短周期刷新回调
     */
    @Override
    public void onDeviceShortRefreshCallback() {
        TraceManager.flushTraces();
    }

    public void register(String method, IContentProviderPlugin plugin) {
        // Registering the same method again replaces the earlier plugin, because the map keeps one
        // plugin per method name.
        this.contentProviderPlugins.put(method, plugin);
    }

    /**
     * GDPR status is recomputed only outside base mode and only while C_GID is on. In every other
     * case inGdpr keeps its previous value instead of becoming false.
     */
    public void resetPermissionRelated() {
        if (!baseMode) {
            if (isPrivacyControlOn(PrivacyControl.C_GID)) {
                this.inGdpr = GDPRManager.isInGDPR(context);
            }
        }
    }

    public void setAllPrivacyControlls(boolean controll) {
        // Sets every control to the same value; inGdpr is not recomputed, so call
        // resetPermissionRelated if it should follow.
        Arrays.fill(privacyControls, controll);
    }

    public void setBaseMode(boolean baseMode) {
        // This changes only the flag; inGdpr and the stored privacy controls stay as they are.
        this.baseMode = baseMode;
    }

    public void setPrivacyControll(PrivacyControl controller, boolean controll) {
        // controller.ordinal() indexes the array, so the array must cover every PrivacyControl.
        this.privacyControls[controller.ordinal()] = controll;
    }

    public void setPrivacyControls(boolean controll, PrivacyControl... controllers) {
        // Each listed control gets the same value; an empty varargs call changes nothing.
        for (PrivacyControl controller : controllers) {
            this.privacyControls[controller.ordinal()] = controll;
        }
    }

    /**
     * Refused with an error log while storage is uninitialized. Otherwise it updates the cache and
     * stores "true" or "false", which getServerDebugOpen reads back after a restart.
     */
    public void setServerDebugOpen(boolean open) {
        if (this.storageManager == null || !this.storageManager.isInitialized()) {
            TeemoLog.e("TeemoContext", "You can't change the debug state now!");
            return;
        }
        this.serverDebugOpen = open;
        this.storageManager.getPrivatizedStorage().add("SERVER_DEBUG_SWITCH", String.valueOf(this.serverDebugOpen));
    }

    /**
     * Same rule as setServerDebugOpen, but for SERVER_DEBUG_ENV_SWITCH, which isServerDebugTestEnv
     * reads.
     */
    public void setServerDebugTestEnv(boolean open) {
        if (this.storageManager == null || !this.storageManager.isInitialized()) {
            TeemoLog.e("TeemoContext", "You can't change the debug test env state now!");
            return;
        }
        this.serverDebugTestEnv = open;
        this.storageManager.getPrivatizedStorage().add("SERVER_DEBUG_ENV_SWITCH", String.valueOf(this.serverDebugTestEnv));
    }

    @Override
    public void startInitialization() {
        // Config runs first so URLs and keys are resolved, then storage, then switchers;
        // isInitialized needs all three.
        this.config.startInitialization();
        this.storageManager.startInitialization();
        this.switcherManager.startInitialization();
    }

    public void switchOff(boolean cache, Switcher... switchers) {
        // The cache flag and switchers go unchanged to SwitcherManager.
        switcherManager.switchOff(cache, switchers);
    }

    public void switchOn(boolean cache, Switcher... switchers) {
        switcherManager.switchOn(cache, switchers);
    }

    /**
     * ContentProvider插件
     */
    public interface IContentProviderPlugin {
        /**
         * @param teemoContext 调用方的teemoContext
         * @param method       方法名，用于查找插件
         * @param arg          参数
         * @param extras       额外数据
         */
        Bundle call(TeemoContext teemoContext, String method, String arg, Bundle extras);
    }

    /**
     * Called on the init thread with the new context, before device info registration and observer
     * notification.
     */
    public interface TeemoContextInitializer {
        void onInitialized(TeemoContext context);
    }

    /**
     * Collects settings for createInstance. context and teemoContextHolder are required at
     * construction, and all other fields are optional with the defaults shown.
     */
    public static class Builder {
        final Context context;
        final ITeemoContextHolder teemoContextHolder;
        /**
         * Copied into Config.autoFetchLocation by the constructor; setAllowAutoFetchLocation can
         * change it later.
         */
        boolean enableAutoFetchLocation = true; //默认开启采用地址功能
        String appKey;

        String appPassword;
        String rsaKey;
        short encryptVersion;
        String abSdkAesKey;
        byte abSdkAesVersion;
        boolean inMainProcess;
        /**
         * Becomes the context's easyMode flag.
         */
        boolean debugEnvSyncMode;
        boolean baseMode;
        Gid.GidProvider gidProvider;
        Gid.GidChangedCallback gidChangedCallback;
        Mdid.MdidChangedCallback mdidChangedCallback;
        Collector<Activity, ActivityParam> activityParamCollector;
        EventTracker eventTracker;
        PageLifecycle<ObserverAtom<ActivityParam>> activityTask;
        PageLifecycle<ObserverAtom<ActivityParam>> activityPageInscriber;
        PageTracker pageTracker;
        // true 测试环境，false 正式环境
        boolean inTest;
        /**
         * Passed to SwitcherManager as its default switcher values.
         */
        ArrayMap<Switcher, Boolean> switcherDefaultValues;
        TeemoContextInitializer initializer;
        /**
         * Null means PrivacyControl defaults are used; see the constructor.
         */
        boolean[] privacyControls = null;
        /**
         * 敏感字段的加密方式，参考 {@link SensitiveData}
         */
        int[] sensitiveDataControls = null;
        /**
         * 是否发送进程信息
         */
        boolean reportProcessEnv = false;

        public Builder(Context context, ITeemoContextHolder teemoContextHolder) {
            this.context = context;
            this.teemoContextHolder = teemoContextHolder;
        }

        public Builder setActivityPageInscriber(PageLifecycle<ObserverAtom<ActivityParam>> activityPageInscriber) {
            this.activityPageInscriber = activityPageInscriber;
            return this;
        }

        public Builder setActivityParamCollector(Collector<Activity, ActivityParam> activityParamCollector) {
            this.activityParamCollector = activityParamCollector;
            return this;
        }

        public Builder setActivityTask(PageLifecycle<ObserverAtom<ActivityParam>> activityTask) {
            this.activityTask = activityTask;
            return this;
        }

        /**
         * 应用key。
         *
         * @param appKey          应用的key。
         * @param appPassword     应用的app_password[服务端配置]。
         * @param rsaKey          Rabbit 用来加密的公钥（base 64 encoded）
         * @param encryptVersion  加密版本
         * @param abSdkAesKey     终端加密密钥key
         * @param abSdkAesVersion 加密解密算法版本
         * @return Builder相关build
         */
        public Builder setAppKeys(String appKey, String appPassword, String rsaKey, short encryptVersion, String abSdkAesKey, byte abSdkAesVersion) {
            this.appKey = appKey;
            this.appPassword = appPassword;
            this.rsaKey = rsaKey;
            this.encryptVersion = encryptVersion;
            this.abSdkAesKey = abSdkAesKey;
            this.abSdkAesVersion = abSdkAesVersion;
            return this;
        }

        public Builder setBaseMode(boolean baseMode) {
            this.baseMode = baseMode;
            return this;
        }

        public Builder setDebugEnvSyncMode(boolean debugEnvSyncMode) {
            this.debugEnvSyncMode = debugEnvSyncMode;
            return this;
        }

        @Deprecated
        public Builder setDefaultNetworkSwitcher(boolean defaultNetworkSwitcher) {

            // Deprecated no-op; the argument is ignored.
            return this;
        }

        public Builder setEnableAutoFetchLocation(boolean enableAutoFetchLocation) {
            this.enableAutoFetchLocation = enableAutoFetchLocation;
            return this;
        }

        public Builder setEventTracker(EventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        public Builder setGidChangedCallback(Gid.GidChangedCallback gidChangedCallback) {
            this.gidChangedCallback = gidChangedCallback;
            return this;
        }

        public Builder setGidProvider(Gid.GidProvider gidProvider) {
            this.gidProvider = gidProvider;
            return this;
        }

        public Builder setInMainProcess(boolean inMainProcess) {
            this.inMainProcess = inMainProcess;

            return this;
        }

        public Builder setInTest(boolean inTest) {
            this.inTest = inTest;
            return this;
        }


        public Builder setInitializer(TeemoContextInitializer initializer) {
            this.initializer = initializer;
            return this;
        }

        public Builder setMdidChangedCallback(Mdid.MdidChangedCallback mdidChangedCallback) {
            this.mdidChangedCallback = mdidChangedCallback;
            return this;
        }

        public Builder setPageTracker(PageTracker pageTracker) {
            this.pageTracker = pageTracker;
            return this;
        }

        /**
         * The array is copied at setup, so later changes to it do not reach the context. Its
         * length should match PrivacyControl. When it is null at setup(), the default privacy
         * controls are used.
         */
        public Builder setPrivacyControll(boolean[] privacyControls) {
            // Only the reference is stored here; the constructor does the copy when setup() runs.
            this.privacyControls = privacyControls;
            return this;
        }

        /**
         * @param reportProcessEnv 是否发送进程信息。
         * @return Builder
         */
        public Builder setReportProcessEnv(boolean reportProcessEnv) {
            this.reportProcessEnv = reportProcessEnv;
            return this;
        }

        /**
         * 设置敏感字段的加密方式，参考 {@link SensitiveData}
         *
         * @param sensitiveDataControls 表示敏感信息的配置。<br/>
         *                              数组顺序针对每种敏感信息；<br/>
         *                              数组的长度必须和 {@link SensitiveData} 一致，数组每项值为 {@link SensitiveDataControl} 的序号。
         */
        public Builder setSensitiveDataControl(int[] sensitiveDataControls) {
            // Only the reference is kept until setup(), so changes to the array before setup()
            // still take effect.
            this.sensitiveDataControls = sensitiveDataControls;
            return this;
        }

        /**
         * The map is passed as-is to SwitcherManager when setup() builds the context.
         */
        public Builder setSwitcherDefaultValue(ArrayMap<Switcher, Boolean> switcherDefaultValue) {
            this.switcherDefaultValues = switcherDefaultValue;
            return this;
        }

        /**
         * @return 配置完成后返回TeemoContext对象。
         */
        public TeemoContext setup() {
            // Each call builds a new context and replaces the holder published in contextHolder
            // and on the provider.
            return TeemoContext.createInstance(this);
        }
    }

    /**
     * 静态信息，SDK启动前就确定的信息。
     */
    private class Config implements Initializer {
        /**
         * Starts true but is always overwritten right after construction with the builder's
         * enableAutoFetchLocation.
         */
        private boolean autoFetchLocation = true;
        private String appKey;
        private String appPassword;
        private String rsaKey;
        private short encryptVersion;
        private String abSdkAesKey;
        private byte abSdkAesVersion;
        private boolean testEnvironment;
        /**
         * All four URLs stay null until startInitialization chooses the test or production set.
         */
        private String uploadDataUrl;
        private String cloudControlUrl;
        private String emergencyCloudControlUrl;
        private String queryGidInfoUrl;

        /**
         * Only credentials and the test flag are copied; the URLs and resource fallbacks are set
         * later in startInitialization.
         */
        Config(Builder builder) {
            this.appKey = builder.appKey;
            this.appPassword = builder.appPassword;
            this.rsaKey = builder.rsaKey;
            this.encryptVersion = builder.encryptVersion;
            this.abSdkAesKey = builder.abSdkAesKey;
            this.abSdkAesVersion = builder.abSdkAesVersion;
            this.testEnvironment = builder.inTest;
        }

        @Override
        public boolean isInitialized() {
            // The AES key and version are not checked, so missing AES settings never block
            // initialization.
            return !TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(this.appPassword) && !TextUtils.isEmpty(this.rsaKey) && encryptVersion > 0;
        }

        @Override
        public void startInitialization() {
            // testEnvironment selects between the test and production endpoints and resource
            // names, and both branches apply the same fallback rules.
            if (testEnvironment) {
                this.uploadDataUrl = "http://test.analytics.example/plain";
                this.cloudControlUrl = "http://test.analytics.example/control?app_key=%s&app_version=%s&sdk_version=%s";
                this.emergencyCloudControlUrl = "http://test.analytics.example/urgent_control?app_key=%s";
                this.queryGidInfoUrl = "https://test-gid.analytics.example/info/sdk/query";

                final Resources resources = context.getResources();

                // If any one of the four credentials is missing, all four are replaced from
                // resources. For example, a valid key with encryptVersion 0 still loses the
                // builder's key.
                if (TextUtils.isEmpty(this.appKey) || TextUtils.isEmpty(this.appPassword) || TextUtils.isEmpty(this.rsaKey) || encryptVersion <= 0) {
                    this.appKey = resources.getString(R.string.teemo_test_app_key);
                    this.appPassword = resources.getString(R.string.teemo_test_app_password);
                    this.rsaKey = resources.getString(R.string.teemo_test_rsa_key);
                    this.encryptVersion = (short) resources.getInteger(R.integer.teemo_test_et_version);
                }

                // The AES pair is taken from resources when either part is missing. If getString
                // succeeds and getInteger throws, the key is replaced while the version keeps its
                // old value.
                if (TextUtils.isEmpty(this.abSdkAesKey) || abSdkAesVersion <= 0) {
                    try {
                        this.abSdkAesKey = resources.getString(R.string.teemo_test_ab_aes_key);
                        this.abSdkAesVersion = (byte) resources.getInteger(R.integer.teemo_test_ab_aes_version);
                    } catch (Exception e) {
                        // 资源未配置时忽略
                    }
                }
            } else {
                this.uploadDataUrl = System.getProperty("stub.analytics.url", "https://analytics.example") + "/plain";
                this.cloudControlUrl = "https://analytics.example/control?app_key=%s&app_version=%s&sdk_version=%s";
                this.emergencyCloudControlUrl = "https://analytics.example/urgent_control?app_key=%s";
                this.queryGidInfoUrl = "https://gid.analytics.example/info/sdk/query";

                final Resources resources = context.getResources();

                // Same all-or-nothing credential fallback as the test branch, using the production
                // resource names.
                if (TextUtils.isEmpty(this.appKey) || TextUtils.isEmpty(this.appPassword) || TextUtils.isEmpty(this.rsaKey) || encryptVersion <= 0) {
                    this.appKey = resources.getString(R.string.teemo_app_key);
                    this.appPassword = resources.getString(R.string.teemo_app_password);
                    this.rsaKey = resources.getString(R.string.teemo_rsa_key);
                    this.encryptVersion = (short) resources.getInteger(R.integer.teemo_et_version);
                }

                // Resource errors are ignored here just as in the test branch, which may leave the
                // AES pair partly replaced.
                if (TextUtils.isEmpty(this.abSdkAesKey) || abSdkAesVersion <= 0) {
                    try {
                        this.abSdkAesKey = resources.getString(R.string.teemo_ab_aes_key);
                        this.abSdkAesVersion = (byte) resources.getInteger(R.integer.teemo_ab_aes_version);
                    } catch (Exception e) {
                        // 资源未配置时忽略
                    }
                }
            }
            // Logs the resolved app key and the mode, t for test and n for production, once the
            // URLs and fallbacks are set.
            TeemoLog.i("TeemoContext", "Start with AppKey: %s%s", this.appKey, testEnvironment ? " in mode t" : " in mode n");
        }
    }
}
