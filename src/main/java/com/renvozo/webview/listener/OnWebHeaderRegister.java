/*
 * Callback that registers a batch of client headers in one call and can optionally set cookies as
 * well.
 */
package com.renvozo.webview.listener;

import java.util.Map;

public interface OnWebHeaderRegister {
    /**
     * 批量注册client相关header
     *
     * @param headerMap header map
     * @param setCookies 是否设置cookie
     */
    void register(Map<String, String> headerMap, boolean setCookies);
}
