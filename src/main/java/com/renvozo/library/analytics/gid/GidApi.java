/*
 * Sends the gid service's HTTP requests and turns their replies into result objects. Each call
 * chooses a test or production endpoint from TeemoConfig.isTestEnvironment(), and builds its
 * network client from the same flag. In production, the stub.gid.url system property can override
 * the base host for the refresh and related-info URLs. requestCallback and queryExtend both go
 * through doRequest, which builds the body, posts it, parses the reply and stamps the HTTP code;
 * both replace a null result with an empty one, so their callers never get null. getGidRelatedInfo
 * posts directly and maps the reply with Gson, and preLinkGidRequest sends one HEAD probe guarded
 * by a shared running flag.
 */
package com.renvozo.library.analytics.gid;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.network.NetworkClient;
import com.renvozo.library.analytics.base.network.NetworkFactory;
import com.renvozo.library.analytics.base.utils.GsonHelper;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Gid request API used by {@link GidHelper}.
 */
public final class GidApi {

    private static final String TAG = "GidApi";
    /**
     * Shared by all threads and set while a probe is in flight; a call that finds it set returns
     * false without sending anything.
     */
    private static final AtomicBoolean preLinkRunning = new AtomicBoolean(false);

    private GidApi() {
    }

    /**
     * Returns null when an argument is missing or when parseResponseData yields null; otherwise
     * the parsed result carries the response's HTTP code.
     */
    static GidBaseResult doRequest(TeemoConfig taskContext, GidBaseRequest<? extends GidBaseResult> request, String url) {
        if (taskContext == null || request == null || TextUtils.isEmpty(url)) {
            return null;
        }

        byte[] requestData = request.buildRequestData();
        // The client is chosen by the same test flag as the URL, so test requests go through the
        // test client.
        NetworkClient.HttpResponse response = NetworkFactory.createClient(taskContext.isTestEnvironment()).post(url, requestData);
        final byte[] responseData = response.getBody();
        final int httpCode = response.getHttpCode();

        GidBaseResult result = request.parseResponseData(responseData);
        // Only a parsed result can hold the code, so when parsing yields null the HTTP status of
        // that call is not kept anywhere.
        if (result != null) {
            result.setHttpCode(httpCode);
        }
        // The result string is only built and logged when the log level is 3 or lower.
        if (BaseLog.getLevel() <= 3) {
            BaseLog.d(TAG, "result: " + result);
        }
        return result;
    }

    static GidBaseResult requestCallback(TeemoConfig taskContext, String type, JSONObject extra) {
        // An empty type gets a default result (state 0, httpCode -1) without any network call.
        if (TextUtils.isEmpty(type)) {
            return new GidBaseResult();
        }
        GidTypeRequest request = new GidTypeRequest(taskContext, type, extra);
        String callbackUrl;
        if (taskContext.isTestEnvironment()) {
            callbackUrl = "http://test-gid.example/extend/common/callback";
        } else {
            callbackUrl = "https://gid.example/extend/common/callback";
        }
        GidBaseResult result = doRequest(taskContext, request, callbackUrl);
        // A missing argument and an unparsable reply both end up as a default result, so this
        // method never returns null.
        if (result == null) {
            return new GidBaseResult();
        }
        return result;
    }

    static GidExtendResult queryExtend(TeemoConfig taskContext, String... types) {
        // A null varargs array is treated as no types, but the query is still sent.
        if (types == null) {
            types = new String[0];
        }
        GidMultiTypeRequest request = new GidMultiTypeRequest(taskContext, types);
        String QueryExtendUrl;
        if (taskContext.isTestEnvironment()) {
            QueryExtendUrl = "http://test-gid.example/extend/common/query";
        } else {
            QueryExtendUrl = "https://gid.example/extend/common/query";
        }
        // The result is cast to GidExtendResult; a null result becomes an empty GidExtendResult
        // whose detail list is empty.
        GidExtendResult result = (GidExtendResult) doRequest(taskContext, request, QueryExtendUrl);
        if (result == null) {
            return new GidExtendResult();
        }
        return result;
    }

    static String getRefreshUrl(TeemoConfig taskContext) {
        String url;
        // A null config counts as production.
        boolean isTest = taskContext != null && taskContext.isTestEnvironment();
        if (isTest) {
            url = "http://test-gid.example/refresh_gid";
        } else {
            // Example: with stub.gid.url unset, /refresh_gid is appended to the default production
            // host; setting the property replaces only the host part.
            url = System.getProperty("stub.gid.url", "https://gid.example") + "/refresh_gid";
        }
        return url;
    }

    /**
     * Get Gid related device info from gid server.
     *
     * @param teemoConfig
     * @return {@link GidRelatedInfo}
     */
    @SuppressWarnings("unused")
    public static GidRelatedInfo getGidRelatedInfo(TeemoConfig teemoConfig) {
        String url;
        // The same instance builds the request body and later parses the reply.
        GidInitWrapper initRequest = new GidInitWrapper(teemoConfig);
        byte[] requestData = initRequest.buildRequestData();
        if (teemoConfig.isTestEnvironment()) {
            url = "https://test-gdi.example/info/sdk/query";
        } else {
            url = System.getProperty("stub.gid.url", "https://gdi.example") + "/info/sdk/query";
        }
        if (TextUtils.isEmpty(url)) {
            BaseLog.e(TAG, "getGidRelatedInfo failed, url is null");
            return new GidRelatedInfo();
        }
        NetworkClient.HttpResponse response = NetworkFactory.createClient(teemoConfig.isTestEnvironment()).post(url, requestData);
        byte[] responseData = response.getBody();
        int httpCode = response.getHttpCode();
        String gidServiceResponseResult = initRequest.parseResponseData(responseData);
        // The parsed reply string, or an empty JSON object when it is null, gets an httpCode entry
        // before GsonHelper maps it, so a null parse still yields an object built from httpCode
        // alone.
        GidRelatedInfo info = GsonHelper.toClass((null == gidServiceResponseResult ? JsonUtil.with(new JSONObject())
                : JsonUtil.with(gidServiceResponseResult)).put("httpCode", httpCode).toString(), GidRelatedInfo.class);
        BaseLog.d(TAG, "getGidRelatedInfo: " + (null == info ? "" : info.toString()));
        return info;
    }

    public static boolean preLinkGidRequest(final TeemoConfig taskContext) {
        // A probe already in flight makes this call return false at once.
        if (preLinkRunning.get()) {
            return false;
        }

        // Test environments and a missing config never send the probe.
        if (taskContext == null || taskContext.isTestEnvironment()) {
            return false;
        }
        preLinkRunning.set(true);
        NetworkClient.HttpResponse result = NetworkFactory.createClient(taskContext.isTestEnvironment()).head("https://gid.example/checkhealth/index.jsp");
        if (BaseLog.getLevel() < 4) {
            BaseLog.d(TAG, "pre:" + result.toString());
        }
        // Cleared after the response arrives, so the next call can probe again.
        preLinkRunning.set(false);
        // Success means the client reported error code 0, whatever the HTTP status was.
        return result.getErrorCode() == 0;
    }
}
