/*
 * Plain bean of a URL check result: the URL, whether sharing and downloading are allowed, and the
 * redirect target for a banned URL.
 */
package com.renvozo.mtcpweb.entity;

/**
 * Result of checking a URL: may the page be shared, may it download, and where to go instead when
 * the URL is banned.
 */
public class URLBean {
    private String url;
    /**
     * Both flags default to false when not set.
     */
    private boolean shareable;
    private boolean downloadable;
    /**
     * Only a getter is offered, so outside code can read this value but not set it.
     */
    private String banned_redirect;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public String getBanned_redirect() {
        return banned_redirect;
    }
}
