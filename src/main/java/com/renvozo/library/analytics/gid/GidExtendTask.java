/*
 * Fetches extended gid data, retries once through the default job scheduler if the first query
 * fails, and reports the outcome to GidStatistics. The same instance is posted again, so
 * firstAttempt carries over between the two runs. It decides both whether a retry happens and
 * which attempt number is reported.
 */
package com.renvozo.library.analytics.gid;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.GsonHelper;

final class GidExtendTask implements Runnable {

    /**
     * Cleared just before the re-post. reportExtendResult sends its negation, so the event's num
     * is 0 for the first run and 1 for the retry.
     */
    private boolean firstAttempt = true;

    private final TeemoConfig config;

    GidExtendTask(TeemoConfig config) {
        this.config = config;
    }

    /**
     * 上报扩展gid网络请求的结果
     */
    private void reportExtendResult(GidExtendResult extendResult) {
        boolean isSuccess = false;
        // A null result still produces an event, with empty info and result strings and a failed
        // status.
        String extendInfo = "";
        String result = "";
        if (extendResult != null) {
            extendInfo = "httpcode:" + extendResult.getHttpCode() + ",state=" + extendResult.getState();
            result = GsonHelper.toString(extendResult);
            isSuccess = extendResult.isSuccess();
        }
        GidStatistics.trackExtendResult(!firstAttempt, extendInfo, isSuccess, result);
    }

    @Override
    public void run() {
        final TeemoConfig ctx = config;
        if (ctx == null) {
            BaseLog.e("UGE", "ctx is null!");
            return;
        }
        GidExtendResult latest = GidApi.queryExtend(ctx);
        // 成功获取扩展gid数据
        if (latest != null && latest.isSuccess()) {
            BaseLog.d("UGE", "succ, get data");
            reportExtendResult(latest);
            // 做留存
            GidHelper.updateExtendCache(latest, false);
            return;
        }
        if (firstAttempt) {
            BaseLog.d("UGE", "not succ, retry 1");
            firstAttempt = false;
            // Runs this same object again, now with firstAttempt false, so it can post itself at
            // most once.
            DefaultJobEngine.scheduler().post(this);
        } else {
            reportExtendResult(latest);
        }
    }
}
