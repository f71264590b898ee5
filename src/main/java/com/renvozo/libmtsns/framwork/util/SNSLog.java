/*
 * A static logging facade whose tag, level threshold and optional external logger are shared by
 * all callers in the process. Each level method first checks the configured level against its own
 * level. If that passes, it writes to Android Log under the tag and then forwards the same message
 * to the external logger, if one is set. log() dispatches a level value to the matching method.
 * The DebugLevel declaration order defines verbosity, from NONE up to VERBOSE.
 */
package com.renvozo.libmtsns.framwork.util;

import android.util.Log;

/**
 * Log打印
 *
 */
public class SNSLog {

    /**
     * Used as the tag for every Android Log call made by the level methods.
     */
    private static String mTag = "LibSNS";

    /**
     * With ERROR as the default, only e() prints until setDebugLevel raises the level.
     */
    private static DebugLevel mDebugLevel = DebugLevel.ERROR;
    
    /**
     * When null, messages go only to Android Log.
     */
    private static IExternalLogger sExternalLogger = null;

    /**
     * 
     * @return Log打印TAG
     */
    public static String getTag() {
        return mTag;
    }

    /**
     * 设置Log打印TAG
     */
    public static void setTag(String tag) {
        SNSLog.mTag = tag;
    }
    
    /**
     * 
     * @return 当前配置的DebugLevel(默认为DebugLevel.ERROR,外部应自行设定)
     */
    public static DebugLevel getDebugLevel() {
        return mDebugLevel;
    }
    
    /**
     * 设置DebugLevel(低于等于该级别的等级才会打印,默认为DebugLevel.ERROR)
     * 
     * @param debugLevel
     */
    public static void setDebugLevel(DebugLevel debugLevel) {
        // A null level is rejected because every level method calls a method on mDebugLevel.
        if (debugLevel == null) {
            throw new IllegalArgumentException("debugLevel must not be null!");
        }
        SNSLog.mDebugLevel = debugLevel;
    }
    
    /**
     * Passing null turns forwarding off.
     */
    public static void setExternalLogger(IExternalLogger externalLogger) {
        SNSLog.sExternalLogger = externalLogger;
    }

    /**
     * NONE and any unmatched value print nothing, whatever the configured level is.
     */
    public static void log(DebugLevel level, String message) {
        switch (level) {
        case INFO:
            i(message);
            break;
        case DEBUG:
            d(message);
            break;
        case VERBOSE:
            v(message);
            break;
        case WARNING:
            w(message);
            break;
        case ERROR:
            e(message);
            break;
        case NONE:
        default:
            break;
        }
    }
    
    public static void v(String message) {
        // Prints only when the configured level is VERBOSE itself.
        if (mDebugLevel.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.v(mTag, message);
            if (sExternalLogger != null) {
                sExternalLogger.v(message);
            }
        }
    }
    
    public static void d(String message) {
        if (mDebugLevel.isSameOrLessThan(DebugLevel.DEBUG)) {
            Log.d(mTag, message);
            if (sExternalLogger != null) {
                sExternalLogger.d(message);
            }
        }
    }

    public static void i(String message) {
        if (mDebugLevel.isSameOrLessThan(DebugLevel.INFO)) {
            Log.i(mTag, message);
            if (sExternalLogger != null) {
                sExternalLogger.i(message);
            }
        }
    }

    public static void w(String message) {
        if (mDebugLevel.isSameOrLessThan(DebugLevel.WARNING)) {
            Log.w(mTag, message);
            if (sExternalLogger != null) {
                sExternalLogger.w(message);
            }
        }
    }

    public static void e(String message) {
        if (mDebugLevel.isSameOrLessThan(DebugLevel.ERROR)) {
            Log.e(mTag, message);
            if (sExternalLogger != null) {
                sExternalLogger.e(message);
            }
        }
    }

    /**
     * The declaration order matters: ordinals run from NONE (0) to VERBOSE (5), and the threshold
     * check compares these positions.
     */
    public enum DebugLevel implements Comparable<DebugLevel> {
        NONE, /* off */
        ERROR, /* 这个级别上的打印表示有严重的逻辑异常 */
        WARNING, /* 一般用于表示某个分支逻辑被走到或者中间件错误 */
        INFO, /* 这个级别上的打印是测试结果显示 */
        DEBUG, /* 各种中间变量在开发阶段的打印 */
        VERBOSE;

        /**
         * Names VERBOSE, the only level at which every method prints.
         */
        public static DebugLevel ALL = VERBOSE;

        /**
         * 是否低于
         * 
         * @param level
         * @return 返回当前的DebugLevel是否是小于指定的DebugLevel级别(注意:DebugLevel是升序排列的,因此默认ERROR即为最低级)
         */
        public boolean isSameOrLessThan(DebugLevel level) {
            // True when this level is at least as verbose as the argument. For example, WARNING(2)
            // against ERROR(1) passes, but against INFO(3) it fails, so WARNING prints only e and
            // w. NONE(0) never passes any check made by the level methods.
            return compareTo(level) >= 0;
        }
    }
}
