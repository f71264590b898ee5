/*
 * Facebook values, each looked up by key through PlatformConfig on every call.
 */
package com.renvozo.libmtsns.Facebook;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

/**
 * Facebook settings (element &lt;Facebook&gt;): AppKey, Scope, UserInterval (ms).
 */
public class PlatformFacebookConfig extends PlatformConfig {

    public String getScope() {
        return getValue("Scope");
    }

    public long getUserInterval() {
        return getLongValue("UserInterval", 0);
    }
}
