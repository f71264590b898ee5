/*
 * Sends log payloads, optionally with attached files, to the server and keeps failed payloads in a
 * cache so they can be sent again later. The public entry points turn a null payload into an empty
 * array and wrap the work in an ApmRunnable, which runs either on the caller's thread or through
 * ThreadUtils.execute. The runnable checks cancellation, a GDPR flag and a strategy filter,
 * compresses and uploads any files, then sends the processed data through ApmHttpCall. insert only
 * processes and caches data, then may call activeCached, which resends each cached entry with a
 * CacheRunnable. The instance counter mUploadingCount and the static mLastUploadTime are shared by
 * these runnables and decide when a cache resend may start.
 */
package com.renvozo.library.optimus.apm;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.File.FileUploader;
import com.renvozo.library.optimus.apm.cache.DataCache;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.CompressUtil;
import com.renvozo.library.optimus.apm.utils.NetworkUtils;
import com.renvozo.library.optimus.apm.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ApmImpl extends Apm {

    /**
     * Number of cache resends still in flight. activeCached sets it to the batch size and each
     * resend's onComplete decrements it, so a new batch starts only after the counter drops to
     * zero or below.
     */
    private AtomicInteger mUploadingCount = new AtomicInteger(0);

    /**
     * Static, so it is shared by every instance: the time in milliseconds of the last afterUpload
     * call, which checkAndActiveCached compares against. Its starting value of 0 means the first
     * check always passes the time test.
     */
    private static long mLastUploadTime = 0L;

    /**
     * Loads the native libraries through DataProcessor; the entry points that check
     * DataProcessor.isLibLoaded() return early when loading failed.
     */
    public ApmImpl(Context context) {
        super();
        DataProcessor.loadLibrariesOnce(context);
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("ApmImpl init() call and DataProcessor.isLibLoaded()=" + DataProcessor.isLibLoaded());
        }
    }

    @Override
    public ApmResponse uploadSync(String logType, byte[] data, List<ApmFile> apmFiles, final ApmStateListener listener) {
        if (!DataProcessor.isLibLoaded()) {
            return ErrorResponseFactory.libLoadedFailed();
        }
        // A null payload becomes an empty array so later processing gets a non-null array.
        if (data == null) {
            data = "".getBytes();
        }
        ApmRealCall call = new ApmRealCall();
        ApmRunnable runnable = new ApmRunnable(call, logType, data, apmFiles, listener);
        runnable.run();
        return runnable.mResponse;
    }

    @Override
    public void uploadAsync(final String logType, byte[] data, final List<ApmFile> apmFiles, ApmStateListener listener) {
        if (!DataProcessor.isLibLoaded()) {
            if (listener != null) {
                listener.onComplete(false, ErrorResponseFactory.libLoadedFailed());
            }
            return;
        }
        if (data == null) {
            data = "".getBytes();
        }
        ApmRealCall call = new ApmRealCall();
        ThreadUtils.execute(new ApmRunnable(call, logType, data, apmFiles, listener));
    }

    @Override
    public void insert(String logType, byte[] data) {
        if (!DataProcessor.isLibLoaded()) {
            return;
        }
        if (data == null) {
            data = "".getBytes();
        }
        ThreadUtils.execute(new InsertCacheRunnable(logType, data));
    }

    @Override
    public void upload(ApmRequest request, ApmStateListener listener) {
        if (!DataProcessor.isLibLoaded()) {
            if (listener != null) {
                listener.onComplete(false, ErrorResponseFactory.libLoadedFailed());
            }
            return;
        }
        if (request == null) {
            return;
        }
        byte[] data = request.getData();
        if (data == null) {
            data = "".getBytes();
        }
        ApmRunnable runnable = new ApmRunnable(request.mCall, request.getLogType(), data, request.getFiles(), listener);
        if (request.isAsync()) {
            ThreadUtils.execute(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public ApmResponse uploadSync(ApmRequest request) {
        return uploadSync(request, null);
    }

    @Override
    public ApmResponse uploadSync(ApmRequest request, ApmStateListener listener) {
        if (request == null) {
            return ErrorResponseFactory.emptyRequest();
        }
        byte[] data = request.getData();
        if (data == null) {
            data = "".getBytes();
        }
        ApmRunnable runnable = new ApmRunnable(request.mCall, request.getLogType(), data, request.getFiles(), listener);
        runnable.run();
        return runnable.mResponse;
    }

    @Override
    public ApmResponse preUpload(ApmRequest request, ApmStateListener listener) {
        if (request == null) {
            return ErrorResponseFactory.emptyRequest();
        }
        PreUploadRunnable runnable = new PreUploadRunnable(this, request.mCall, request.getFiles(), listener);
        runnable.run();
        return runnable.getResponse();
    }

    @Override
    public void activeCached() {
        if (!DataProcessor.isLibLoaded()) {
            return;
        }
        if (mUploadingCount.get() > 0) {
            ApmLogger.d("activeCached upload retry waiting..");
            return;
        }
        final List<DataCache.CacheBean> datas = DataCache.get().readCaches();
        if (datas != null && datas.size() > 0) {
            ApmLogger.d(String.format("cache upload size = %d", datas.size()));
            mUploadingCount.set(datas.size());
            for (final DataCache.CacheBean cacheBean : datas) {
                CacheRunnable runnable = new CacheRunnable(new ApmRealCall(), cacheBean, new ApmStateListener() {
                    @Override
                    public void onStart() {
                        ApmLogger.d(String.format("cache upload onStart; logType = %s", cacheBean.tag));
                    }

                    @Override
                    public void onPreUploadFile(List<ApmFile> apmFiles) {

                    }

                    @Override
                    public void onUploadFileComplete(int totalSize, int successSize) {

                    }

                    @Override
                    public void onComplete(boolean success, ApmResponse response) {
                        // This decrement is what lets the next activeCached call go ahead: with 3
                        // cached entries the counter goes 3, 2, 1, 0 as each one completes.
                        mUploadingCount.decrementAndGet();
                        ApmLogger.d(String.format("cache upload onComplete: success[%s], logType = %s",
                                success, cacheBean.tag));
                    }
                });
                ThreadUtils.execute(runnable);
            }
        }
    }

    /**
     * One upload attempt. It holds the payload, files, call and listener, and leaves its result in
     * mResponse for synchronous callers to read after run returns.
     */
    private class ApmRunnable implements Runnable {

        private DataCache dataCache;
        private byte[] data;
        private String logType;
        private ApmRealCall call;
        private ApmStateListener apmStateListener;
        /**
         * Guards afterUpload so the file-complete report and the HTTP step run at most once per
         * runnable.
         */
        private boolean isUploadComplete = false;
        private List<com.renvozo.library.optimus.apm.File.ApmFile> files;
        private ApmResponse mResponse;

        ApmRunnable(ApmRealCall call, String logType, byte[] data, List<ApmFile> files,
                    ApmStateListener apmStateListener) {
            this.call = call;
            this.logType = logType;
            this.data = data;
            this.files = files;
            this.dataCache = DataCache.get();
            this.apmStateListener = apmStateListener;
        }

        @Override
        public void run() {
            String name = Thread.currentThread().getName();
            try {
                Thread.currentThread().setName("apm_" + name);
                doRun();
            } catch (Throwable t) {
                ApmLogger.e("doRun", t);
            } finally {
                Thread.currentThread().setName(name);
            }
        }

        /**
         * Checks cancellation, the GDPR flag and the strategy filter in that order, and each check
         * ends with onComplete(false, ...) and its own error response. onStart fires before these
         * checks, so listeners see onStart even for runs that are rejected at once.
         */
        public void doRun() {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apm start. " + Integer.toHexString(hashCode()));
            }
            if (apmStateListener != null) {
                apmStateListener.onStart();
            }
            if (call.isCanceled()) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm canceled. 0");
                }
                mResponse = ErrorResponseFactory.callCanceled();
                if (apmStateListener != null) {
                    apmStateListener.onComplete(false, mResponse);
                }
                return;
            }

            if (mApmContext.isGDPR()) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm isGDPR. canceled. 1");
                }
                mResponse = ErrorResponseFactory.callCanceledByGDPR();
                if (apmStateListener != null) {
                    apmStateListener.onComplete(false, mResponse);
                }
                return;
            }

            if (ApmFilterStrategy.checkStrategyFilter(mApmContext, logType)) {
                mResponse = ErrorResponseFactory.callCanceledByStrategy();
                if (apmStateListener != null) {
                    apmStateListener.onComplete(false, mResponse);
                }
                return;
            }

            // With no files, the data goes straight to afterUpload with a null file result list.
            if (files == null || files.size() == 0) {
                mResponse = afterUpload(null, call);
            } else {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm file compress start... filesize=" + files.size());
                }
                // The returned list holds the temporary zip files made here, which this method
                // deletes on both the cancel path and the normal path.
                List<File> ziptemps = CompressUtil.compressApmFileIfNeeded(files, true, call);
                // Cancelled during compression: reports the cancel through onComplete and deletes
                // the temp zips made so far.
                if (call.isCanceled()) {
                    mResponse = ErrorResponseFactory.callCanceled();
                    if (ziptemps != null) {
                        for (File ziptmp : ziptemps) {
                            ziptmp.delete();
                        }
                    }
                    if (apmStateListener != null) {
                        apmStateListener.onComplete(false, mResponse);
                    }
                    return;
                }
                if (apmStateListener != null) {
                    apmStateListener.onPreUploadFile(files);
                }

                // The upload key falls back to "apm" when none is set.
                FileUploader uploader = new FileUploader(files, getUploadKey());
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm file mid 01...");
                }
                // Registering the uploader with the call lets ApmRealCall.cancel forward a cancel
                // to it while the upload runs; callFinish clears the registration afterwards.
                call.callStart(uploader);
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm file mid 02...");
                }
                //当请求没有被取消时才触发上传文件操作
                if (!call.isCanceled()) {
                    // Upload exceptions go into the call's shared list. The returned JSON objects
                    // are the per-file results, and afterUpload uses their count as the success
                    // count.
                    ArrayList<JSONObject> arrayList = uploader.startUpload(
                            mUploadResultCache,
                            mOnlyUploadFileInWifi,
                            call.getExceptionsList());
                    call.callFinish();
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("apm file mid 03...");
                    }
                    mResponse = afterUpload(arrayList, call);
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("apm file mid 04...");
                    }
                }
                //删除压缩产生的临时文件
                if (ziptemps != null) {
                    for (int i = 0; i < ziptemps.size(); i++) {
                        File ziptmp = ziptemps.get(i);
                        ziptmp.delete();
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.d("apm file delete " + ziptmp.getPath());
                        }
                    }
                }
            }
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apm run() end. " + Integer.toHexString(hashCode()));
            }
        }

        /**
         * Records the upload time first, even on the cancel path, so every attempt restarts
         * checkAndActiveCached's 10-second window. If not cancelled, it reports file counts and
         * stops when there are no file results unless mUploadWithoutFile is set. Otherwise it
         * sends the processed data over HTTP and passes the response to handleHttpResponse.
         */
        protected ApmResponse afterUpload(ArrayList<JSONObject> result, ApmRealCall call) {
            mLastUploadTime = System.currentTimeMillis();
            ApmResponse mResponse = null;
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apm afterUpload start...");
            }
            // 上传结果只处理一次
            if (!isUploadComplete && !call.isCanceled()) {
                isUploadComplete = true;
                if (files != null && apmStateListener != null) {
                    int fileSize = files.size();
                    // Example: 3 files with 2 result objects reports onUploadFileComplete(3, 2); a
                    // null result counts as 0.
                    int successCount = result == null ? 0 : result.size();
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("apm onUploadFileComplete fileSize=" + fileSize + " successCount=" + successCount);
                    }
                    apmStateListener.onUploadFileComplete(fileSize, successCount);
                }
                // This also covers the no-files path, where result is null, so with
                // mUploadWithoutFile false a call without files never reaches the HTTP step.
                if (!mUploadWithoutFile && (result == null || result.isEmpty())) {
                    mResponse = new ApmResponse();
                    mResponse.setExceptionsList(call.getExceptionsList());
                    mResponse.setErrorInfo("upload without file : false");
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("apm onComplete, " + mResponse.getErrorInfo());
                    }
                    if (apmStateListener != null) {
                        apmStateListener.onComplete(false, mResponse);
                    }
                    return mResponse;
                }

                mApmProxyClient.afterFileUploadComplete(result);

                // 处理待上传数据
                byte[] realData = getProcessedData(result);
                // On this path afterUpload itself does not call onComplete; the listener is passed
                // to ApmHttpCall instead.
                mResponse = new ApmHttpCall(mApmProxyClient).call(mApmContext, call, realData, result, apmStateListener);
                handleHttpResponse(mResponse, realData);

                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm afterUpload end...");
                }
            } else {
                // The cancel response still carries the collected exceptions and any file results,
                // so callers can see partial work.
                mResponse = ErrorResponseFactory.callCanceled();
                mResponse.setExceptionsList(call.getExceptionsList());
                mResponse.setFileUploadResult(result);
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm canceled. 2");
                }
                if (apmStateListener != null) {
                    apmStateListener.onComplete(false, mResponse);
                }
            }
            return mResponse;
        }

        /**
         * Overridden by CacheRunnable; the base version runs the raw payload and file results
         * through DataProcessor.process.
         */
        protected byte[] getProcessedData(ArrayList<JSONObject> fileResults) {
            return DataProcessor.process(mApmContext, logType, data, fileResults);
        }

        /**
         * Overridden by CacheRunnable. The base version caches the processed bytes only when
         * caching is enabled and the response is non-null and not successful; a null response is
         * not cached.
         */
        protected void handleHttpResponse(ApmResponse response, byte[] data) {
            //上传失败时缓存数据，等待下次上传
            if (getApmContext().isCacheEnable() && response != null && !response.isSuccess()) {
                ApmLogger.d("upload failed! cache for next upload, logType=" + logType);

                dataCache.put(logType, data);
            }
        }
    }

    /**
     * Worker for insert: processes the payload with no file results, stores it in the cache, then
     * may start a resend.
     */
    private class InsertCacheRunnable implements Runnable {
        private DataCache dataCache;
        private byte[] data;
        private String logType;

        InsertCacheRunnable(String logType, byte[] data) {
            this.logType = logType;
            this.data = data;
            this.dataCache = DataCache.get();
        }

        @Override public void run() {
            String name = Thread.currentThread().getName();
            try {
                Thread.currentThread().setName("apm_" + name);
                doRun();
            } catch (Throwable t) {
                ApmLogger.e("doRun", t);
            } finally {
                Thread.currentThread().setName(name);
            }
        }

        /**
         * Processing before caching means the cache holds bytes that CacheRunnable later sends
         * unchanged.
         */
        public void doRun() {
            byte[] encryptData = DataProcessor.process(mApmContext, logType, data, null);

            dataCache.put(logType, encryptData);
            checkAndActiveCached();
        }
    }

    /**
     * Returns mUploadKey, or "apm" when it is null or empty.
     */
    String getUploadKey() {
        if (TextUtils.isEmpty(mUploadKey)) {
            return "apm";
        }
        return mUploadKey;
    }

    /**
     * Resends one cached entry through the normal ApmRunnable flow with no files and null raw
     * data, using the entry's tag as the log type. Because files is null, afterUpload gets a null
     * result, so the mUploadWithoutFile rule applies here too.
     */
    private class CacheRunnable extends ApmRunnable {
        private DataCache.CacheBean cacheBean;

        CacheRunnable(ApmRealCall call, DataCache.CacheBean cacheBean, ApmStateListener apmStateListener) {
            super(call, cacheBean.tag, null, null, apmStateListener);
            this.cacheBean = cacheBean;
        }

        /**
         * Cached bytes were processed before they were stored, so they are sent as they are rather
         * than processed again.
         */
        @Override protected byte[] getProcessedData(ArrayList<JSONObject> fileResults) {
            return cacheBean.data;
        }

        /**
         * Removes the entry only on success; a failure leaves it cached for the next resend and,
         * unlike the base version, does not store a second copy.
         */
        @Override protected void handleHttpResponse(ApmResponse response, byte[] data) {
            if (response != null && response.isSuccess()) {
                DataCache.get().remove(cacheBean);
            }
        }
    }

    /**
     * Starts a resend only when the network is available, and then only if more than 10000 ms have
     * passed since the last upload or at least 10 entries are cached. Example: last upload 4 s ago
     * with 12 cached entries resends; 4 s ago with 3 entries does not.
     */
    private void checkAndActiveCached() {
        if (!NetworkUtils.isNetworkEnable(getContext())) {
            return;
        }
        if (System.currentTimeMillis() - mLastUploadTime > (10 * 1000)) {
            activeCached();
        } else if (DataCache.get().getCachesDataCount() >= 10) {
            activeCached();
        }
    }
}
