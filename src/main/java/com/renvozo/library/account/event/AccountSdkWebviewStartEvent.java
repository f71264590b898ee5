/*
 * Field-less marker event signalling that a web page has started.
 */
package com.renvozo.library.account.event;

/**
 * 网页启动事件
 */
public class AccountSdkWebviewStartEvent {

    public AccountSdkWebviewStartEvent() {
    }
}
