/*
 * Holds a single OnLoginProtocol; loginProtocol() replaces any earlier value and returns this
 * builder so calls can chain before registerProtocols.
 */
package com.renvozo.webview.core;

import com.renvozo.webview.listener.OnLoginProtocol;

/**
 * webview的定制协议
 */
public class WebProtocolBuilder {

    private OnLoginProtocol loginProtocol;

    public WebProtocolBuilder loginProtocol(OnLoginProtocol protocol) {
        this.loginProtocol = protocol;
        return this;
    }

    public OnLoginProtocol getLoginProtocol() {
        return loginProtocol;
    }
}
