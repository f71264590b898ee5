/*
 * Filters log calls by a static level before passing them, with a fixed tag header, to BaseLog.
 * Each method has a fixed threshold, debug 3, info 4, warn 5 and error 6, and logs only when that
 * threshold is at least the current level.
 */
package com.renvozo.library.analytics.sdk.utils;

import com.renvozo.library.analytics.base.logging.BaseLog;

public final class TeemoLog {

    /**
     * Starts at 7, above every threshold, so nothing is logged until setLevel lowers it;
     * setLevel(5) lets warn and error through but not debug or info.
     */
    private static int level = 7;
    private static final String TAG_HEADER = "[TeemoLog]-";

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int level) {
        TeemoLog.level = level;
    }

    public static void i(String tag, String msg) {
        if (4 >= level) {
            BaseLog.info(TAG_HEADER, tag, msg);
        }
    }

    /**
     * The format overloads run String.format only after the level check passes, so filtered calls
     * skip the formatting cost.
     */
    public static void i(String tag, String msg, Object... args) {
        if (4 >= level) {
            BaseLog.info(TAG_HEADER, tag, String.format(msg, args));
        }
    }

    public static void d(String tag, String msg) {
        if (3 >= level) {
            BaseLog.debug(TAG_HEADER, tag, msg);
        }
    }

    public static void d(String tag, String msg, Object... args) {
        if (3 >= level) {
            BaseLog.debug(TAG_HEADER, tag, String.format(msg, args));
        }
    }

    public static void e(String tag, String msg) {
        if (6 >= level) {
            BaseLog.error(TAG_HEADER, tag, msg);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if (6 >= level) {
            BaseLog.error(TAG_HEADER, tag, String.format(msg, args));
        }
    }

    public static void w(String tag, String msg) {
        if (5 >= level) {
            BaseLog.warn(TAG_HEADER, tag, msg);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        if (5 >= level) {
            BaseLog.warn(TAG_HEADER, tag, String.format(msg, args));
        }
    }

}
