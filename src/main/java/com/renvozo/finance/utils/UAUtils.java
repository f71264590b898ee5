/*
 * Returns the default WebView user agent string, or an empty string for a null context or any
 * failure. On API 17 and later it calls the static WebSettings method. Older versions build a
 * WebSettings instance through its hidden constructor by reflection and read the string from it.
 */
package com.renvozo.finance.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;

/**
 * 获取UA
 */
public class UAUtils {

    /**
     * 获取WebView默认的UA
     */
    public static String getWebViewUserAgent(final Context context) {
        if (context == null) {
            return "";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The API 17 call sits in a nested class marked @TargetApi, apart from the reflection
            // path.
            return NewApiWrapper.getDefaultUserAgent(context);
        } else {
            try {
                // Looks up the non-public (Context, WebView) constructor, then calls it with a
                // null WebView.
                final Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                constructor.setAccessible(true);
                try {
                    WebSettings settings = constructor.newInstance(context, null);
                    return settings.getUserAgentString();
                } finally {
                    // Restores accessibility whether or not construction succeeds.
                    constructor.setAccessible(false);
                }
            } catch (Exception e) {
              LogUtils.printStackTrace(e);
            }
        }

        return "";
    }

    static class NewApiWrapper {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        static String getDefaultUserAgent(Context context) {
            // Stays empty if the platform call throws.
            String defaultUserAgent = "";
            try {
                defaultUserAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
               LogUtils.printStackTrace(e);
            }
            return defaultUserAgent;
        }
    }
}
