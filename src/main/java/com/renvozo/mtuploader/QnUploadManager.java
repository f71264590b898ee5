/*
 * Uploads files through the Qiniu UploadManager, with one shared instance per token-derived key,
 * held through weak references. The constructor builds the Qiniu configuration, creates the
 * UploadManager and computes a User-Agent string. It then uses reflection to swap the OkHttp
 * client inside the manager for a copy that stamps that User-Agent on every request. startUpload
 * registers the bean with the key generator, wires progress, completion and cancellation handlers
 * to the bean's callback, calls onStart and hands the file to put. The completion handler reports
 * success or failure and then unregisters the key.
 */
package com.renvozo.mtuploader;

import android.text.TextUtils;

import com.renvozo.mtuploader.apm.MtStatisticUploadBean;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.util.DeviceUtil;
import com.renvozo.mtuploader.util.Logger;
import com.qiniu.android.http.Client;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

public class QnUploadManager implements MtUploader {

    protected static final String PREFIX_QINIU = "qiniu";
    private static final String TAG = "QnUploadManager";
    /**
     * Keyed by MtUploadConfigManager.generateKeyFromTokenItem; a weak reference lets an instance
     * be collected once no caller holds it, after which the next getInstance for that key builds a
     * fresh one and overwrites the stale entry.
     */
    private static final Map<String, WeakReference<QnUploadManager>> mQnUploadManagerMap = new HashMap<>();
    protected String mUserAgent = "";
    protected volatile UploadManager uploadManager;
    protected Configuration mConfiguration;
    //key 生成器
    private UploadIdKeyGenerator mKeyGenerator = new UploadIdKeyGenerator(PREFIX_QINIU);

    public static QnUploadManager getInstance(MtUploadBean item, MtTokenItem mtTokenItem) {
        Logger.d(TAG, "host:" + mtTokenItem.getUrl());
        // Lookup and creation share the class lock, so concurrent callers with the same key get
        // one instance; the item argument only shapes a newly created instance and is ignored when
        // a live one is found.
        synchronized (QnUploadManager.class) {
            String key = MtUploadConfigManager.generateKeyFromTokenItem(mtTokenItem);
            WeakReference<QnUploadManager> reference = mQnUploadManagerMap.get(key);
            QnUploadManager qnUploadManager = reference == null ? null : reference.get();
            if (qnUploadManager == null) {
                qnUploadManager = new QnUploadManager(item, mtTokenItem);
                mQnUploadManagerMap.put(key, new WeakReference<QnUploadManager>(qnUploadManager));
            }
            return qnUploadManager;
        }
    }

    /**
     * Leaves uploadManager and mConfiguration null, so a subclass using it has to set them before
     * startUpload, which calls uploadManager.put.
     */
    protected QnUploadManager() {

    }

    private QnUploadManager(MtUploadBean item, MtTokenItem tokenItem) {
        Configuration conf = MtUploadConfigManager.getConfiguration(item, tokenItem, mKeyGenerator);
        uploadManager = new UploadManager(conf);
        mConfiguration = conf;
        mUserAgent = getUserAgent(item.getUploadKey(), item.getUid());
        // Has to run after uploadManager is assigned, because injection reads the client field out
        // of that object.
        injectOurOkClient(conf);
    }

    /**
     * Walks two private fields, UploadManager.client and then Client.httpClient, and replaces the
     * latter with a wrapped copy; any reflective failure is caught and logged, and the original
     * OkHttp client stays in use.
     */
    protected void injectOurOkClient(Configuration conf) {
        try {
            Field clientField = UploadManager.class.getDeclaredField("client");
            clientField.setAccessible(true);

            Object client = clientField.get(uploadManager);
            Field httpClientField = Client.class.getDeclaredField("httpClient");
            httpClientField.setAccessible(true);
            httpClientField.set(client, createOkHttpClient((OkHttpClient) httpClientField.get(client)));
        } catch (Throwable e) {
            Logger.w(TAG, e.getMessage());
        }
        Logger.d(TAG, "success");
    }

    /**
     * newBuilder keeps the original client's settings, so only the interceptor is added; set
     * replaces any existing User-Agent header instead of adding a second one, and mUserAgent is
     * read on each request.
     */
    private OkHttpClient createOkHttpClient(OkHttpClient origin) {
        OkHttpClient.Builder builder = origin.newBuilder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Headers headers = chain.request()
                        .headers()
                        .newBuilder()
                        .set("User-Agent", mUserAgent)
                        .build();
                return chain.proceed(chain.request().newBuilder().headers(headers).build());
            }
        });
        return builder.build();
    }

    /**
     * Joins five parts with '/', e.g. key "k", version "2.0", device "X", OS "10", uid "7" gives
     * "k/2.0/X/10/7"; a null part is appended as the text "null".
     */
    protected String getUserAgent(String uploadKey, String uid) {
        StringBuilder sb = new StringBuilder();
        sb.append(uploadKey).append('/')
                .append(DeviceUtil.getAppVersionName(MtUploadService.getContext())).append('/')
                .append(DeviceUtil.device()).append('/')
                .append(DeviceUtil.osVersion()).append('/')
                .append(uid);
        return sb.toString();
    }

    @Override
    public Configuration getConfiguration() {
        return mConfiguration;
    }

    protected UploadIdKeyGenerator getKeyGenerator() {
        return mKeyGenerator;
    }

    protected void setKeyGenerator(UploadIdKeyGenerator generator) {
        mKeyGenerator = generator;
    }

    @Override
    public void startUpload(final MtUploadBean mtUploadBean, String key, String uploadToken) {
        Logger.d(TAG, "startUpload");
        // Registered just before put and removed in the completion handler, so the generator holds
        // this bean only while its upload is in flight.
        mKeyGenerator.addUploadBean(key, mtUploadBean);//存储key,用于断点续传

        final MtUploadCallback callback = mtUploadBean.getCallback();
        final String uploadId = mtUploadBean.getId();

        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // record the host actually used if it differs from the last recorded domain
                if (info != null && !TextUtils.isEmpty(info.host)) {
                    MtStatisticUploadBean bean = mtUploadBean.getStatisticUploadBean();
                    if (bean != null && bean.getDomains().size() > 0) {
                        String lastDomain = bean.getDomains().get(bean.getDomains().size() - 1);
                        if (!lastDomain.contains(info.host)) {
                            bean.addDomain("http://" + info.host);
                        }
                    }
                }
                // Success passes the response JSON as text; failure passes the status code and the
                // ResponseInfo text.
                if (info.isOK()) {
                    callback.onSuccess(uploadId, response.toString());
                } else {
                    callback.onFail(uploadId, info.statusCode, info.toString());
                }
                mKeyGenerator.removeUploadBean(key);//删除，否则存储的太多，用于断点续传
            }
        };

        final UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Converts the 0..1 fraction to a truncated whole percent, e.g. 0.456 becomes 45.
                int percentReverse = (int) (percent * 100);
                callback.onProgress(uploadId, percentReverse);
            }
        };

        UpCancellationSignal cancellationSignal = new CancelSingal(mtUploadBean);

        // No extra params or MIME type and CRC checking off; only progress and cancellation are
        // supplied.
        UploadOptions opt = new UploadOptions(null, null, false, progressHandler, cancellationSignal);

        String file = mtUploadBean.getFile();

        // Called before put so the caller sees the start before any progress or completion
        // callback.
        callback.onStart(uploadId);
        uploadManager.put(file, key, uploadToken, completionHandler, opt);
    }

    /**
     * 取消上传。
     * 详见 {@link MtUploadUtils#isCurrUploadNeedCancel(MtUploadBean)}
     */
    class CancelSingal implements UpCancellationSignal {

        private MtUploadBean mUploadBean;

        public CancelSingal(MtUploadBean uploadBean) {
            mUploadBean = uploadBean;
        }

        /**
         * 如果返回true，即触发请求中断
         */
        @Override
        public boolean isCancelled() {
            return MtUploadUtils.isCurrUploadNeedCancel(mUploadBean);
        }
    }
}
