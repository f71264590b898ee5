/*
 * Static cache entry points that return fixed values. Both lookups and the base directory give
 * null, and cacheDisabled gives false, so callers always see a cache miss.
 */
package com.renvozo.webview.core;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * 公共 cache 管理器
 */
public class CommonCacheManager {

    public static InputStream getCacheFile(String url, boolean savedToFile) {
        return null;
    }

    public static Object getCacheFile(String url, Map<String, String> headers) {
        return null;
    }

    @Deprecated
    public static File getCacheFileBaseDir() {
        return null;
    }

    @Deprecated
    public static boolean cacheDisabled() {
        return false;
    }

}
