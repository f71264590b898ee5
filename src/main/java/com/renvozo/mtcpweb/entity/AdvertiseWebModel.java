/*
 * Serializable holder of an advertised page's download offer, so it can travel inside
 * LaunchWebParams through a Bundle.
 */
package com.renvozo.mtcpweb.entity;

import java.io.Serializable;

/**
 * Extra data of an advertised web page (carried in LaunchWebParams): its download offer.
 */
public class AdvertiseWebModel implements Serializable {
    /**
     * Null until set.
     */
    private WebViewDownloadModel downloadModel;

    public WebViewDownloadModel getDownloadModel() {
        return downloadModel;
    }

    public void setDownloadModel(WebViewDownloadModel downloadModel) {
        this.downloadModel = downloadModel;
    }
}
