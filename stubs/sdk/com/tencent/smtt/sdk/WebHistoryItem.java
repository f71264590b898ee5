/*
 * Stand-in for the X5 (TBS) SDK's com.tencent.smtt.sdk.WebHistoryItem: one entry of the system
 * WebView's history.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebHistoryItem extends android.webkit.WebHistoryItem {
    private final android.webkit.WebHistoryItem mBase;

    private WebHistoryItem(android.webkit.WebHistoryItem base) {
        mBase = base;
    }

    static WebHistoryItem wrap(android.webkit.WebHistoryItem base) {
        return base == null ? null : new WebHistoryItem(base);
    }

    @Override
    public int getId() {
        return mBase.getId();
    }

    @Override
    public String getUrl() {
        return mBase.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return mBase.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return mBase.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return mBase.getFavicon();
    }

    @Override
    protected WebHistoryItem clone() {
        return new WebHistoryItem(mBase);
    }
}
