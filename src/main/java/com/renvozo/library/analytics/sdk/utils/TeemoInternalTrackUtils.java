/*
 * Reports internal SDK problems as analytics events through a fresh EventCollector: a missing
 * TeemoContext and a failed report upload.
 */
package com.renvozo.library.analytics.sdk.utils;

import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.base.utils.StackTraceUtil;
import com.renvozo.library.analytics.sdk.collection.EventCollector;
import com.renvozo.library.analytics.sdk.content.TeemoContext;

public final class TeemoInternalTrackUtils {

    /**
     * Throws even when reached by reflection, so the class is only used through its static
     * methods.
     */
    private TeemoInternalTrackUtils() {
        throw new UnsupportedOperationException("not supported!");
    }

    /**
     * Builds a type 5, priority 1 event named exp_context_null with zero duration and flag,
     * carrying the given detail and a simplified stack trace of the current thread.
     */
    private static void trackContextNull(String detail) {
        EventCollector collector = new EventCollector();
        EventParam.Param errorInfo = new EventParam.Param("error_info", detail);
        EventParam.Param detailInfo = new EventParam.Param("detail", StackTraceUtil.getCurThreadSimplified());
        collector.track(new EventParam(5,
                1,
                "exp_context_null", 0L, 0, errorInfo, detailInfo));
    }

    /**
     * Returns whether TeemoContext exists and reports it when it does not; for className Foo and
     * methodName bar the detail reads Foo.bar: TeemoContext.instance() == null.
     */
    public static boolean checkNotNullAndStatics(String className, String methodName) {
        TeemoContext context = TeemoContext.instance();
        if (context == null) {
            trackContextNull(className + "." + methodName + ": TeemoContext.instance() == null");
        }
        return context != null;
    }

    /**
     * 上报上传失败
     */
    public static void trackSDKReportFailure(String reason, int retryCount, String logID, int result) {
        EventCollector collector = new EventCollector();
        // The counts are turned into strings by concatenation, so retryCount 3 becomes "3".
        EventParam.Param retries = new EventParam.Param("num", "" + retryCount);
        EventParam.Param reasonParam = new EventParam.Param("reason", reason);
        EventParam.Param resultParam = new EventParam.Param("result", "" + result);
        EventParam.Param logIdParam = new EventParam.Param("logID", logID);
        collector.track(new EventParam(2,
                1,
                "sdk_report_retry", 0L, 0, retries, reasonParam, resultParam, logIdParam));
    }

    /**
     * 检测静态方法不安全，Agent 为 null，直接反馈上报
     */
    public static void trackStaticMethodAgentNull(String detail) {
        trackContextNull(detail);
    }
}
