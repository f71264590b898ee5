/*
 * Callback interface through which page commands drive the web page screen: toasts, loading state,
 * sharing, navigation, title, bounce and refresh state.
 */
package com.renvozo.mtcpweb.jsbridge;

import com.renvozo.mtcpweb.share.OnJsShareListener;

/**
 * What the page's commands ask the web page screen to do.
 */
public interface OnJsExecuteListener {
    void onShotToast(String message);

    void onSetLoadingProgress(boolean show, String message);

    /**
     * useDialog picks the dialog form of the share, and the listener is told how the share ended
     * through OnJsShareListener.
     */
    void onCallOpenShare(String title, String content, String icon, String url, boolean useDialog, OnJsShareListener onJsShareListener);

    /**
     * Only switches sharing on or off, while onShareConfig below carries the whole configuration.
     */
    void onShareEnable(boolean shareable);

    /** The page's share configuration, in the order the share worker keeps it. */
    void onShareConfig(int enable, String link, String title, String description, String image, String eventName);

    void onCallWebGoBack();

    void onCallWebClose();

    void onWebViewBouncesEnableChanged(boolean bouncesEnable);

    void onLoadWebPage(String url);

    void onSetTitleText(String text);

    void onRegistBackEvent(String url, String eventName);

    void onRegistCloseEvent(String url, String eventName);

    void onSetScrollerText(String text);

    /**
     * action is passed through unchanged from the page's pullrefresh params.
     */
    void onSetPullRefreshState(int action);
}
