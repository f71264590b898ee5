/*
 * WeChat values read by key through PlatformConfig; ThumbnailSize passes 150 as its default
 * argument and UserInterval passes 0.
 */
package com.renvozo.libmtsns.Weixin;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

/**
 * WeChat settings (element &lt;Weixin&gt;): AppKey, AppSecret, ThumbnailSize (px), UserInterval (ms).
 */
public class PlatformWeixinConfig extends PlatformConfig {

    public String getAppSecret() {
        return getValue("AppSecret");
    }

    public int getThumbnailSize() {
        return getIntValue("ThumbnailSize", 150);
    }

    public long getUserInterval() {
        return getLongValue("UserInterval", 0);
    }
}
