/*
 * Fetches the server-pushed configuration at most once per interval, triggered by process start
 * and by the app becoming visible. Both callbacks lead to tryRefreshWithCheck. It checks GDPR
 * mode, network permission and the time since the last success stored in the private prefs, then
 * starts a RequestThread. The thread downloads the JSON and stores it Base64-encoded under
 * Persistence.CLOUD_CONTROL. Only on success does it record the time. mRequestThread is the shared
 * state that stops a second fetch from starting while one is running.
 */
package com.renvozo.library.analytics.setup;

import android.content.SharedPreferences;
import android.util.Base64;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.network.NetworkClient;
import com.renvozo.library.analytics.sdk.network.NetworkFactory;
import com.renvozo.library.analytics.sdk.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverAtom;
import com.renvozo.library.analytics.sdk.observer.ProcessObserver;
import com.renvozo.library.analytics.sdk.permission.AndPermissionClient;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.utils.TeemoContextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受来自服务器下发的配置信息。
 */
public class CloudControlRequester implements ProcessObserver, AppVisibilityObserver {

    private static final String TAG = "CloudControlRequester";
    private static final String THREAD_NAME = "Teemo-CloudControlRequester";
    /**
     * Equals 43,200,000 ms. A successful fetch is repeated only after this much time. A failed one
     * is retried on the next trigger, because no timestamp is written for it.
     */
    private static final long REQUEST_TIMEOUT = 12 * 3600 * 1000L; // 12H
    private static final String LAST_REQUEST_TIME = "CloudLastRequestTime";

    /**
     * Non-null while a fetch is running. RequestThread's constructor sets it and the end of run
     * clears it, so it acts as the in-flight guard.
     */
    private RequestThread mRequestThread;

    @Override
    public void onProcessStart(final ObserverAtom<String> payload) {
        if (!TeemoContextUtils.checkNotNullAndStatics(TAG, "onProcessStart")) {
            return;
        }
        tryRefreshWithCheck();
    }

    @Override
    public void onAppVisible() {
        // Each return to the foreground is a chance to refresh. The interval check below decides
        // whether a fetch actually happens.
        tryRefreshWithCheck();
    }

    @Override
    public void onAppInvisible() {
        // do nothing
    }

    private void tryRefreshWithCheck() {
        // In GDPR mode no request is made at all, whatever the interval.
        if (TeemoContext.instance().isInGDPR()) {
            return;
        }

        if (mRequestThread == null) {
            TeemoContext context = TeemoContext.instance();
            boolean permission = AndPermissionClient.allowRequestWithMainNetwork(context, TAG);
            if (!permission) {
                return;
            }

            SharedPreferences sp = context.getStorageManager().getPrivatizedPrefs();
            // The default of 0 means an install that has never fetched sees a duration equal to
            // the current epoch time. That is far beyond any timeout, so the first trigger always
            // fetches.
            long lastTime = sp.getLong(LAST_REQUEST_TIME, 0);
            long duration = System.currentTimeMillis() - lastTime;
            // 测试环境使用较短的间隔
            long timeout = context.isTestEnvironment() ? 5 * 60 * 1000L : REQUEST_TIMEOUT;
            // Example: a last success 3 hours ago gives a duration of 10,800,000, which is less
            // than 43,200,000, so nothing happens. In the test environment the 300,000 ms limit
            // would let it through.
            if (duration < timeout) {
                return;
            }

            TeemoLog.d(TAG, "Request with timeout:[%s, %s]", duration, timeout);
            // The constructor sets mRequestThread before start, so a trigger arriving in the
            // meantime sees a non-null thread and skips.
            RequestThread thread = new RequestThread();
            thread.start();
        }
    }

    /**
     * 发起请求
     *
     * @return 是否接收成功
     */
    private boolean request() {
        TeemoContext context = TeemoContext.instance();
        if (context == null) {
            return false;
        }
        String url = context.getCloudControlUrl();
        NetworkClient.HttpResponse response = NetworkFactory.createClient(url).get(url);
        // An empty or missing body counts as failure and leaves the last request time unchanged.
        if (response.getBody() != null && response.getBody().length > 0) {
            String body = new String(response.getBody());
            TeemoLog.d(TAG, "HttpCode:[%s] Body:%s", response.getHttpCode(), body);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(body);
            } catch (JSONException e) {
                return false;
            }
            // Parsing and re-serializing the body means only valid JSON is stored. Base64.DEFAULT
            // wraps lines, so readers of this entry must decode it.
            String raw = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);
            context.getStorageManager().put(Persistence.CLOUD_CONTROL, raw);
            return true;
        }
        return false;
    }

    /**
     * 请求后台指令线程
     */
    private class RequestThread extends Thread {

        RequestThread() {
            mRequestThread = this;
            setName(THREAD_NAME);
        }

        @Override
        public void run() {
            // Runs the blocking HTTP call on this thread rather than on the caller's.
            boolean success = request();
            if (success) {
                long now = System.currentTimeMillis();
                TeemoContext.instance().getStorageManager()
                        .getPrivatizedPrefs()
                        .edit()
                        .putLong(LAST_REQUEST_TIME, now)
                        .apply();
                TeemoLog.d(TAG, "Refresh cloud control success.");
            }
            // Cleared whatever the outcome, so the next trigger can start a new thread.
            mRequestThread = null;
        }
    }
}
