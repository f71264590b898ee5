/*
 * Holds the image location as a plain string; the URL is neither parsed nor checked here.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * A saved signature image.
 */
public class EsignEvent {
    private String url;

    public EsignEvent() {
    }

    public EsignEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
