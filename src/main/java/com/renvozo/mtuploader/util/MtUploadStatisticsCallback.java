/*
 * Takes a record string together with the upload's id and key.
 */
package com.renvozo.mtuploader.util;

/**
 * Receives the APM record of each finished upload.
 */
public interface MtUploadStatisticsCallback {

    void onUpload(String apmInfo, String uploadId, String uploadKey);
}
