/*
 * Creates OkHttp request builders preset with the X-PUSH-VERSION header: V3 from
 * newRequestBuilder, V2 from newRequestBuilderWithV2.
 */
package com.renvozo.pushkit;

import okhttp3.Request;

/**
 * <h3>Brief Description
 * <h2>OkHttp3请求的包装类
 */
public class PushHttpWrapper {

    // 后台版本标识
    private static final String HTTP_HEADER_X_PUSH_VERSION = "X-PUSH-VERSION";
    private static final String PUSH_PROTOCOL_VERSION = "V2";
    private static final String PUSH_PROTOCOL_VERSION_3 = "V3";

    public static Request.Builder newRequestBuilder() {
        // addHeader appends, so adding the same header again on this builder gives a second value
        // instead of replacing it.
        return new Request.Builder().addHeader(HTTP_HEADER_X_PUSH_VERSION, PUSH_PROTOCOL_VERSION_3);
    }

    public static Request.Builder newRequestBuilderWithV2() {
        return new Request.Builder().addHeader(HTTP_HEADER_X_PUSH_VERSION, PUSH_PROTOCOL_VERSION);
    }
}
