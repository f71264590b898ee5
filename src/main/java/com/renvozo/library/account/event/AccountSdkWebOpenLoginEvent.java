/*
 * Event holding the JavaScript callback name passed when a web page calls openLogin.
 */
package com.renvozo.library.account.event;

/**
 * 网页调用了openLogin方法
 */
public class AccountSdkWebOpenLoginEvent {
    private String mWebOpenLoginJSCallBack;

    public AccountSdkWebOpenLoginEvent(String callback) {
        mWebOpenLoginJSCallBack = callback;
    }

    public String getWebOpenLoginJSCallBack() {
        return mWebOpenLoginJSCallBack;
    }
}
