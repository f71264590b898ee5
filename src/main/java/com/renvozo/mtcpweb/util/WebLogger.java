/*
 * Writes debug messages under one shared tag, mostly through the Debug helper, but straight to
 * android.util.Log for the sub-tag overload. The Class overloads prefix the message with the
 * class's simple name in brackets, so a call from WebURLUtils reads "[WebURLUtils] message".
 */
package com.renvozo.mtcpweb.util;

import android.util.Log;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;

/**
 * Debug日志工具类
 */
@SuppressWarnings("rawtypes")
public class WebLogger {

    private static final String TAG = "MPWeb";

    public WebLogger() {
        super();
    }

    public static void printWebkitCore(CommonWebView webView) {
        // enableLog() returns false as written, so this branch is never taken and the core details
        // are never printed.
        if (enableLog() && webView != null) {
            Debug.i(TAG, "isSystemCore:" + webView.isSystemCore() + "; des:" + webView.getWebCoreDes());
        }
    }

    public static boolean enableLog() {
        return false;
    }

    public static void d(Class clazz, String message) {
        Debug.d(TAG, createSubTag(clazz) + message);
    }

    public static void d(String message) {
        Debug.d(TAG, message);
    }

    public static void d(String subTag, String message) {
        // Unlike the other overloads, this one skips Debug and writes through Log.d, putting the
        // sub-tag in brackets: ("X", "hi") gives "[X] hi".
        Log.d(TAG, "[" + subTag + "] " + message);
    }

    public static void w(Throwable e) {
        Debug.w(TAG, e);
    }

    public static void w(Class clazz, String message) {
        Debug.w(TAG, createSubTag(clazz) + message);
    }

    public static void e(String message) {
        // Only the message is passed on here; TAG is not used.
        Debug.e(message);
    }

    private static String createSubTag(Class clazz) {
        return "[" + clazz.getSimpleName() + "] ";
    }

}
