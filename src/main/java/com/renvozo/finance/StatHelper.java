/*
 * Reports H5 page load start, success and failure to analytics. Each log method builds a map of
 * url, SDK version, uid, login state, gid and channel from MTFConfigure, and SDK converts it to
 * EventParam.Param[] and sends an event with a fixed type, source and a per-outcome name. On
 * success, JS also injects a script read from assets into the WebView and calls its entry point
 * with the environment and the same fields without the url.
 */
package com.renvozo.finance;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.finance.utils.IOUtils;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatHelper {

    /**
     * The url key is left out when url is empty; is_login is derived from uid, so uid "" gives
     * is_login false.
     */
    private static Map<String, Object> createStatParams(WebView webView, String url) {
        Map<String, Object> extras = new HashMap<>(8);
        if (!TextUtils.isEmpty(url)) {
            extras.put("url", url);
        }

        // Fixed string reported with every event.
        extras.put("sdk_ver", "1.1.2");

        String uid = MTFConfigure.getInstance().getUid();
        extras.put("uid", uid);
        // Stored as a Boolean and later turned into "true" or "false" by mapToArray.
        extras.put("is_login", !TextUtils.isEmpty(uid));
        extras.put("gid", MTFConfigure.getInstance().getGid());
        extras.put("channel", MTFConfigure.getInstance().getChannel());
        return extras;
    }

    public static void logH5LoadStart(WebView webView, String url) {
        try {
            SDK.trackPageStartEvent(createStatParams(webView, url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logH5LoadSucceed(WebView webView, String url) {
        try {
            // 注入 JS 埋点脚本并调用脚本入口，再上报加载成功事件
            JS.trackPageSucceedScript(webView, createStatParams(webView, ""));
            SDK.trackPageSucceedEvent(createStatParams(webView, url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logH5LoadError(WebView webView, String url) {
        try {
            SDK.trackPageFailedEvent(createStatParams(webView, url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three events share TYPE and SOURCE and differ only in name.
     */
    private static class SDK {
        private static final int TYPE = 1;
        private static final int SOURCE = 1011;
        private static final String NAME_WEB_START = "mtf_web_start";
        private static final String NAME_WEB_SUCCEED = "mtf_web_success";
        private static final String NAME_WEB_FAILED = "mtf_web_failed";

        public static void trackPageStartEvent(Map<String, Object> extraParams) {
            Teemo.trackEvent(TYPE, SOURCE, NAME_WEB_START, mapToArray(extraParams));
        }

        public static void trackPageSucceedEvent(Map<String, Object> extraParams) {
            Teemo.trackEvent(TYPE, SOURCE, NAME_WEB_SUCCEED, mapToArray(extraParams));
        }

        public static void trackPageFailedEvent(Map<String, Object> extraParams) {
            Teemo.trackEvent(TYPE, SOURCE, NAME_WEB_FAILED, mapToArray(extraParams));
        }

        /**
         * 将 Map 数据转为 EventParam.Param[]
         */
        private static EventParam.Param[] mapToArray(Map<String, Object> extraParams) {
            ArrayList<EventParam.Param> params = new ArrayList<>(extraParams.size());
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                try {
                    // String.valueOf turns null values into "null" and booleans into "true" or
                    // "false"; an entry that throws is skipped.
                    params.add(new EventParam.Param(entry.getKey(), String.valueOf(entry.getValue())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The target array is sized from the map, not from the converted list.
            return params.toArray(new EventParam.Param[extraParams.size()]);
        }
    }

    private static class JS {
        private static final String MTF_H5_STAT = "mtf_h5_stat.js";
        /**
         * Read from assets once and cached; an empty or null read is retried on the next call.
         */
        private static String jsStatScript;

        public static void trackPageSucceedScript(WebView webView, Map<String, Object> extraParams) {
            // 向Web注入JS脚本
            webView.loadUrl("javascript:" + getJsStatScript());
            String json = new Gson().toJson(extraParams);
            // The environment goes in quoted, for example '0' for release, with the parameter map
            // as a JSON object; the call expects the injected script to define
            // window.STAT.mtf_h5_stat.
            webView.loadUrl("javascript:window.STAT.mtf_h5_stat('"
                    + MTFConfigure.getInstance().getApiEnvirment() + "'," + json + ")");
        }


        public static String getJsStatScript() {
            if (TextUtils.isEmpty(jsStatScript)) {
                jsStatScript = IOUtils.getTextFromAssetsFile(MTFSDK.getApplicationContext(), MTF_H5_STAT);
            }
            return jsStatScript;
        }
    }

}
