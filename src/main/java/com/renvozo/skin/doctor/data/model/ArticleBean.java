/*
 * Holds a title, an image URL and a target url as read-only strings; any missing one reads as
 * null.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Article entry of the home feed.
 */
public class ArticleBean {
    private String title;
    private String imageUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
