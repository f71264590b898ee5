/*
 * Level-filtered logging of the base module. Each message carries an android.util.Log priority and
 * reaches logcat only when that priority is not below the static level. Tags get a fixed header,
 * and a throwable's stack trace is appended to the message. The debug, info, warn and error
 * methods print with a caller-given header and ignore the level.
 */
package com.renvozo.library.analytics.base.logging;

import android.util.Log;

/**
 * Leveled logger of the base module: a message goes to logcat only when its priority is at or
 * above the set level (android.util.Log priorities; the default lets nothing through).
 */
public final class BaseLog {
    private static final String TAG_HEADER = "[BaseLog]-";
    /**
     * OFF is 7 and ERROR is 6, so by default every message is dropped until setLevel lowers the
     * level.
     */
    private static volatile int level = LogLevel.OFF.getLevel();

    private BaseLog() {
    }

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int level) {
        BaseLog.level = level;
    }

    private static void print(int priority, String tag, String msg, Throwable tr) {
        // For example, with the level at INFO (4), DEBUG (3) is dropped and WARN (5) is printed.
        if (priority < level) {
            return;
        }
        if (tr != null) {
            msg = msg + '\n' + Log.getStackTraceString(tr);
        }
        // A null message prints as "null" rather than throwing.
        Log.println(priority, tag, String.valueOf(msg));
    }

    private static String format(String msg, Object... args) {
        // Formats only when there are arguments, so a message containing a literal '%' and passed
        // without arguments is printed unchanged.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, TAG_HEADER + tag, msg, null);
    }

    public static void d(String tag, String msg, Object... args) {
        // Checks the level before formatting, so a dropped message costs no String.format call.
        if (Log.DEBUG >= level) {
            print(Log.DEBUG, TAG_HEADER + tag, format(msg, args), null);
        }
    }

    /**
     * A Throwable third argument picks this overload over the varargs one, so the throwable
     * becomes a stack trace rather than a format argument.
     */
    public static void d(String tag, String msg, Throwable tr) {
        print(Log.DEBUG, TAG_HEADER + tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, TAG_HEADER + tag, msg, null);
    }

    public static void i(String tag, String msg, Object... args) {
        if (Log.INFO >= level) {
            print(Log.INFO, TAG_HEADER + tag, format(msg, args), null);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        print(Log.INFO, TAG_HEADER + tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, TAG_HEADER + tag, msg, null);
    }

    public static void w(String tag, String msg, Object... args) {
        if (Log.WARN >= level) {
            print(Log.WARN, TAG_HEADER + tag, format(msg, args), null);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        print(Log.WARN, TAG_HEADER + tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, TAG_HEADER + tag, msg, null);
    }

    public static void e(String tag, String msg, Object... args) {
        if (Log.ERROR >= level) {
            print(Log.ERROR, TAG_HEADER + tag, format(msg, args), null);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(Log.ERROR, TAG_HEADER + tag, msg, tr);
    }

    /** Leveled print under another module's header (used by TeemoLog, which does its own level check). */
    public static void debug(String header, String tag, String msg) {
        // Logs directly through Log.d, so BaseLog's level is never consulted.
        Log.d(header + tag, String.valueOf(msg));
    }

    public static void info(String header, String tag, String msg) {
        Log.i(header + tag, String.valueOf(msg));
    }

    public static void warn(String header, String tag, String msg) {
        Log.w(header + tag, String.valueOf(msg));
    }

    public static void error(String header, String tag, String msg) {
        Log.e(header + tag, String.valueOf(msg));
    }
}
