/*
 * isSuccess is true for any HTTP reply, and e is null in that case.
 */
package com.renvozo.hubble.handler;

/**
 * 每个预建连接的地址结束时回调一次
 */
public interface BuildConnectionListener {
    void onEnd(boolean isSuccess, String url, Throwable e);
}
