/*
 * Weibo values read by key through PlatformConfig; getRediretUrl returns the RedirectUrl entry and
 * the intervals are longs.
 */
package com.renvozo.libmtsns.SinaWeibo;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

/**
 * Weibo settings (element &lt;SinaWeibo&gt;): AppKey, RedirectUrl, Scope, UserInterval (ms).
 */
public class PlatformSinaWeiboConfig extends PlatformConfig {

    public String getRediretUrl() {
        return getValue("RedirectUrl");
    }

    public String getScope() {
        return getValue("Scope");
    }

    public long getUserInterval() {
        return getLongValue("UserInterval", 0);
    }
}
