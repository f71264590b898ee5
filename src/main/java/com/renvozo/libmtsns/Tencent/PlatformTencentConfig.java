/*
 * QQ interval values read by key through PlatformConfig as longs, with 0 passed as the default
 * argument.
 */
package com.renvozo.libmtsns.Tencent;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

/**
 * QQ settings (element &lt;Tencent&gt;): AppKey, UserInterval and AlbumInterval (ms).
 */
public class PlatformTencentConfig extends PlatformConfig {

    public long getUserInterval() {
        return getLongValue("UserInterval", 0);
    }

    public long getAlbumInterval() {
        return getLongValue("AlbumInterval", 0);
    }
}
