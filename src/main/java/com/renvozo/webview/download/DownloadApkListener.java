/*
 * One callback, given the download URL and its destination sub-path.
 */
package com.renvozo.webview.download;

/**
 * Told when the web view starts downloading an APK.
 */
public interface DownloadApkListener {
    void onDownloadStart(String url, String destSubPath);
}
