/*
 * Static wrapper over android.util.Log that writes every message under the tag "ALog" and drops
 * all output while the shared switch is off.
 */
package com.renvozo.library.optimus.apm.utils;

import android.util.Log;

public class ApmLogger
{

    public static final String TAG = "ALog";
    /**
     * Global switch read by every logging method and by callers that check isLogOpen() before
     * building a message. It starts off, so nothing is logged until setLogOpen(true) or
     * setDebuggable(true) is called.
     */
    private static boolean isLogOpen = false;

    /**
     * Same effect as setLogOpen.
     */
    @Deprecated
    public static void setDebuggable(boolean debuggable) {
        isLogOpen = debuggable;
    }

    public static void setLogOpen(boolean debuggable) {
        isLogOpen = debuggable;
    }

    public static boolean isLogOpen() {
        return isLogOpen;
    }

    public static void v(String msg)
    {
        if(isLogOpen)Log.v(TAG, msg);
    }

    public static void v(String msg, Throwable tr)
    {
        if(isLogOpen)Log.v(TAG, msg, tr);
    }

    public static void d(String msg)
    {
        if(isLogOpen)Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable tr)
    {
        if(isLogOpen)Log.d(TAG, msg, tr);
    }

    public static void i(String msg)
    {
        if(isLogOpen) Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable tr)
    {
        if(isLogOpen)Log.i(TAG, msg, tr);
    }

    public static void w(String msg)
    {
        if(isLogOpen)Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable tr)
    {
        if(isLogOpen)Log.w(TAG, msg, tr);
    }

    public static void w(Throwable tr)
    {
        if(isLogOpen)Log.w(TAG, tr);
    }

    public static void e(String msg)
    {
        if(isLogOpen)Log.e(TAG, msg);
    }

    public static void e(Throwable tr)
    {
        // Passes a null message, so only the throwable is logged.
        if(isLogOpen)Log.e(TAG, null, tr);
    }

    public static void e(String msg, Throwable tr)
    {
        if(isLogOpen)Log.e(TAG, msg, tr);
    }
}
