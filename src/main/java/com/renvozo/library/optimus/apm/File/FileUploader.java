/*
 * Uploads a list of ApmFile entries through MtUpload and blocks the calling thread until each one
 * has finished, failed or been cancelled, then returns the parsed success responses. startUpload
 * sizes a CountDownLatch to the file count, and each file lowers it exactly once: on a cache hit,
 * on success, on token error or on failure. cancel() stops the uploads that were started and
 * drains the latch so the waiting thread wakes up. The latch, the result list and the Wi-Fi flag
 * are instance state, so one instance serves one startUpload call.
 */
package com.renvozo.library.optimus.apm.File;

import android.text.TextUtils;

import com.renvozo.library.optimus.apm.ApmCall;
import com.renvozo.library.optimus.apm.FileUploadHelper;
import com.renvozo.library.optimus.apm.UploadException;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.mtuploader.MtUpload;
import com.renvozo.mtuploader.MtUploadCallback;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传器，上传一组文件并等待全部完成
 */
public class FileUploader implements ApmCall {

    /**
     * JSON keys added to every result object: the local path of the file, and whether the result
     * came from a fresh upload (1) or from the cache (0).
     */
    private static final String FILE_PATH = "fpath";
    private static final String ORG_COLLECT = "org_collect";

    private boolean mOnlyUploadInWifi;

    /**
     * Both fields are volatile because cancel() may run on another thread while startUpload is
     * waiting on the latch.
     */
    private volatile boolean isCanceled = false;
    private volatile CountDownLatch mCountDownLatch;
    /**
     * Created lazily by the first success, so it stays null if nothing succeeded.
     */
    private ArrayList<JSONObject> resultList;
    private List<ApmFile> apmFiles;

    private String uploadKey;

    public FileUploader(List<ApmFile> files, String uploadKey) {
        apmFiles = files;
        this.uploadKey = uploadKey;
    }

    /**
     * 开始上传文件
     *
     * @param cache          上传缓存
     * @param onlyUploadInWifi 上传网络
     * @param exceptionList    异常收集列表
     * @return 返回json列表
     */
    public ArrayList<JSONObject> startUpload(UploadResultCache cache, final boolean onlyUploadInWifi,
                                             final List<UploadException> exceptionList) {
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apm startUpload start " + (apmFiles == null ? 0 : apmFiles.size()));
        }
        // With no files there is nothing to wait for, so the method returns null without creating
        // a latch.
        if (apmFiles == null || apmFiles.size() == 0) {

            return null;
        }

        mOnlyUploadInWifi = onlyUploadInWifi;
        // One count per file; await below returns only after every file has counted down once, or
        // after cancel() has drained the latch.
        mCountDownLatch = new CountDownLatch(apmFiles.size());
        for (int i = 0; i < apmFiles.size(); i++) {
            // The upload condition is checked again before each file; when it fails, the method
            // returns at once with whatever has been collected and does not wait on the latch.
            if (!FileUploadHelper.canUploadFile(onlyUploadInWifi)) {
                return resultList;
            }

            ApmFile apmFile = apmFiles.get(i);
            final String path = apmFile.getFile().getAbsolutePath();
            String uploadId = apmFile.getUploadId();
            boolean isAllowLoadFromCache = apmFile.isAllowLoadFromCache();
            // A non-empty cached response is treated as a finished upload. onFileUploadSuccess
            // counts the latch down for it, so no MtUpload request is made for that file.
            if (isAllowLoadFromCache) {
                String result = cache.get(path);
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("loadFromCache : path=" + path + ",result=" + result);
                }
                if (!TextUtils.isEmpty(result)) {
                    onFileUploadSuccess(path, result, onlyUploadInWifi, true);
                    continue;
                }
            }
            // Copied into a final local so that the anonymous callback can read it.
            final boolean finalIsAllowLoadFromCache = isAllowLoadFromCache;
            MtUploadCallback mtUploadCallback = new MtUploadCallback() {

                @Override
                public void onGetTokenError(String id, int errorCode, String msg) {
                    // A token error ends this file: it is recorded, released from the helper and
                    // counted down, just like a failure.
                    exceptionList.add(new UploadException(id, errorCode, msg));
                    FileUploadHelper.onUploadComplete(onlyUploadInWifi, path, uploadKey);
                    mCountDownLatch.countDown();
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("mtUploadCallback onGetTokenError id=" + id + " code=" + errorCode + " msg=" + msg);
                    }
                }

                @Override
                public void onStart(String id) {
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("mtUploadCallback onStart id=" + id);
                    }
                }

                @Override
                public void onProgress(String id, int progress) {
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("mtUploadCallback onProgress id=" + id + " progress=" + progress);
                    }
                }

                @Override
                public void onSuccess(String id, String result) {
                    // Counts the latch down before the response is cached; the cache entry is
                    // written only for files that allow cache reuse.
                    onFileUploadSuccess(path, result, onlyUploadInWifi, false);
                    if (finalIsAllowLoadFromCache) {
                        cache.save(path, result);
                    }
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("mtUploadCallback onSuccess id=" + id + " result=" + result);
                    }
                }

                @Override
                public void onRetry(String id, int retryCount) {
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("mtUploadCallback onRetry id=" + id + " retryCount=" + retryCount);
                    }
                }

                @Override
                public void onFail(String id, int code, String msg) {
                    // On failure, the MtUpload record for this upload key and id is also cleared,
                    // in addition to the steps taken for a token error.
                    exceptionList.add(new UploadException(id, code, msg));
                    FileUploadHelper.onUploadComplete(onlyUploadInWifi, path, uploadKey);
                    mCountDownLatch.countDown();
                    MtUpload.clearUploadRecord(uploadKey, uploadId);
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("mtUploadCallback onFail id=" + id + " failCode=" + code + " msg=" + msg);
                    }
                }
            };

            // A file with no uploadId keeps whatever id MtUploadBean assigns by default.
            MtUploadBean bean = new MtUploadBean(null, path, mtUploadCallback);
            if (uploadId != null) {
                bean.setId(uploadId);
            }
            bean.setUploadKey(uploadKey);
            bean.setFileType(apmFile.getType());
            bean.setRequestTokenBean(apmFile.getRequestTokenBean());
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("onUploadStart ");
            }
            FileUploadHelper.onUploadStart(onlyUploadInWifi, bean);
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("onUploadStart end");
            }

        }

        try {

            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("mCountDownLatch.wait");
            }
            // Blocks until the count reaches zero. For example, with 3 files, one cache hit and
            // two callbacks bring 3 down to 0.
            mCountDownLatch.await();

        } catch (InterruptedException e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("mCountDownLatch.wait error.", e);
            }
        }

        return resultList;
    }

    /**
     * Adds the server response, plus the path and the source flag, to the result list. For
     * example, a cached "{}" for /a.log becomes {"fpath":"/a.log","org_collect":0}.
     */
    private void onFileUploadSuccess(String path, String result, boolean onlyUploadInWifi, boolean isLoadFromCache) {
        FileUploadHelper.onUploadComplete(onlyUploadInWifi, path, uploadKey);

        if (resultList == null) {
            resultList = new ArrayList<>();
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.put(FILE_PATH, path);
            jsonObject.put(ORG_COLLECT, isLoadFromCache ? 0 : 1);
            resultList.add(jsonObject);
        } catch (JSONException ignore) {
            ApmLogger.e("onFileUploadSuccess error.", ignore);
        }
        mCountDownLatch.countDown();
    }

    @Override
    public boolean isCanceled() {
        return this.isCanceled;
    }

    @Override
    public void cancel() {
        // A second cancel() does nothing. A null file list also leaves isCanceled false.
        if (isCanceled) {
            return;
        }
        if (apmFiles == null) {
            return;
        }
        isCanceled = true;

        // Every file is stopped and released, including files that have already finished.
        for (ApmFile apmFile : apmFiles) {
            if (apmFile != null && apmFile.getFile() != null) {
                String path = apmFile.getFile().getAbsolutePath();
                MtUpload.stopUpload(uploadKey, path);
                FileUploadHelper.onUploadComplete(mOnlyUploadInWifi, path, uploadKey);
            }
        }
        // Counts down until zero. With 3 files and 1 already done, the loop runs twice and
        // startUpload's await returns.
        CountDownLatch countDownLatch = mCountDownLatch;
        while (countDownLatch != null && countDownLatch.getCount() > 0L) {
            countDownLatch.countDown();
        }
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("fileUploader cancel !");
        }
    }
}
