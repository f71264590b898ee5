/*
 * Builds four kinds of gid analytics events and sends each one to every registered tracker: fetch
 * failure, fetch success, extend-set failure and extend result. Failure events are throttled with
 * static counters that keep their values between calls. Code 1001 is merged within a 5-second
 * window, and -1001 flushes the merged count as a 1001 event. Code 1003 is merged while the retry
 * number stays the same.
 */
package com.renvozo.library.analytics.gid;

import android.os.SystemClock;

import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.base.observer.param.EventParam.Param;

import java.util.LinkedHashMap;

public class GidStatistics {
    private static final String TAG = "GidStatics";
    /**
     * Keyed by name, so registering again under the same name replaces that tracker. The loops
     * skip null entries.
     */
    private static LinkedHashMap<String, EventTracker> trackers = new LinkedHashMap<>(4);
    /**
     * Elapsed-realtime of the last reported 1001 failure; 0 means no window is open.
     */
    private static long lastFailTrackTime = 0;
    /**
     * Number of 1001 failures held back inside the current window, sent as count with the next
     * report.
     */
    private static int throttledFailCount = 0;
    /**
     * Retry number of the last reported 1003 failure. It starts at -1, so the first 1003 is always
     * reported.
     */
    private static int lastRetryNum = -1;
    /**
     * Number of 1003 failures merged since that report, sent as count when the retry number
     * changes.
     */
    private static int pendingCount = 0;

    public static void trackGidFail(int httpCode, int type, int retryNum, String errorInfo) {
        if (BaseLog.getLevel() <= 3) {
            BaseLog.d(TAG, "getGidFailTrack e=" + httpCode + ",t=" + type + ",r=" + retryNum + ",eI=" + errorInfo);
        }
        //连接请求失败节流，5s 内的网络请求失败只报一次
        EventParam.Param countParam = null;
        switch (httpCode) {
            case 1001:
                //连接被重置后的第一个网络请求失败的事件立刻上报，之后 5s 内的失败只计数，超过 5s 后带上计数上报
                if (lastFailTrackTime > 0) {
                    long trackTime = SystemClock.elapsedRealtime();
                    if (trackTime < (lastFailTrackTime + 5000)) {
                        //5 秒内直接合并
                        throttledFailCount++;
                        return;
                    }
                    //超过 5 秒，带上合并数量上报
                    lastFailTrackTime = trackTime;
                    countParam = new Param("count", "" + throttledFailCount);
                    throttledFailCount = 0;
                } else {
                    //连接断开后第一条不做合并
                    lastFailTrackTime = SystemClock.elapsedRealtime();
                }
                break;
            // -1001 is never reported under its own code. If failures were merged, it closes the
            // window and sends them as a 1001 event with their count; otherwise nothing is sent.
            case -1001:
                if (throttledFailCount > 0) {
                    lastFailTrackTime = 0;
                    countParam = new Param("count", "" + throttledFailCount);
                    throttledFailCount = 0;
                    httpCode = 1001;
                } else {
                    //没有连接断开事件需要合并
                    return;
                }
                break;
            case 1003:
                if (lastRetryNum == retryNum) {
                    //等待网络会话释放，如果 retry num 相同则只记录合并数量
                    pendingCount++;
                    return;
                }
                // A new retry number reports this failure with the count merged under the previous
                // number. That count is 0 the first time.
                lastRetryNum = retryNum;
                countParam = new Param("count", pendingCount + "");
                pendingCount = 0;
                break;
        }
        // Codes other than 1001, -1001 and 1003 skip throttling and are sent without a count
        // param.
        Param eCode = new Param("error_code", String.valueOf(httpCode));
        Param oType = new Param("type", String.valueOf(type));
        Param r = new Param("retry_num", String.valueOf(retryNum));
        Param e = new Param("error_info", errorInfo);
        Param[] params = null;
        if (countParam != null) {
            params = new Param[]{eCode, oType, r, e, countParam};
        } else {
            params = new Param[]{eCode, oType, r, e};
        }
        EventParam eventParam = new EventParam(
                2,
                1,
                "gid_get_fail",
                0,
                0,
                params);
        for (EventTracker tracker : trackers.values()) {
            if (tracker != null) {
                tracker.track(eventParam);
            }
        }
    }

    public static void trackGidSuccess(int retryNum, int requestTime, int totalTime, boolean comeNet, int preStats) {
        if (BaseLog.getLevel() <= 3) {
            BaseLog.d(TAG, "getGidSuccess r=" + retryNum + ",requestTime=" + requestTime + ",totalTime=" + totalTime + ",hasGidCache=" + comeNet + ",preStats=" + preStats);
        }
        // comeNet true maps to type 1 and false to type 2.
        Param mt = new Param("type", "" + (comeNet ? 1 : 2)); // type : 1 本地nvm，2 来自网络
        Param rT = new Param("request_time", "" + requestTime);
        Param tT = new Param("total_time", "" + totalTime);
        Param r = new Param("retry_num", "" + retryNum);
        Param pS = new Param("pre_stats", "" + preStats);
        EventParam eventParam = new EventParam(
                2,
                1,
                "gid_get_success",
                0,
                0,
                mt, rT, tT, r, pS);
        for (EventTracker tracker : trackers.values()) {
            if (tracker != null) {
                tracker.track(eventParam);
            }
        }
    }

    static void registerTracker(String name, EventTracker tracker) {
        trackers.put(name, tracker);
    }

    /**
     * 获取失败
     *
     * @param reason 失败原因
     * @param branch 请求信息
     * @param retryCount 重试次数
     */
    protected static void trackExtendSetFail(String reason, String branch, int retryCount) {
        if (BaseLog.getLevel() <= 3) {
            BaseLog.d(TAG, "auto ger reason=" + reason + ",requestInfo=" + branch);
        }
        Param r = new Param("reason", "" + reason);
        Param b = new Param("request_info", "" + branch);
        Param rc = new Param("retry_num", "" + retryCount);
        EventParam eventParam = new EventParam(
                2,
                1,
                "gid_extend_set_fail",
                0,
                0,
                r, b, rc);
        for (EventTracker tracker : trackers.values()) {
            if (tracker != null) {
                tracker.track(eventParam);
            }
        }
    }

    /**
     * 获取结果
     *
     * @param isInit        true 重试后的调用，false 首次调用
     * @param reason        失败的原因
     * @param isSuccess     是否成功
     * @param extendInfo    获取到的数据
     */
    protected static void trackExtendResult(boolean isInit, String reason, boolean isSuccess, String extendInfo) {
        if (BaseLog.getLevel() <= 3) {
            BaseLog.d(TAG, "auto ger r=" + isInit + ",reason=" + reason + ",isSuccess=" + isSuccess + ",extraInfo=" + extendInfo);
        }
        // The flag goes out as num 1 or 0. GidExtendTask passes true only for its retry run.
        Param ri = new Param("num", isInit ? "1" : "0");
        // 失败原因
        Param re = new Param("reason", "" + reason);
        // 是否成功
        Param er = new Param("status", isSuccess ? "1" : "0");
        // 服务器返回的数据
        Param ex = new Param("extend_info", "" + extendInfo);
        EventParam eventParam = new EventParam(
                2,
                1,
                "gid_extend_result",
                0,
                0,
                ri, re, er, ex);
        for (EventTracker tracker : trackers.values()) {
            if (tracker != null) {
                tracker.track(eventParam);
            }
        }
    }
}
