/*
 * Serializable description of an app offered for download on an advertised page: its download URL,
 * display name and package name. Each value is null until it is set.
 */
package com.renvozo.mtcpweb.entity;

import java.io.Serializable;

/**
 * An app offered for download on an advertised page: where to get it and what it is called.
 */
public class WebViewDownloadModel implements Serializable {
    private String downloadUrl;
    private String appName;
    /**
     * Kept apart from the display name held in appName.
     */
    private String packageName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
