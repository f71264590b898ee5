/*
 * Process-wide singleton that forwards icon database calls to the platform WebIconDatabase
 * instance, adapting its listener to the local IconListener interface.
 */
package com.renvozo.webview.core;

import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;

public class CommonWebIconDatabase {
    private static CommonWebIconDatabase sWebIconDatabase;
    private WebIconDatabase mTbsWebIconDatabase;

    /**
     * Synchronized so concurrent first calls create only one wrapper.
     */
    public static synchronized CommonWebIconDatabase getInstance() {
        if (sWebIconDatabase == null) {
            sWebIconDatabase = new CommonWebIconDatabase();
        }
        return sWebIconDatabase;
    }

    private CommonWebIconDatabase() {
        mTbsWebIconDatabase = WebIconDatabase.getInstance();
    }

    public void open(String path) {
        mTbsWebIconDatabase.open(path);
    }

    public void close() {
        mTbsWebIconDatabase.close();
    }

    public void removeAllIcons() {
        mTbsWebIconDatabase.removeAllIcons();
    }

    public void requestIconForPageUrl(String url, IconListener listener) {
        // The adapter skips delivery when listener is null, so a null listener is allowed.
        mTbsWebIconDatabase.requestIconForPageUrl(url, new WebIconDatabase.IconListener() {
            @Override
            public void onReceivedIcon(String s, Bitmap bitmap) {
                if (listener != null) {
                    listener.onReceivedIcon(s, bitmap);
                }
            }
        });
    }

    /**
     * Retain and release are forwarded unchanged; pairing them is left to callers.
     */
    public void retainIconForPageUrl(String url) {
        mTbsWebIconDatabase.retainIconForPageUrl(url);
    }

    public void releaseIconForPageUrl(String url) {
        mTbsWebIconDatabase.releaseIconForPageUrl(url);
    }

    /**
     * Receives the page URL as reported by the database together with its icon bitmap.
     */
    public interface IconListener {
        void onReceivedIcon(String pageUrl, Bitmap icon);
    }
}
