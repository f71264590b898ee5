/*
 * Builds the string from Thread.getStackTrace, keeping at most MAX_FRAMES frames after the skipped
 * ones, each with its simple class name.
 */
package com.renvozo.library.analytics.base.utils;

/**
 * Short form of the current thread's stack: "Class.method:line" frames joined by ';', without the
 * frames of the VM and of this class.
 */
public final class StackTraceUtil {
    private static final int MAX_FRAMES = 10;

    private StackTraceUtil() {
    }

    public static String getCurThreadSimplified() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (StackTraceElement element : trace) {
            String cls = element.getClassName();
            // Skipped frames don't count toward the limit; getStackTrace itself runs in
            // java.lang.Thread, so its frame is dropped too.
            if (cls.startsWith("java.lang.Thread") || cls.startsWith("dalvik.") || cls.equals(StackTraceUtil.class.getName())) {
                continue;
            }
            // The post-increment lets exactly ten frames through: the eleventh kept frame sees
            // count 10 and stops the loop.
            if (count++ == MAX_FRAMES) {
                break;
            }
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(cls.substring(cls.lastIndexOf('.') + 1)).append('.').append(element.getMethodName())
                    .append(':').append(element.getLineNumber());
        }
        return sb.toString();
    }
}
