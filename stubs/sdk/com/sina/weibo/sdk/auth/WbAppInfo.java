/*
 * Stand-in for the old Weibo SDK 4.x API (com.sina.weibo.sdk), which is not served: only the
 * members the sharing library calls. Sign-in and sharing are done by the Weibo app; this code
 * opens its pages and hands their answers back unchanged, and never signs anybody in by itself.
 */
package com.sina.weibo.sdk.auth;

/** The installed Weibo app. */
public class WbAppInfo {

    private final String packageName;
    private final int supportVersion;

    public WbAppInfo(String packageName, int supportVersion) {
        this.packageName = packageName;
        this.supportVersion = supportVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSupportVersion() {
        return supportVersion;
    }

    public boolean isLegal() {
        return packageName != null && !packageName.isEmpty();
    }
}
