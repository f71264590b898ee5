/*
 * Maps each SDK log level to an integer priority that BaseLog compares against.
 */
package com.renvozo.library.analytics.base.logging;

/**
 * Log levels of the SDK, with the android.util.Log priority each one stands for; OFF is above all.
 */
public enum LogLevel {
    /**
     * The values 2 to 6 match Log.VERBOSE to Log.ERROR, and OFF's 7 sits above every priority
     * BaseLog prints with.
     */
    ALL(2), DEBUG(3), INFO(4), WARN(5), ERROR(6), OFF(7);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
