/*
 * Routes log messages to android.util.Log under one shared tag, behind a global print switch and a
 * level filter. Each of v, d, i, w, e and printFullLog returns early when printing is off or the
 * message is empty. It then checks the configured level against its own with
 * DebugLevel.isSameOrLessThan. The switch, tag and level are static and shared by all callers. The
 * switch starts off, so setLogPrint(true) must be called before anything is written.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log统一管理类
 */

public class AccountSdkLog {

    /**
     * 单条日志最大长度
     */
    private static final int MAX_LOG_SIZE = 3 * 1024;
    /**
     * 默认打印的TAG
     */
    private static String mTag = "AccountLog";
    /**
     * 日志级别, 默认显示全部日志
     */
    private static DebugLevel mDebugLevel = DebugLevel.VERBOSE;
    /**
     * 是否打印日志
     */
    private static boolean mIsPrint = false;

    /**
     * 设置是否打印日志
     *
     * @param isPrint true：打印，false：不打印
     */
    public static void setLogPrint(boolean isPrint) {
        mIsPrint = isPrint;
    }

    /**
     * 是否打印日志
     *
     * @return true：打印，false：不打印
     */
    private static boolean isPrint() {
        return mIsPrint;
    }

    /**
     * 获取默认打印的标签
     *
     * @return 默认打印的标签
     */
    public static String getTag() {
        return mTag;
    }

    /**
     * 设置默认打印的标签
     * 若不设置标签则默认是 “AccountLog”
     *
     * @param tag 默认打印的标签
     */
    public static void setTag(String tag) {
        AccountSdkLog.mTag = tag;
    }

    /**
     * 得到当前日志等级
     *
     * @return 日志等级
     */
    public static DebugLevel getDebugLevel() {
        // Reports NONE whenever printing is off, whatever level is stored, so callers see the
        // filter that is actually in effect.
        if (!isPrint()) {
            return DebugLevel.NONE;
        }
        return mDebugLevel;
    }

    /**
     * 设置打印日志等级, 等级为的是过滤，只打印所限定等级的日志
     *
     * @param debugLevel 日志等级
     */
    public static void setDebugLevel(DebugLevel debugLevel) {
        // Null is rejected because every print method calls isSameOrLessThan on the stored level.
        if (debugLevel == null) {
            throw new IllegalArgumentException("debugLevel must not be null!");
        }
        mDebugLevel = debugLevel;
    }

    /**
     * 根据传入的DebugLevel 确定更高级别的日志等级
     *
     * @param debugLevel 日志等级
     * @param msg        日志内容
     */
    public static void log(DebugLevel debugLevel, String msg) {
        // NONE matches no case and logs nothing; a null level makes the switch throw
        // NullPointerException.
        switch (debugLevel) {
            case ERROR:
                e(msg);
                break;
            case WARNING:
                w(msg);
                break;
            case INFO:
                i(msg);
                break;
            case DEBUG:
                d(msg);
                break;
            case VERBOSE:
                v(msg);
                break;
        }
    }

    /**
     * 打印Verbose日志
     *
     * @param msg 打印的内容
     */
    public static void v(String msg) {
        if (!isPrint()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Passes only when the configured level is VERBOSE, the last constant.
        if (mDebugLevel.isSameOrLessThan(DebugLevel.VERBOSE)) {
            Log.v(mTag, msg);
        }
    }

    /**
     * 打印Debug日志
     *
     * @param msg 打印的内容
     */
    public static void d(final String msg) {
        if (!isPrint()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mDebugLevel.isSameOrLessThan(DebugLevel.DEBUG)) {
            Log.d(mTag, msg);
        }
    }

    /**
     * 打印Info日志
     *
     * @param msg 打印的内容
     */
    public static void i(final String msg) {
        if (!isPrint()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mDebugLevel.isSameOrLessThan(DebugLevel.INFO)) {
            Log.i(mTag, msg);
        }
    }

    /**
     * 打印完整信息
     * 单行超过3K，则分段
     *
     * @param msg 打印的内容
     */
    public static void printFullLog(String msg) {
        if (!isPrint()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mDebugLevel.isSameOrLessThan(DebugLevel.INFO)) {
            Log.v(mTag, "********** print full log ******* \n");
            if (msg.length() <= MAX_LOG_SIZE) {
                Log.v(getTag(), msg);
                return;
            }
            // Splits the message into MAX_LOG_SIZE (3072) chunks. A 7000-character message logs
            // 3072 and then 3072, leaving 856 characters where the loop stops; that remainder is
            // written with Log.e after the loop.
            while (msg.length() > MAX_LOG_SIZE) {
                String logContent = msg.substring(0, MAX_LOG_SIZE);
                msg = msg.substring(MAX_LOG_SIZE);
                Log.v(getTag(), logContent);
            }
            Log.e(getTag(), msg);
        }
    }

    /**
     * 打印Warning日志
     *
     * @param msg 打印的内容
     */
    public static void w(String msg) {
        if (!isPrint()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mDebugLevel.isSameOrLessThan(DebugLevel.WARNING)) {
            Log.w(mTag, msg);
        }
    }

    /**
     * 打印Error日志
     *
     * @param msg 打印的内容
     */
    public static void e(String msg) {
        if (!isPrint()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mDebugLevel.isSameOrLessThan(DebugLevel.ERROR)) {
            Log.e(mTag, msg);
        }
    }


    /**
     * 打印Log堆栈信息
     */
    public static void logStack() {
        if (!isPrint()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            // Frames whose method is named logStack are skipped, so the output starts at the code
            // that asked for the trace.
            if (element.getMethodName().equals("logStack")) {
                continue;
            }
            sb.append("\t").append(element.toString()).append("\n");
        }
        if (mDebugLevel.isSameOrLessThan(DebugLevel.ERROR)) {
            Log.i(mTag, sb.toString());
        }
    }

    /**
     * 定义了是否处理日志的等级
     */
    public enum DebugLevel implements Comparable<DebugLevel> {
        /**
         * Declaration order gives the ordinal and therefore the filter scale, from NONE at 0 to
         * VERBOSE at 5; reordering the constants changes what each level lets through.
         */
        NONE,
        ERROR,
        WARNING,
        INFO,
        DEBUG,
        VERBOSE;

        /**
         * ALL is a public, non-final static alias for VERBOSE, not a separate level.
         */
        public static DebugLevel ALL = DebugLevel.VERBOSE;

        /**
         * 判定传入的等级比与自身的等级高，或者相等
         *
         * @param debugLevel 传入比较的等级
         * @return 传入的等级比与自身的等级高，或者相等则返回为true，否则为false
         */
        public boolean isSameOrLessThan(DebugLevel debugLevel) {
            // True when this level's ordinal is at least the argument's. With the configured level
            // INFO, e() passes because INFO >= ERROR, and d() is filtered because INFO < DEBUG.
            return this.compareTo(debugLevel) >= 0;
        }
    }
}
