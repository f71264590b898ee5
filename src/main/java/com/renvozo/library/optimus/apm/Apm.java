/*
 * Runs setup for performance-monitoring and log uploads and defines the upload contract that
 * ApmImpl fulfils. The static initApm overloads store the first Application context, pass mode and
 * global ids to ApmConstants, and can record default credentials in ApmConfig. Builder creates an
 * ApmImpl, fills its ApmContext, settings and HTTP client, and stores it as the latest instance.
 * checkApmActiveCache later uses that instance to call activeCached when the network is up. The
 * JSON overloads turn a JSONObject into bytes and hand it to the abstract byte-array methods.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.File.UploadResultCache;
import com.renvozo.library.optimus.apm.http.DefaultApmHttpClient;
import com.renvozo.library.optimus.apm.http.IApmProxyClient;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.NetworkUtils;
import com.renvozo.library.optimus.apm.utils.ThreadUtils;
import com.renvozo.mtuploader.bean.MtUploadRequestTokenBean;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Apm日志/性能监控入口类
 *
 */
public abstract class Apm {


    /**
     * The first non-null Application set here wins; later initApm calls do not replace it.
     */
    private static volatile Context sAppContext;

    /**
     * Holds the instance from the most recent Builder.build(); each build overwrites it.
     */
    @Deprecated
    private static Apm sApm;

    public static Context getContext() {
        return sAppContext;
    }

    public static void initApm(Application application) {
        initApm(application, null);
    }

    /**
     * A null isBaseMode leaves the current mode as it is; initGlobal runs on every call, not only
     * the first.
     */
    public static void initApm(Application application, Boolean isBaseMode) {
        if (application == null) {
            return;
        }

        // Double-checked locking keeps two threads from racing to set the context; the field is
        // volatile so the write is visible to other threads.
        if (sAppContext == null) {
            synchronized (Apm.class) {
                if (sAppContext == null) {
                    sAppContext = application;
                }
            }
        }

        if (isBaseMode != null) {
            ApmConstants.setBaseMode(isBaseMode);
        }

        ApmConstants.initGlobal(application);
    }

    public static void initApm(Application application, String appKey, String pwd, String rsaKey, int encryptVersion, String channel, int appVersion) {
        initApm(application, null, appKey, pwd, rsaKey, encryptVersion, channel, appVersion);
    }

    public static void initApm(Application application, Boolean isBaseMode, String appKey, String pwd, String rsaKey, int encryptVersion, String channel, int appVersion) {
        // Context and globals are set before the arguments are checked, so a throw below still
        // leaves the basic setup in place.
        initApm(application, isBaseMode);

        // Missing appKey, rsaKey or pwd, or an encryptVersion of 0, throws
        // IllegalArgumentException; a missing channel or an appVersion of 0 only logs a warning.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(rsaKey) || TextUtils.isEmpty(pwd) || encryptVersion == 0) {
            throw new IllegalArgumentException("argument is invalid!, 1=" + appKey + ",2=" + rsaKey + ",3=" + pwd + ",4=" + encryptVersion);
        }
        if (TextUtils.isEmpty(channel) || appVersion == 0) {
            ApmLogger.w("argument is invalid, 5=" + channel + ",6=" + appVersion);
        }

        // These become the static defaults that ApmConfig.createDefaultConfig prefers over
        // manifest meta-data.
        ApmConfig.setDefaultConfig(appKey, pwd, rsaKey, encryptVersion, channel, appVersion);
    }

    public static void setBaseMode(boolean isBaseMode) {
        ApmConstants.setBaseMode(isBaseMode);
    }

    public static void setGlobalGid(String gid) {
        ApmConstants.setGid(gid);
    }

    public static void setGlobalUid(String uid) {
        ApmConstants.setUid(uid);
    }

    public static void setGlobalABInfoNotPublish(String abInfoNotPublish) {
        ApmConstants.setABInfoNotPublish(abInfoNotPublish);
    }

    public static void setGlobalABInfoAll(String abInfoAll) {
        ApmConstants.setABInfoAll(abInfoAll);
    }

    /**
     * 设置全局广告信息
     *
     * @param advertisingId 广告跟踪标识符
     */
    public static void setGlobalAdvertisingId(String advertisingId) {
        ApmConstants.setAdvertisingId(advertisingId);
    }

    public interface ApmStateListener {
        void onPreUploadFile(List<ApmFile> files);

        void onStart();

        void onUploadFileComplete(int successCount, int failCount);

        void onComplete(boolean state, ApmResponse response);
    }

    protected ApmContext mApmContext;
    protected String mUploadKey;

    protected boolean mOnlyUploadFileInWifi = false;
    /**
     * Defaults match Builder's: files are allowed on any network, and uploads may go ahead without
     * files.
     */
    protected boolean mUploadWithoutFile = true;
    /**
     * Each Apm instance has its own cache of upload results, keyed by upload UUID.
     */
    protected UploadResultCache mUploadResultCache = new UploadResultCache();
    protected IApmProxyClient mApmProxyClient;

    public abstract ApmResponse preUpload(ApmRequest request, ApmStateListener listener);

    public abstract void upload(ApmRequest request, ApmStateListener listener);

    public abstract ApmResponse uploadSync(ApmRequest request) throws Exception;

    public abstract ApmResponse uploadSync(ApmRequest request, ApmStateListener listener) throws Exception;

    public abstract ApmResponse uploadSync(String name, byte[] data
            , List<ApmFile> files, ApmStateListener listener);

    public abstract void uploadAsync(String name, byte[] data
            , List<ApmFile> files, ApmStateListener listener);

    public ApmResponse uploadSync(String name, JSONObject jsonObject
            , List<ApmFile> files, ApmStateListener listener) {
        // A null JSON object is sent as "{}"; getBytes() uses the platform default charset.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return uploadSync(name, jsonObject.toString().getBytes(), files, listener);
    }

    public void uploadAsync(String name, JSONObject jsonObject
            , List<ApmFile> files, ApmStateListener listener) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        uploadAsync(name, jsonObject.toString().getBytes(), files, listener);
    }

    public abstract void insert(String name, byte[] data);

    public void insert(String name, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        insert(name, jsonObject.toString().getBytes());
    }

    public abstract void activeCached();

    /**
     * Does nothing unless an instance has been built, the context is set and the network is
     * reported enabled.
     */
    protected static void checkApmActiveCache() {
        if (sApm != null) {
            Context context = getContext();
            if (context != null) {
                if (NetworkUtils.isNetworkEnable(context)) {
                    sApm.activeCached();
                }
            }
        }
    }

    public ApmContext getApmContext() {
        return mApmContext;
    }

    public void setOnlyUploadFileInWifi(Context context, boolean onlyUploadFileInWifi) {
        // A null context leaves the flag unchanged; turning the flag on starts
        // ConnectStateReceiver with the application context, and turning it off only clears the
        // flag.
        if (context != null) {
            mOnlyUploadFileInWifi = onlyUploadFileInWifi;
            if (mOnlyUploadFileInWifi) {
                ConnectStateReceiver.initial(context.getApplicationContext());
            }
        }
    }

    public void setUploadKey(String uploadKey) {
        mUploadKey = uploadKey;
    }

    public void setUploadWithoutFile(boolean isUploadWithoutFile) {
        mUploadWithoutFile = isUploadWithoutFile;
    }

    public void deleteUploadCache(String uploadUUID) {
        // Deletion is done by saving null under the UUID.
        mUploadResultCache.save(uploadUUID, null);
    }

    public void clearUploadCache() {
        mUploadResultCache.clear();
    }

    /**
     * 设置线程池
     *
     * @return 是否设置成功
     */
    public static boolean setThreadPool(ExecutorService executorService) {
        // A null executor returns false without calling ThreadUtils.
        return executorService != null && ThreadUtils.setThreadPool(executorService);
    }

    public static class Builder {

        private Application mApplication;
        private ApmConfig mConfig;

        private String url;
        private String uploadKey;

        private boolean mOnlyUploadFileInWifi = false;
        private boolean mUploadWithoutFile = true;

        private MtUploadRequestTokenBean mMtUploadRequestTokenBean;
        private IApmProxyClient mApmProxyClient;

        public Builder(Application application) {
            this.mApplication = application;

            // Runs the basic initApm so the static context exists before build() creates the
            // instance.
            initApm(this.mApplication);
        }

        public Builder config(ApmConfig config) {
            this.mConfig = config;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder setUploadKey(String key) {
            this.uploadKey = key;
            return this;
        }

        public Builder setOnlyUploadFileInWifi(boolean onlyUploadFileInWifi) {
            this.mOnlyUploadFileInWifi = onlyUploadFileInWifi;
            return this;
        }

        public Builder setUploadWithoutFile(boolean isUploadWithoutFile) {
            this.mUploadWithoutFile = isUploadWithoutFile;
            return this;
        }

        public Builder setProxyClient(IApmProxyClient client) {
            this.mApmProxyClient = client;
            return this;
        }

        public Apm build() {
            // Fallbacks are applied before the context is built: with no config,
            // createDefaultConfig may throw if neither initApm arguments nor manifest meta-data
            // supply the keys; with no client, DefaultApmHttpClient is used.
            Apm apm = new ApmImpl(this.mApplication);

            if (this.mConfig == null) {
                this.mConfig = ApmConfig.createDefaultConfig(mApplication);
            }

            if (this.mApmProxyClient == null) {
                this.mApmProxyClient = new DefaultApmHttpClient();
            }

            apm.mApmContext = new ApmContext(this.mApplication, this.mConfig);
            // A url left unset is passed on as null.
            apm.mApmContext.setUrl(url);
            apm.setUploadKey(uploadKey);
            apm.setOnlyUploadFileInWifi(mApplication, mOnlyUploadFileInWifi);
            apm.setUploadWithoutFile(mUploadWithoutFile);
            apm.mApmProxyClient = this.mApmProxyClient;

            // The latest built instance becomes the one checkApmActiveCache uses.
            sApm = apm;
            return apm;
        }
    }
}
