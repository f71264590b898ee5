/*
 * Immutable share data held in four public final strings.
 */
package com.renvozo.mtcpweb.share;

/**
 * What a page shares: its link, title, text and image.
 */
public class ShareParams {
    public final String url;
    public final String title;
    public final String content;
    public final String imageUrl;

    public ShareParams(String url, String title, String content, String imageUrl) {
        this.url = url;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    public ShareParams(String url, String title) {
        // Content and image default to empty strings, not null.
        this(url, title, "", "");
    }
}
