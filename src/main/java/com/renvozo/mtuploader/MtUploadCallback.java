/*
 * Reports the events of one upload to its caller, each tagged with that upload's id, from start
 * through progress and retries to success or failure.
 */
package com.renvozo.mtuploader;

/**
 * Result callback of one upload. {@link MtUpload} calls it on the main thread.
 */
public interface MtUploadCallback {

    void onStart(String uploadId);

    void onProgress(String uploadId, int progress);

    void onSuccess(String uploadId, String callBackInfo);

    void onFail(String uploadId, int failCode, String message);

    void onRetry(String uploadId, int retryCount);

    void onGetTokenError(String uploadId, int code, String msg);
}
