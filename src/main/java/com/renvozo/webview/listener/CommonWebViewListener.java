/*
 * Callbacks a CommonWebView host implements to hook intent launches, script handling, unknown
 * schemes, page lifecycle and downloads. Only onInterceptIntent has real default behaviour: it
 * launches a resolvable intent itself. The page lifecycle defaults do nothing. The boolean hooks
 * with no default must be supplied by every implementer, or by extending
 * SimpleCommonWebViewListener.
 */
package com.renvozo.webview.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

/**
 * WebView 对外回调
 */
public interface CommonWebViewListener {

    /**
     * 处理Intent 的跳转, 包括 scheme 和 android intent 两种类型
     *
     * @param context 上下文
     * @param intent  android intent
     * @param scheme  scheme
     * @return boolean 是否已启动对应页面
     */
    default boolean onInterceptIntent(Context context, Intent intent, String scheme) {
        // Starts the intent only when the package manager can resolve an activity for it, so a
        // missing handler returns false instead of throwing from startActivity. A null intent also
        // returns false, and the scheme argument is not read by this default.
        if (intent != null) {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    boolean onInterruptInitJavaScript(CommonWebView webView);

    boolean onInterruptExecuteScript(CommonWebView webView, Uri uri);

    boolean onExecuteUnKnownScheme(CommonWebView webView, Uri uri);

    default void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // empty implement
    }

    /**
     * Each deprecated overload mirrors its android.webkit version but takes the smtt WebView type,
     * and does nothing by default.
     */
    @Deprecated
    default void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap favicon) {
        // empty implement
    }

    default void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
        // empty implement
    }

    @Deprecated
    default void onPageError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
        // empty implement
    }

    default void onPageSuccess(WebView webView, String url) {
        // empty implement
    }

    @Deprecated
    default void onPageSuccess(com.tencent.smtt.sdk.WebView webView, String url) {
        // empty implement
    }

    boolean onInterruptDownloadStart(String url,
                                     String userAgent,
                                     String contentDisposition,
                                     String mimetype,
                                     long contentLength);
}
