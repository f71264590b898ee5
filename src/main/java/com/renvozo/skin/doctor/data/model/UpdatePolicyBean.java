/*
 * Represents a changed policy to show: its title and the URL of the page with the full text. The
 * two-argument constructor fills both at once; the empty one leaves them null for setters or a
 * JSON parser.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * A changed policy: its title and page.
 */
public class UpdatePolicyBean {
    private String title;
    private String url;

    public UpdatePolicyBean() {
    }

    public UpdatePolicyBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
