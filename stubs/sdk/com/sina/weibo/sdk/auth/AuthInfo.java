/*
 * Stand-in for the old Weibo SDK 4.x API (com.sina.weibo.sdk), which is not served: only the
 * members the sharing library calls. Sign-in and sharing are done by the Weibo app; this code
 * opens its pages and hands their answers back unchanged, and never signs anybody in by itself.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app's Weibo registration. */
public class AuthInfo {

    private final String appKey;
    private final String redirectUrl;
    private final String scope;
    private final String packageName;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
        this.packageName = context.getPackageName();
    }

    public String getAppKey() {
        return appKey;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getScope() {
        return scope;
    }

    public String getPackageName() {
        return packageName;
    }
}
