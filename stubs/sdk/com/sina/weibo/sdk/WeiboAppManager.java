/*
 * Stand-in for the old Weibo SDK 4.x API (com.sina.weibo.sdk), which is not served: only the
 * members the sharing library calls. Sign-in and sharing are done by the Weibo app; this code
 * opens its pages and hands their answers back unchanged, and never signs anybody in by itself.
 */
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.sina.weibo.sdk.auth.WbAppInfo;

/** Finds the installed Weibo app. */
public class WeiboAppManager {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private final Context mContext;

    private WeiboAppManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WeiboAppManager getInstance(Context context) {
        return new WeiboAppManager(context);
    }

    /** The Weibo app's info, or null when it is not installed. */
    public WbAppInfo getWbAppInfo() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return new WbAppInfo(info.packageName, info.versionCode);
        } catch (Exception e) {
            return null;
        }
    }
}
