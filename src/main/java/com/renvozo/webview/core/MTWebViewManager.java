/*
 * Keeps one process-wide manager holding the registered WebProtocolBuilder and a weakly keyed set
 * of CommonWebViews. The notify methods run an MTJs.dispatchEvent call in each registered view
 * whose current URL has a whitelisted host; views with no loaded URL or on other hosts are
 * skipped. Keys are weak, so a view no longer referenced elsewhere can drop out without
 * removeObserver.
 */
package com.renvozo.webview.core;

import android.text.TextUtils;

import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 此类用于将CommonWebView通过addObserver()方法添加到一个列表中，
 * 该类中提供了具有广播意味的notify***Event()方法用于通知所有已注册的CommonWebView做相关的事情
 */
public class MTWebViewManager {

    private static final String EVENT_LOGIN_SUCCESS = "meitu-app-login-success";
    private static final String EVENT_LOGIN_CANCEL = "meitu-app-login-cancel";

    /**
     * volatile so a thread passing the unlocked null check in getInstance sees a fully constructed
     * manager.
     */
    private static volatile MTWebViewManager instance;

    /**
     * Used as a set: values are always null, and every access except the first isEmpty checks
     * synchronizes on the map itself.
     */
    private final WeakHashMap<CommonWebView, Object> observers = new WeakHashMap<>();

    /**
     * Null until registerProtocols is called; each call replaces the previous builder.
     */
    private WebProtocolBuilder protocolBuilder;

    private MTWebViewManager() {

    }

    public static MTWebViewManager getInstance() {
        if (instance == null) {
            // Get class lock when instance is null.
            synchronized (MTWebViewManager.class) {
                // In case instance is created by the concurrence of this
                // thread and others.
                if (instance == null) {
                    instance = new MTWebViewManager();
                }
            }
        }
        return instance;
    }

    public void registerProtocols(WebProtocolBuilder protocolBuilder) {
        this.protocolBuilder = protocolBuilder;
    }

    public WebProtocolBuilder getProtocolBuilder() {
        return protocolBuilder;
    }

    public void addObserver(CommonWebView commonWebView) {
        if (commonWebView != null) {
            synchronized (observers) {
                observers.put(commonWebView, null);
            }
        }
    }

    /**
     * Removing a view never added, or null, leaves the map unchanged.
     */
    public void removeObserver(CommonWebView commonWebView) {
        synchronized (observers) {
            observers.remove(commonWebView);
        }
    }

    private boolean isWhiteHost(CommonWebView view) {
        return !TextUtils.isEmpty(view.getUrl()) && MTCommandWebH5Utils.isWhiteListHost(view.getUrl());
    }

    /**
     * param is spliced in verbatim as the second JavaScript argument, so it must already be a
     * valid expression: param {"id":1} yields
     * MTJs.dispatchEvent('meitu-app-login-success',{"id":1});. The unlocked isEmpty check is a
     * fast exit and is repeated under the lock.
     */
    public void notifyLoginEvent(String param) {
        if (observers.isEmpty()) {
            Utils.w("CommonWebView", "notifyLoginEvent fail.observers is empty");
            return;
        }
        synchronized (observers) {
            if (observers.isEmpty()) {
                Utils.w("CommonWebView", "notifyLoginEvent fail.observers is empty");
                return;
            }
            for (Map.Entry<CommonWebView, Object> entry : observers.entrySet()) {
                CommonWebView commonWebView = entry.getKey();
                if (commonWebView != null && isWhiteHost(commonWebView)) {
                    commonWebView.executeJavascript("MTJs.dispatchEvent('" + EVENT_LOGIN_SUCCESS + "'," + param + ");");
                }
            }
        }
    }

    public void notifyLoginCanceledEvent() {
        if (observers.isEmpty()) {
            Utils.w("CommonWebView", "notifyLoginCanceledEvent fail.observers is empty");
            return;
        }
        synchronized (observers) {
            if (observers.isEmpty()) {
                Utils.w("CommonWebView", "notifyLoginCanceledEvent fail.observers is empty");
                return;
            }
            for (Map.Entry<CommonWebView, Object> entry : observers.entrySet()) {
                CommonWebView commonWebView = entry.getKey();
                if (commonWebView != null && isWhiteHost(commonWebView)) {
                    commonWebView.executeJavascript("MTJs.dispatchEvent('" + EVENT_LOGIN_CANCEL + "');");
                }
            }
        }
    }
}
