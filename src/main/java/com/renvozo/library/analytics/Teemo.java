package com.renvozo.library.analytics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.logging.LogLevel;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.gid.GidBaseResult;
import com.renvozo.library.analytics.gid.GidExtendResult;
import com.renvozo.library.analytics.gid.GidHelper;
import com.renvozo.library.analytics.gid.GidRelatedInfo;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.db.GeoLocationInfo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.utils.TeemoInternalTrackUtils;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.renvozo.library.analytics.provider.TeemoAgent;
import com.renvozo.library.analytics.provider.DeviceIdAgent;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Static entry point of the SDK. Every call routes through getAgent(), and almost all of them go
 * through checkNotNull first, so before Config.start() has built an agent they log, report the
 * miss and return a neutral value rather than throwing.
 */
public class Teemo {

    private static final String TAG = "Teemo";

    public static final String EVENT_ID_START_LAUNCH = "app_start";

    public static final String EVENT_ID_STOP_LAUNCH = "app_end";

    public static final int PAGE_RECORD_TAG_OFF = 0;

    public static final int PAGE_RECORD_TAG_INTERFACE = 1;

    public static final int PAGE_RECORD_TAG_ANNOTATION = 16;

    public static final int PAGE_RECORD_TAG_CLASS = 256;

    /**
     * Equals INTERFACE | ANNOTATION | CLASS (1 + 16 + 256 = 273), so the tags work as bit flags
     * and can be combined.
     */
    public static final int PAGE_RECORD_TAG_ALL = 273;

    public static final int TI_INFO_UPDATE_TYPE_OVERRIDE = 1;

    public static final int TI_INFO_UPDATE_TYPE_APPEND = 2;

    /**
     * Returns the version of Teemo SDK<br>
     *
     * @return version of Teemo SDK
     */
    public static String getVersionName() {
        return "6.2.1";
    }

    /**
     * Returns the version code of Teemo SDK<br>
     *
     * @return version code of Teemo SDK
     */
    public static int getVersionCode() {
        return 60208;
    }

    /**
     * Get current device id string.
     *
     * @return device id string, the default is empty string
     */
    public static String getGid() {
        // getGid can be called before init finishes, so it falls back to the provider's context
        // when TeemoContext is not there yet.
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            TeemoLog.w("Teemo_getGid", "getAgent == null");
            EventContentProvider provider = EventContentProvider.gInstance;
            // Both lookups can come back null. The result is then "" rather than null, so callers
            // never need a null check.
            return provider != null ? getGid(provider.getContext()) : "";
        }
        return getGid(teemoContext.getContext());
    }

    /**
     * Get current device id string.
     *
     * @param context Application Context
     * @return device id string, the default is empty string
     */
    public static String getGid(final Context context) {
        // With no agent, the cached gid is read straight from storage through the context. With a
        // null context this returns "".
        DeviceIdAgent deviceIdAgent = getAgent();
        if (deviceIdAgent == null) {
            return context != null ? GidHelper.getQuickGidCache(context) : "";
        }
        String deviceId = deviceIdAgent.getDeviceId();
        return deviceId == null ? "" : deviceId;
    }

    /**
     * Get current OAID.
     *
     * @return get oaid, this is not null
     */
    public static String getOaid() {
        // The reason for a failure is kept only for the log line. Every path that fails returns
        // "".
        String info = null;
        if (TeemoContext.instance() == null) {
            info = "teemoContext == null";
        } else {
            DeviceIdAgent deviceIdAgent = getAgent();
            if (deviceIdAgent != null) {
                String oaid = deviceIdAgent.getOaid();
                return oaid == null ? "" : oaid;
            } else {
                info = "getAgent == null";
            }
        }
        TeemoLog.w("Teemo_getOaid", info);
        return "";
    }

    /**
     * 获取 id 相关的缓存信息
     *
     * @return id 相关的缓存信息
     */
    public static GidRelatedInfo getGidRelatedInfo() {
        // On failure this returns an empty GidRelatedInfo, never null, so callers can read fields
        // without a check.
        if (!checkNotNull("getGidRelatedInfo")) {
            return new GidRelatedInfo();
        }
        // checkNotNull has just confirmed that getAgent() is non-null. The same holds for every
        // other getAgent() call that comes after a passing checkNotNull.
        GidRelatedInfo gidRelatedInfo = getAgent().getGidRelatedInfo();
        return gidRelatedInfo == null ? new GidRelatedInfo() : gidRelatedInfo;
    }

    /**
     * 获取最新版本的 gid 扩展数据
     *
     * @param updateData 是否在有缓存相关数据的情况下继续请求更新
     * @param actions    调用者对扩展数据的需求信息
     * @return 最新扩展数据
     */
    @Nullable
    public static GidExtendResult getGidExtend(boolean updateData, @Nullable String... actions) {
        // Goes through TeemoContext instead of the agent, so the only precondition is that the
        // context exists. When it does not, an empty result is returned even though the method is
        // marked @Nullable.
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            TeemoLog.w("Teemo_getGidExtend", "teemoContext == null");
            return new GidExtendResult();
        } else {
            return GidHelper.syncGetGidExtendData(teemoContext, updateData, actions);
        }
    }

    /**
     * Returns 0 when the SDK has not been initialized.
     */
    public static int getGidStatus() {
        if (!checkNotNull("getGidStatus")) {
            return 0;
        }
        return getAgent().getGidStatus();
    }

    public static void setStartSource(String openSource, String screenNet,
                                      String referrerJson, String launchSource) {
        // The "$1" and "$2" suffixes tell the two overloads apart in the log tag and in the
        // internal track report.
        if (!checkNotNull("setStartSource$1")) {
            return;
        }
        getAgent().logUnsupportedEvent(openSource, screenNet,
                referrerJson, launchSource);
    }

    public static void setStartSource(Uri uri) {
        if (!checkNotNull("setStartSource$2")) {
            return;
        }
        getAgent().handleUri(uri);
    }

    public static void setAppLanguageEnum(String lan) {
        if (!checkNotNull("setAppLanguage")) {
            return;
        }
        getAgent().setExtra(lan);
    }

    /**
     * Kept only for API compatibility. The coordinates are ignored; use setGeoLocationInfo
     * instead.
     */
    @Deprecated
    public static void setLocation(double latitude, double longitude) {
    }

    public static void setGeoLocationInfo(GeoLocationInfo geoLocationInfo) {
        if (!checkNotNull("setGeoLocationInfo")) {
            return;
        }
        getAgent().setGeoLocation(geoLocationInfo);
    }

    public static void setChannel(String channel) {
        if (!checkNotNull("setChannel")) {
            return;
        }
        getAgent().setChannel(channel);
    }

    public static void setAbCodes(String abCodes) {
        if (!checkNotNull("setAbCodes")) {
            return;
        }
        getAgent().setAbCodes(abCodes);
    }

    public static void setUserId(String userId) {
        if (!checkNotNull("setUserId")) {
            return;
        }
        getAgent().setUid(userId);
    }

    public static void setAdvertising(String adcode) {
        if (!checkNotNull("setAdvertising")) {
            return;
        }
        getAgent().setAdvertisingId(adcode);
    }

    public static void setPackageDigits(String digits) {
        if (!checkNotNull("setPackageDigits")) {
            return;
        }
        getAgent().setPackageDigits(digits);
    }

    public static void setGidExtendResult(@NonNull final String key, @Nullable final JSONObject gidExtendData) {
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            TeemoLog.w("Teemo_setGidExtendResult", "teemoContext == null");
            return;
        }
        GidHelper.setGidExtendResult(teemoContext, key, gidExtendData);
    }

    /**
     * The caller must use the returned result. When the context is missing it is a default
     * GidBaseResult, never null.
     */
    @CheckResult
    @NonNull
    public static GidBaseResult setGidExtendResultSync(@NonNull final String key, @Nullable final JSONObject gidExtendData) {
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            TeemoLog.w("Teemo_setGidExtendResultSync", "teemoContext == null");
            return new GidBaseResult();
        }
        return GidHelper.setGidExtendResultSync(teemoContext, key, gidExtendData);
    }

    /**
     * True only when both the agent and TeemoContext exist. On false it logs an error and also
     * reports an internal track event tagged with methodName, so every failed call is recorded.
     */
    private static boolean checkNotNull(String methodName) {
        if (getAgent() == null || TeemoContext.instance() == null) {
            TeemoLog.e(TAG + "_" + methodName, "getAgent == null");
            TeemoInternalTrackUtils.trackStaticMethodAgentNull(methodName + " getAgent == null");
            return false;
        }
        return true;
    }

    /**
     * 设置Matrix Event点击统计事件<br>
     *
     * @param targetApp
     *            广告目标内部包名，唯一标识，不为空
     * @param descExtra
     *            自定义扩展信息，自定义数据 非必填
     * @param creativeId
     *            创意ID，不为空
     * @param clickType
     *            点击类型
     */
    public static boolean setMatrixClick(@NonNull String targetApp, String descExtra, @NonNull String creativeId, int clickType) {
        // Unlike setMatrixExp, a failed check here also logs a warning under the plain TAG.
        if (!checkNotNull("setMatrixClick")) {
            TeemoLog.w(TAG, "!checkNotNull(\"setMatrixClick\")");
            return false;
        }
        // Both ids are required, and empty strings are rejected just like nulls. descExtra may be
        // null.
        if (TextUtils.isEmpty(targetApp) || TextUtils.isEmpty(creativeId)) {
            TeemoLog.w(TAG, "targetApp or creativeId isEmpty");
            return false;
        }
        // clickType is sent as its decimal string, for example 2 becomes "2".
        getAgent().reportDiversionClick(targetApp, descExtra, creativeId, String.valueOf(clickType));
        return true;
    }

    /**
     * 设置Matrix Event曝光统计事件<br>
     *
     * @param targetApp
     *            广告目标内部包名，唯一标识，不为空
     * @param descExtra
     *            自定义扩展信息，自定义数据 非必填
     * @param creativeId
     *            创意ID，不为空
     * @param exposureType
     *            曝光类型
     */
    public static boolean setMatrixExp(@NonNull String targetApp, String descExtra, @NonNull String creativeId, int exposureType) {
        if (!checkNotNull("setMatrixExp")) {
            return false;
        }
        // Same rule as in setMatrixClick: targetApp and creativeId must be non-empty, and
        // exposureType is sent as a string.
        if (TextUtils.isEmpty(targetApp) || TextUtils.isEmpty(creativeId)) {
            TeemoLog.w(TAG, "targetApp or creativeId isEmpty");
            return false;
        }
        getAgent().reportDiversionExposure(targetApp, descExtra, creativeId, String.valueOf(exposureType));
        return true;
    }

    /**
     * 开始追踪新的业务流程<br>
     *
     * @param flag      业务流程标志<br>
     * @param path      业务流程路径<br>
     * @param extraInfo 业务流程的附加信息<br>
     */
    public static void beginTraceInfo(String flag, String path, String extraInfo) {
        if (!checkNotNull("beginTraceInfo")) {
            return;
        }
        // The false flag starts a new trace, and OVERRIDE replaces any existing info. The update
        // overloads pass true instead.
        getAgent().beginTrace(flag, path, extraInfo, false, TI_INFO_UPDATE_TYPE_OVERRIDE);
    }

    /**
     * 更新当前追踪的业务流程<br>
     *
     * @param flag      业务流程标志<br>
     * @param path      业务流程路径<br>
     * @param extraInfo 业务流程的附加信息<br>
     */
    public static void updateTraceInfo(String flag, String path, String extraInfo) {
        // Defaults to OVERRIDE. Use the four-argument overload with TI_INFO_UPDATE_TYPE_APPEND to
        // add to the existing info instead.
        updateTraceInfo(flag, path, extraInfo, TI_INFO_UPDATE_TYPE_OVERRIDE);
    }

    /**
     * 更新当前追踪的业务流程<br>
     *
     * @param flag      业务流程标志<br>
     * @param path      业务流程路径<br>
     * @param extraInfo 业务流程的附加信息<br>
     * @param type      更新方式，{@code Teemo#TI_INFO_UPDATE_TYPE_OVERRIDE}覆盖旧数据，{@code Teemo#TI_INFO_UPDATE_TYPE_APPEND}追加新数据<br>
     */
    public static void updateTraceInfo(String flag, String path, String extraInfo, int type) {
        if (!checkNotNull("updateTraceInfo")) {
            return;
        }
        getAgent().beginTrace(flag, path, extraInfo, true, type);
    }

    /**
     * 结束追踪当前的业务流程<br>
     *
     * @param extraInfo ：附加信息
     */
    public static int endTraceInfo(String... extraInfo) {
        // Returns 0 when the SDK has not been initialized.
        if (!checkNotNull("endTraceInfo")) {
            return 0;
        }
        return getAgent().endTrace(extraInfo);
    }

    /**
     * 清除当前正在追踪的业务流程<br>
     */
    public static int clearTraceInfo() {
        if (!checkNotNull("clearTraceInfo")) {
            return 0;
        }
        return getAgent().endTraceWithFlush();
    }

    /**
     * Notifies the SDK that the process is about to be killed.<br>
     */
    public static void onKillProcess() {
        if (!checkNotNull("onKillProcess")) {
            return;
        }
        // This is the only action taken on kill, so process-kill handling lives entirely in the
        // agent's handleCrash.
        getAgent().handleCrash();
    }

    /**
     * Returns whether the Teemo SDK is in the initialized finish state.<br>
     *
     * @return If true is returned, the initialized state is complete
     */
    public static boolean isInitialized() {
        // "Initialized" here means only that TeemoContext exists. The agent is not checked, so
        // checkNotNull can still fail after this returns true.
        return TeemoContext.instance() != null;
    }

    /**
     * Builder for the SDK options. It is created by Teemo.setup() and consumed once by start().
     * The fields are package-private so the clients can read them directly.
     */
    public static class Config {

        final Application mApplication;
        LogLevel mBaseModuleLogConsoleLevel = null;
        LogLevel mLogConsoleLevel = LogLevel.OFF;
        @Deprecated
        LogLevel mLogFileLevel = LogLevel.OFF;
        String mAppKey;
        String mAppPassword;
        String mChannel;
        String mRsaKey;
        String mDigits;
        String mAdID;
        String mUserId;
        short mEncryptVersion;
        //默认全开
        int mActivityPageRecordTag = PAGE_RECORD_TAG_ALL;
        SessionListener mSessionListener;
        ITeemoHolder mTeemoHolder;
        GidChangedListener mGidChangedListener;
        Mdid.MdidChangedCallback mdidChangedCallback;
        boolean mAllowAutoFetchLocation = true;
        HashMap<String, String> mAppGlobalParams;
        boolean mIsReportProcessEnv;
        boolean mInTest;
        @Deprecated
        boolean mDefaultNetworkSwitcher = true;
        ArrayMap<Switcher, Boolean> mSwitcherDefaultValues = new ArrayMap<>(8);
        boolean mIsEasyMode;
        String mAbSdkAesKey;
        byte mAbSdkAesVersion;
        boolean mIsBaseMode;

        /**
         * Both arrays are indexed by enum ordinal, so their lengths follow the enum sizes.
         * Reordering PrivacyControl or SensitiveData changes which slot each entry maps to.
         */
        boolean[] privacyControls = new boolean[PrivacyControl.values().length];
        /**
         * Each slot holds a SensitiveDataControl ordinal. An untouched slot stays 0, which is the
         * first constant of that enum.
         */
        int[] sensitiveDataControl = new int[SensitiveData.values().length];

        Config(Application app) {
            mIsEasyMode = true;
            mApplication = app;
            mTeemoHolder = null;
            mAppGlobalParams = null;
            mSessionListener = null;
            mIsReportProcessEnv = false;
            mInTest = false;
            mIsBaseMode = false;
            // The network switcher defaults to on. It can be overridden later with
            // setDefaultNetworkSwitcher or setSwitcherDefaultValue.
            mSwitcherDefaultValues.put(Switcher.NETWORK, true);
            // Fills privacyControls with the SDK defaults. The enable and disable calls then
            // change individual entries.
            PrivacyControl.setDefaultPrivacyControls(privacyControls);
        }

        public Config setLogConsoleLevel(LogLevel level) {
            mLogConsoleLevel = level;
            return this;
        }

        public Config setBaseModuleLogConsoleLevel(LogLevel level) {
            mBaseModuleLogConsoleLevel = level;
            return this;
        }

        /**
         * @deprecated
         *
         * @param level AnalyticsLogLevel instance
         * @return Teemo.Config
         */
        @Deprecated
        public Config setLogFileLevel(LogLevel level) {
            mLogFileLevel = level;
            return this;
        }

        /**
         * 设置App Key和App Password的AES加密者版本号<br>
         *
         * @param appKey         App Key<br>
         * @param appPassword    App Password<br>
         * @param rsaKey         ab_sdk的渠道rsa公钥  <br>
         * @param encryptVersion ab_sdk的渠道rsa公钥的version  <br>
         * @param abSdkAesKey    ab_sdk的aes_key本地内容  <br>
         * @param abSdkAesVerion ab_sdk的aes_key本地的version  <br>
         * @return Teemo.Config
         */
        public Config setAppKeys(String appKey, String appPassword, String rsaKey, short encryptVersion
                , String abSdkAesKey, byte abSdkAesVerion) {
            mAppKey = appKey;
            mAppPassword = appPassword;
            mRsaKey = rsaKey;
            mEncryptVersion = encryptVersion;
            mAbSdkAesKey = abSdkAesKey;
            mAbSdkAesVersion = abSdkAesVerion;
            return this;
        }

        /**
         * 设置 gid 变化的监听<br>
         * @return Teemo.Config
         */
        public Config setGidChangedListener(GidChangedListener callback) {
            mGidChangedListener = callback;
            return this;
        }


        /**
         * 设置 mdid 变化的回调<br>
         * @return Teemo.Config
         */
        public Config setMdidChangedCallback(Mdid.MdidChangedCallback callback) {
            mdidChangedCallback = callback;
            return this;
        }

        /**
         * 配置包名后面一段数字，用来区分高低版本的<br>
         *
         * @param digits 配置包名后面一段数字，用来区分高低版本的<br>
         * @return Teemo.Config
         */
        public Config setPackageDigits(String digits) {
            mDigits = digits;
            return this;
        }

        /**
         * 配置渠道<br>
         *
         * @param channel 指定渠道<br>
         * @return Teemo.Config
         */
        public Config setChannel(String channel) {
            mChannel = channel;
            return this;
        }

        /**
         * 配置adcode<br>
         *
         * @param adcode adcode<br>
         * @return Teemo.Config
         */
        public Config setAdvertising(String adcode) {
            mAdID = adcode;
            return this;
        }

        /**
         * 配置userId<br>
         *
         * @param userId userId<br>
         * @return Teemo.Config
         */
        public Config setUserId(String userId) {
            mUserId = userId;
            return this;
        }

        /**
         * 配置启动activity页面记录条件标识<br>
         *
         * @param tag 用来标识页面启动标识,默认全部打开<br>
         * @return Teemo.Config
         */
        public Config setActivityPageRecordTag(int tag) {
            mActivityPageRecordTag = tag;
            return this;
        }

        /**
         * 配置自定义的session状态监听处理类<br>
         *
         * @param sessionListener 自定义的session状态监听处理类<br>
         * @return Teemo.Config
         */
        public Config setSessionListener(SessionListener sessionListener) {
            mSessionListener = sessionListener;
            return this;
        }

        /**
         * 替换TeemoHolder
         *
         * @param teemoHolder teemo持有者<br>
         * @return Teemo.Config
         */
        public Config setTeemoHolder(ITeemoHolder teemoHolder) {
            mTeemoHolder = teemoHolder;
            return this;
        }

        /**
         * 用来标识是否允许自动获取设备位置<br>
         *
         * @param allowAutoFetch 是否允许自动获取地理位置<br>
         * @return Teemo.Config
         */
        public Config setAllowAutoFetchLocation(boolean allowAutoFetch) {
            mAllowAutoFetchLocation = allowAutoFetch;
            return this;
        }

        /**
         * set app global params<br>
         *
         * @param key
         *    key<br>
         * @param value
         *    value<br>
         * @return Teemo.Config
         */
        public Config putGlobalParams(String key, String value) {
            // A pair whose key or value is null or empty is silently dropped. A repeated key
            // overwrites the earlier value. The map is created only when the first valid pair
            // arrives, so it stays null if none is added.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (mAppGlobalParams == null) {
                    mAppGlobalParams = new HashMap<>();
                }
                mAppGlobalParams.put(key, value);
            }
            return this;
        }

        /**
         * 是否上报进程环境参数，默认为false，即不上报 <br>
         *
         * @param isReportProcessEnv
         *    是否上报进程环境参数，默认为false，即不上报 <br>
         * @return Teemo.Config
         */
        public Config setReportProcessEnv(boolean isReportProcessEnv) {
            mIsReportProcessEnv = isReportProcessEnv;
            return this;
        }

        /**
         * 设置是否处于测试环境<br>
         *
         * @param isInTest
         *    是否处于测试环境<br>
         * @return Teemo.Config
         */
        public Config setInTestEnv(boolean isInTest) {
            mInTest = isInTest;
            return this;
        }

        /**
         * 设置网络开关的默认值，等同于以 {@link Switcher#NETWORK} 调用 {@link #setSwitcherDefaultValue(Switcher, boolean)}<br>
         *
         * @param defaultSw
         *    网络开关的默认值<br>
         * @return Teemo.Config
         */
        public Config setDefaultNetworkSwitcher(boolean defaultSw) {
            // Writes to the same map entry as setSwitcherDefaultValue(NETWORK, ...), so whichever
            // of the two is called last wins. The deprecated field mDefaultNetworkSwitcher is not
            // touched.
            mSwitcherDefaultValues.put(Switcher.NETWORK, defaultSw);
            return this;
        }

        /**
         * 设置Teemo Sdk模块开关默认值。
         * @param switcher 要设置默认值的开关
         * @param defaultValue 该开关的默认值
         * @return Teemo.Config
         */
        public Config setSwitcherDefaultValue(Switcher switcher, boolean defaultValue) {
            mSwitcherDefaultValues.put(switcher, defaultValue);
            return this;
        }

        public Config setDebugEnvSyncMode(boolean easyMode) {
            mIsEasyMode = easyMode;
            return this;
        }

        /**
         * 设置是否是基线模式，默认为关闭状态<br>
         *
         * @param isBaseMode 是否是基线模式<br>
         * @return Teemo.Config
         */
        public Config setBaseMode(boolean isBaseMode) {
            mIsBaseMode = isBaseMode;
            return this;
        }

        /**
         * 启用一项权限内容
         *
         * @return Teemo.Config
         */
        public Config enable(PrivacyControl privacyControl) {
            privacyControls[privacyControl.ordinal()] = true;
            return this;
        }

        /**
         * 禁用一项权限内容
         *
         * @return Teemo.Config
         */
        public Config disable(PrivacyControl privacyControl) {
            privacyControls[privacyControl.ordinal()] = false;
            return this;
        }

        /**
         * 禁用所有权限内容
         *
         * @return Teemo.Config
         */
        public Config disableAllPrivacyControlls() {
            Arrays.fill(privacyControls, false);
            return this;
        }

        /**
         * 启用所有权限内容
         *
         * @return Teemo.Config
         */
        public Config enableAllPrivacyControlls() {
            Arrays.fill(privacyControls, true);
            return this;
        }

        /**
         * 设置隐私数据获取类型
         *
         * @param dataType 数据类型
         * @param controlType 控制方式
         * @return Teemo.Config
         */
        public Config setSensitiveDataControl(SensitiveData dataType, SensitiveDataControl controlType) {
            sensitiveDataControl[dataType.ordinal()] = controlType.ordinal();
            return this;
        }

        /**
         * Validates the config and builds the agent. A second call after an agent already exists
         * is a logged no-op, so the config in place stays in effect.
         */
        public void start() {
            if (mApplication == null) {
                throw new InvalidParameterException("mApplication isn't null.");
            }
            // Console and file log levels must stay non-null. The setters accept null, so a null
            // set there only fails here.
            if (mLogConsoleLevel == null || mLogFileLevel == null) {
                throw new InvalidParameterException("LogConsoleLevel and LogFileLevel isn't null.");
            }
            if (Teemo.getAgent() != null) {
                TeemoLog.w(TAG, "repeat call Teemo init! Please check");
                return;
            }
            init(this);
        }
    }


    /**
     * 创建配置对象，配置完成后调用 {@link Config#start()}<br>
     *
     * @param application application对象，不能为空<br>
     * @return Teemo.Config
     */
    public static Config setup(@NonNull Application application) {
        return new Config(application);
    }

    /**
     * Returns stored device information.<br>
     *
     * @return stored device information
     */
    public static JSONObject getStoredDeviceInfo() {
        if (isInitialized()) {
            return EventDeviceInfoHelper.getCopyJSONObject();
        }
        TeemoLog.w(TAG, "teemo is not ready!");
        return new JSONObject();
    }

    /**
     * Report a custom event.
     *
     * @param eventId Custom event ID
     */
    public static void trackEvent(@NonNull String eventId) {
        trackEvent(eventId, (EventParam.Param[]) null);
    }

    /**
     * Report a custom event.
     *
     * @param eventId Custom event ID
     * @param params  Parameters of user define
     */
    public static void trackEvent(@NonNull String eventId, @Nullable EventParam.Param... params) {
        if (!checkNotNull("trackEvent$1")) {
            return;
        }
        getAgent().track(new Event(eventId, 0L, 0, params));
    }

    /**
     * Report a custom event.
     *
     * @param eventId   Custom event ID
     * @param paramKey  Key of user define
     * @param paramData Value of paramKey
     * @throws InvalidParameterException for empty paramKey or paramValue
     */
    public static void trackEvent(@NonNull String eventId, @NonNull String paramKey, @NonNull String paramData) {
        if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramData)) {
            throw new InvalidParameterException("Call this method paramKey and paramValue can't with null!");
        }
        trackEvent(eventId, 0L, new EventParam.Param[]{new EventParam.Param(paramKey, paramData)});
    }

    /**
     * Report a custom event.
     *
     * @param eventId       Custom event ID
     * @param delayTimeSecs Delay send time since current user action
     */
    public static void trackEvent(@NonNull String eventId, long delayTimeSecs) {
        trackEvent(eventId, delayTimeSecs, (EventParam.Param[]) null);
    }

    /**
     * Report a custom event.
     *
     * @param eventId       Custom event ID
     * @param delayTimeSecs Delay send time since current user action
     * @param paramKey      Key of user define
     * @param paramData     Value of paramKey
     * @throws InvalidParameterException for empty paramKey or paramValue
     */
    public static void trackEvent(@NonNull String eventId, long delayTimeSecs, @NonNull String paramKey, @NonNull String paramData) {
        if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramData)) {
            throw new InvalidParameterException("Call this method paramKey and paramValue can't with null!");
        }
        trackEvent(eventId, delayTimeSecs, new EventParam.Param[]{new EventParam.Param(paramKey, paramData)});
    }

    /**
     * Report a custom event.
     *
     * @param eventId       Custom event ID
     * @param delayTimeSecs Delay send time since current user action
     * @param params        Parameters of user define
     */
    public static void trackEvent(@NonNull String eventId, long delayTimeSecs, @Nullable EventParam.Param... params) {
        if (!checkNotNull("trackEvent$2")) {
            return;
        }
        getAgent().track(new Event(eventId, delayTimeSecs, 0, params));
    }

    /**
     * Report a custom event.
     *
     * @param eventId       Custom event ID
     * @param delayTimeSecs Delay send time since current user action
     * @param eventCategory Event category
     * @param params        Parameters of user define
     */
    public static void trackEvent(@NonNull String eventId, long delayTimeSecs, int eventCategory, @Nullable EventParam.Param... params) {
        if (!checkNotNull("trackEvent$3")) {
            return;
        }
        getAgent().track(new Event(eventId, delayTimeSecs, eventCategory, params));
    }

    /**
     * Report a custom event.
     *
     * @param eventType   Event type
     * @param eventSource Event source
     * @param eventId     Custom event ID
     * @param params      Parameters of user define
     */
    public static void trackEvent(int eventType, int eventSource, @NonNull String eventId, @Nullable EventParam.Param... params) {
        if (!checkNotNull("trackEvent$4")) {
            return;
        }
        getAgent().track(new Event(eventType, eventSource, eventId, 0L, 0, params));
    }

    /**
     * Report a custom event.
     *
     * @param eventType     Event type
     * @param eventSource   Event source
     * @param eventId       Custom event ID
     * @param delayTimeSecs Delay send time since current user action
     * @param params        Parameters of user define
     */
    public static void trackEvent(int eventType, int eventSource, @NonNull String eventId, long delayTimeSecs, @Nullable EventParam.Param... params) {
        if (!checkNotNull("trackEvent$5")) {
            return;
        }
        getAgent().track(new Event(eventType, eventSource, eventId, delayTimeSecs, 0, params));
    }

    /**
     * Report a custom event.
     *
     * @param eventType     Event type
     * @param eventSource   Event source
     * @param eventId       Custom event ID
     * @param delayTimeSecs Delay send time since current user action
     * @param eventCategory Event category
     * @param params        Parameters of user define
     */
    public static void trackEvent(int eventType, int eventSource, @NonNull String eventId, long delayTimeSecs, int eventCategory, @Nullable EventParam.Param... params) {
        if (!checkNotNull("trackEvent$6")) {
            return;
        }
        getAgent().track(new Event(eventType, eventSource, eventId, delayTimeSecs, eventCategory, params));
    }

    /**
     * Report a custom event.
     *
     * <p>
     * !!!Caution: this method is synchronous if current thread is job thread,
     *  this not apply to all thread
     * </p>
     *
     * @param eventType     Event type
     * @param eventSource   Event source
     * @param eventId       Custom event ID
     * @param delayTimeSecs Delay send time since current user action
     * @param eventCategory Event category
     * @param params        Parameters of user define
     */
    public static void trackEventSyncIfInJobThread(int eventType, int eventSource, @NonNull String eventId, long delayTimeSecs, int eventCategory, @Nullable EventParam.Param... params) {
        if (!checkNotNull("trackEvent$S6")) {
            return;
        }
        getAgent().trackSync(new Event(eventType, eventSource, eventId, delayTimeSecs, eventCategory, params));
    }

    /**
     * Report a page start event.
     *
     * @param pageName Page name
     * @param params   Parameters of user define
     */
    public static void trackPageStart(String pageName, EventParam.Param... params) {

        if (!checkNotNull("trackPageStart")) {
            return;
        }
        getAgent().trackPageStart(pageName, params);
    }

    /**
     * Report a page stop event.
     *
     * @param pageName Page name
     * @param params   Parameters of user define
     */
    public static void trackPageStop(String pageName, EventParam.Param... params) {

        if (!checkNotNull("trackPageStop")) {
            return;
        }
        getAgent().trackPageStop(pageName, params);
    }

    /**
     * Set base mode enabled or not.<br>
     *
     * @param enable true means open it, otherwise means close it<br>
     */
    public static void setBaseMode(boolean enable) {
        if (!checkNotNull("setBaseMode")) {
            return;
        }
        getAgent().setEnabled(enable);
    }

    /**
     * Whether the baseMode is enabled or not.
     *
     * @return retrun true means base mode
     */
    public static boolean isBaseMode() {
        if (!checkNotNull("isBaseMode")) {
            return false;
        }
        return getAgent().isBaseMode();
    }

    public static boolean isSwitchOn(Switcher switcher) {
        if (!checkNotNull("isSwitchOn")) {
            return false;
        }
        return getAgent().isSwitchOn(switcher);
    }

    public static void putAppGlobalParams(HashMap<String, String> params) {
        if (!checkNotNull("putAppGlobalParams")) {
            return;
        }
        getAgent().updateGlobalParams(params);
    }

    /**
     * Delete app global params.
     *
     * @param events keys of the params to delete
     */
    public static void deleteGlobalParams(String[] events) {
        if (!checkNotNull("deleteGlobalParams")) {
            return;
        }
        getAgent().deleteGlobalParams(events);
    }

    public static void setAllPrivacyControlls(boolean isAllowedData){
        if (!checkNotNull("setAllPrivacyControlls")) {
            return;
        }
        getAgent().setAllPrivacyControls(isAllowedData);
    }

    /**
     * 设置隐私数据获取开关
     * @param privacyControl 数据类型
     * @param isAllowedData 允许与否
     */
    public static void setPrivacyControl(PrivacyControl privacyControl, boolean isAllowedData) {
        if (!checkNotNull("setPrivacyControl")) {
            return;
        }
        getAgent().setPrivacyControl(privacyControl, isAllowedData);
    }


    public static void presetAutoEventParam(String eventId, EventParam.Param... params) {
        if (!checkNotNull("presetAutoEventParam")) {
            return;
        }
        getAgent().presetAutoEventParams(eventId, params);
    }


    /**
     * Turn off the input switchers.<br>
     *
     * @param saveToStorage 是否存本地
     * @param switchers 要关闭的Switch<br>
     */
    public static void switchOff(boolean saveToStorage, final Switcher... switchers) {
        if (!checkNotNull("switchOff")) {
            return;
        }
        getAgent().turnOffSwitchers(saveToStorage, switchers);
    }

    /**
     * Turn off the input switchers.<br>
     *
     * @param switchers 要关闭的Switch<br>
     */
    public static void switchOff(final Switcher... switchers) {
        switchOff(true, switchers);
    }

    /**
     * Turn on the input switchers.<br>
     *
     * @param switchers 要开启的Switch<br>
     */
    public static void switchOn(final Switcher... switchers) {
        switchOn(true, switchers);
    }

    /**
     * Turn on the input switchers.<br>
     *
     * @param saveToStorage 是否存本地
     * @param switchers 要开启的Switch<br>
     */
    public static void switchOn(boolean saveToStorage, final Switcher... switchers) {
        if (!checkNotNull("switchOn")) {
            return;
        }
        getAgent().turnOnSwitchers(saveToStorage, switchers);
    }

    /**
     * 获取Agent对象<br>
     *
     * @return 可能为null
     */
    static TeemoAgent getAgent() {
        // May be null until init has stored an agent.
        return AbstractTeemoAgent.getAgent();
    }

    /**
     * 根据是否主进程创建对应的 agent，并交给 TeemoHolder 持有<br>
     */
    private static void init(Config config) {
        // Start time, used to log how long setup took.
        long millis = System.currentTimeMillis();
        // Main-process detection gets the C_RUNNING_APP_PROCESS privacy flag, so it respects
        // whether reading running processes is allowed.
        boolean isMainProcess = AppUtil.isMainProcess(config.mApplication,
                config.privacyControls[PrivacyControl.C_RUNNING_APP_PROCESS.ordinal()]);

        // Without a custom holder, the simple default holder is used to keep the agent.
        if (config.mTeemoHolder == null) {
            config.mTeemoHolder = new ITeemoHolder.SimpleTeemoHolder();
        }
        AbstractTeemoAgent agent;
        // If client construction throws, no agent is stored. The SDK then stays uninitialized, and
        // every API call returns its neutral value.
        try {
            if (isMainProcess) {
                agent = new MainProcessClient(config);
            } else {
                agent = new NonMainProcessClient(config);
            }
        } catch (Exception e) {
            TeemoLog.e("Teemo", "Init failure:" + e.toString());
            return;
        }
        // Handing the agent to the holder is what makes it visible to getAgent().
        config.mTeemoHolder.setTeemoAgent(agent);
        TeemoLog.i(TAG, "TimeElapsed(%s):%sms", "Teemo.setup", System.currentTimeMillis() - millis);
    }



    public static void onAppGrantedPermissions() {
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            return;
        }
        // Permission-dependent state is reset first, so the gid refresh and the extend-data update
        // that follow run with the new permissions. The cached device info is then reset so it is
        // rebuilt.
        teemoContext.resetPermissionRelated();
        GidHelper.checkRefresh(teemoContext, true);
        GidHelper.autoUpdateGidExtendAllData(teemoContext);
        EventDeviceInfoHelper.resetInitInfo();
        //主动强制请求一次ab数据
        Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
        // Asks the AB testing side to refetch its codes even if cached data exists. The request is
        // sent as a local, in-process broadcast.
        intent.putExtra("REQUEST_PARAM_FORCE", true);
        LocalBroadcastManager.getInstance(teemoContext.getContext()).sendBroadcast(intent);
    }

    public static void enableCustomDataBasePath(Context context, boolean isEnable) {
        TeemoContext.enableCustomDataBasePath(context, isEnable);
    }
}
