/*
 * Runs GidApi.requestCallback for one type and extra and reposts itself on the job scheduler while
 * the result is null or not successful. State carries across runs because the same instance is
 * reposted. Trace: the first failure raises retryCount to 1 and waits 1000 ms; the second raises
 * it to 2 and waits 3000 ms; the third fails the check and reports with count 3.
 */
package com.renvozo.library.analytics.gid;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.logging.BaseLog;

import org.json.JSONObject;

final class GidRetryTask implements Runnable {
    private int retryCount = 0;
    private final TeemoConfig context;
    private final String type;
    private final JSONObject extra;

    GidRetryTask(TeemoConfig ctx, String type, JSONObject extra) {
        context = ctx;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public void run() {
        if (context == null) {
            BaseLog.e("GEC", "ctx is null!");
        } else {
            GidBaseResult result = GidApi.requestCallback(context, type, extra);
            if (result != null && result.isSuccess()) {
                BaseLog.d("GEC", "succ, get data");
                // A success after at least one retry is still reported through trackExtendSetFail,
                // with the previous failure status and the retry count.
                if (retryCount > 0) {
                    GidStatistics.trackExtendSetFail(lastStatus, "type:" + type + ", extra=" + extra, retryCount);
                }
                return;
            }
            // the count is raised on every failure, also on the last one
            if (retryCount++ < 2) {
                BaseLog.d("GEC", "not succ, retry " + retryCount);
                long delay = retryCount < 2 ? 1000 : 1000 * 3;
                DefaultJobEngine.scheduler().post(this, delay);
                // Recorded for the next run, which reports it if that run succeeds.
                lastStatus = result == null ? "unknown" :
                        "httpcode:" + result.getHttpCode() + ",state=" + result.getState();
            } else {
                GidStatistics.trackExtendSetFail(result == null ? "unknown" :
                                "httpcode:" + result.getHttpCode() + ",state=" + result.getState(),
                        "type:" + type + ", extra=" + extra, retryCount);
            }
        }
    }

    private String lastStatus;
}
