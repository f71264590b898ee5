/*
 * Runs a web page's proxy request natively and hands the JSON response back to the page. execute
 * reads the params JSON into a Model. execute(Model) then picks GET or POST from the URI host,
 * applies the white list to mtgetproxy and mtpostproxy, and builds a NetworkConfig. The request
 * itself runs on a worker thread through mCommandScriptListener. The page gets the body through
 * MTJs.postMessage only when it is valid JSON; otherwise it gets the handler code with 110, and
 * loading and error UI are updated on the main thread.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * <PRE>
 * mtcommand://getproxy?params=
 * params 参照 MTCommandRequestProxyScript.Model， url query 参数中有 json
 * <p>
 * postproxy
 * mtgetproxy (需要白名单验证的主机)
 * mtpostproxy (需要白名单验证的主机)
 * 返回：该协议是一个代理，代理内部实现数据请求，然后会把请求后的数据拿到，然后检验，如果合法，就封装成：
 * <p>
 * javascript:MTJs.postMessage({handler: code, data: data});
 * <p>
 * code 参照： handlerCode    | {@link #getHandlerCode()}
 * data 参照： 返回数据的原始字符串， 会去判断是否是 JSON，合法的才能回调
 * </PRE>
 * <p>
 * cache_key：是否存本地数据的 key，如果 key 为 null 或者 isEmpty，就没存
 * <p>
 * show_loading：是否需求显示 loading 耗时, show_loading 为 true, 就打开 ,否则就是不打开
 * <p>
 * show_error：是否需要显示 requestProxyShowError error 错误界面
 */
public class MTCommandRequestProxyScript extends MTScript {
    private static final String TAG = "CommonWebView[MTCommandRequestProxyScript]";
    /**
     * Keys of the params JSON read in notify; a missing key leaves the Model field as optString's
     * empty string, false or 0.
     */
    private static final String DATA = "data";
    private static final String URL = "url";
    private static final String CACHE_KEY = "cache_key";
    private static final String SHOW_LOADING = "show_loading";
    private static final String SHOW_ERROR = "show_error";
    private static final String HEADER = "headers";
    private static final String TIMEOUT = "timeoutInterval";

    /**
     * The executor routes all four hosts here, ignoring case. Both POST hosts select POST, and
     * both mt-prefixed hosts also require a white-listed page.
     */
    public static final String MT_SCRIPT_GET = "getproxy";
    public static final String MT_SCRIPT_POST = "postproxy";
    public static final String MT_SCRIPT_GET_MT = "mtgetproxy";
    public static final String MT_SCRIPT_POST_MT = "mtpostproxy";

    /**
     * Set in execute(Model) and extended with the query string for GET; read later by the worker
     * thread and by showError on the main thread.
     */
    private String mRequestURL;

    public MTCommandRequestProxyScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void notify(String jsonString) {
                // A null params string ends the command here, with no request and no reply to the
                // page.
                if (jsonString == null) {
                    return;
                }
                // The JSON is read by hand, not through the Model class given to the callback. If
                // parsing fails, the catch leaves a Model with null strings, and it is still
                // passed on; execute(Model) then stops on the empty url.
                Model model = new Model();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    model.data = jsonObject.optString(DATA);
                    model.url = jsonObject.optString(URL);
                    model.cache_key = jsonObject.optString(CACHE_KEY);
                    model.show_loading = jsonObject.optBoolean(SHOW_LOADING);
                    model.show_error = jsonObject.optBoolean(SHOW_ERROR);
                    model.headers = jsonObject.optString(HEADER);
                    model.timeoutInterval = jsonObject.optInt(TIMEOUT);
                } catch (Exception ignore) {
                }
                onReceiveValue(model);
            }

            @Override
            public void onReceiveValue(Model model) {
                Utils.d(TAG, "onReceiveValue:" + model);
                MTCommandRequestProxyScript.this.execute(model);
            }
        });
        return true;
    }

    /**
     * Returns false when there is no protocol URI or no url, and true otherwise, even when the
     * white list blocks the request. The HTTP outcome reaches the page asynchronously, never
     * through this value.
     */
    private boolean execute(Model model) {
        // handle protocol
        Uri uri = getProtocolUri();
        if (uri == null) {
            Utils.w(TAG, "uri == null , return");
            return false;
        }
        String authority = uri.getHost();
        // 是否是代理的 POST 协议
        boolean isPostProxy = false;
        // The host decides the method: postproxy and mtpostproxy mean POST, and any other host
        // handled here means GET.
        if (authority != null
                && (MT_SCRIPT_POST.equalsIgnoreCase(authority)
                || MT_SCRIPT_POST_MT.equalsIgnoreCase(authority))) {
            isPostProxy = true;
        }
        boolean isMeitu = (authority != null
                && (MT_SCRIPT_GET_MT.equalsIgnoreCase(authority)
                || MT_SCRIPT_POST_MT.equalsIgnoreCase(authority)));
        // 需要进行白名单验证。
        if (isMeitu) {
            // A page outside the white list gets nothing back: no request, no postMessage and no
            // loading change.
            if (!isWhiteListHost()) {
                Utils.w(TAG, "current url is not in WHITE LIST.");
                // 白名单不进行代理请求数据
                return true;
            }
        }
        final boolean postMethod = isPostProxy;
        final boolean meituProxy = isMeitu;
        mRequestURL = model.url;
        // Checked before the loading indicator is shown, so an empty url never leaves the
        // indicator on.
        if (TextUtils.isEmpty(mRequestURL)) {
            Utils.w(TAG, "mRequestURL isEmpty , return");
            return false;
        }
        // handle show_error
        final boolean needShowError = model.show_error;
        // handle show_loading
        final boolean needShowLoading = model.show_loading;

        final String cacheKey = model.cache_key;

        final NetworkConfig config = new NetworkConfig();
        config.isMeituProxy = meituProxy;
        config.requestURL = model.url;
        // The indicator is switched on here, on the calling thread, and switched off by
        // dismissLoading on both outcomes of the request.
        if (needShowLoading) {
            if (mCommandScriptListener != null) {
                mCommandScriptListener.onWebViewLoadingStateChanged(getActivity(), true);
            }
        }
        final HashMap<String, String> params;
        // For POST the data map is sent as the request parameters; it is null when data is empty
        // or not a JSON object.
        if (postMethod) {
            HashMap<String, String> httpParameters = jsonToMap(model.data);
            params = httpParameters;
            config.requestParams = params;
        } else {
            // For GET the same map is also turned into a query string and appended to the URL.
            // Example: url path?x=1 with data {"k":"v"} gives ?k=v. The URL already has '?', so
            // the leading '?' is dropped and &k=v is appended, giving path?x=1&k=v; without a '?'
            // the result would be path?k=v.
            HashMap<String, String> httpParameters = jsonToMap(model.data);
            String httpGetParameters = getHttpGetParameters(httpParameters);
            params = httpParameters;
            config.requestParams = params;
            if (!TextUtils.isEmpty(httpGetParameters)) {
                mRequestURL = mRequestURL + (mRequestURL.contains("?")
                        ? "&" + httpGetParameters.substring(1) : httpGetParameters);
            }
        }
        // A timeout of 0 or less, including a missing key, leaves config.timeout as NetworkConfig
        // sets it.
        if (model.timeoutInterval > 0) {
            config.timeout = model.timeoutInterval;
        }
        // Built before the thread starts, so the worker only reads values captured here plus
        // mRequestURL.
        final HashMap<String, String> headers = getHttpHeaderParameters(model.headers);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.d(TAG, "start request");
                String dataResult = null;
                // With no network, or with no listener set, dataResult stays null and the failure
                // branch below runs.
                if (NetUtils.canNetworking(BaseApplication.getApplication())) {
                    if (postMethod) {
                        if (mCommandScriptListener != null) {
                            // The listener returns the response body directly, so the request runs
                            // on this worker thread and not on the UI thread.
                            dataResult = mCommandScriptListener.onDoHttpPostSyncRequest(
                                    getActivity(), mRequestURL, params, headers, config);
                        }
                    } else {
                        if (mCommandScriptListener != null) {
                            dataResult = mCommandScriptListener
                                    .onDoHttpGetSyncRequest(getActivity()
                                            , mRequestURL, headers, config);
                        }
                    }
                } else {
                    Utils.e(TAG, "NetUtils.canNetworking == false");
                }

                // Only a non-null body that isJSONValid accepts counts as success; a non-JSON body
                // is handled exactly like a failed request.
                if (dataResult != null && MTCommandWebH5Utils.isJSONValid(dataResult)) {
                    Utils.d(TAG, "request data is valid");
                    // valid and callback
                    final String finalDataResult = dataResult;

                    // The response is stored under cache_key only on success and only when the key
                    // is non-empty.
                    if (!TextUtils.isEmpty(cacheKey) && !TextUtils.isEmpty(finalDataResult)) {
                        MTCommandWebH5Utils.saveKeyValue2File(cacheKey, finalDataResult);
                    }
                    // The body is spliced into the script as a literal, which is why it must pass
                    // the JSON check first.
                    doJsPostMessage(getRequestSuccessJsStr(dataResult));
                    if (needShowLoading) {
                        dismissLoading();
                    }
                } else {
                    Utils.w(TAG, "request data is not valid");
                    // The failure reply carries the handler code and 110 in place of data;
                    // MTJavaScriptFactory builds it, not getRequestSuccessJsStr.
                    doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode()
                            , 110));
                    if (needShowLoading) {
                        dismissLoading();
                    }
                    // The error page is requested only when show_error was true, and only after
                    // the loading indicator has been dismissed.
                    if (needShowError) {
                        // 弹出错误页面通知
                        showError();
                    }
                }
            }
        }, "CommonWebView-MTCommandRequestProxyScript").start();
        return true;
    }


    /**
     * Inserts the body unquoted, so a JSON object reaches the page as an object and not as a
     * string. An empty body becomes the JS string literal ''.
     */
    private String getRequestSuccessJsStr(String dataResult) {
        if (TextUtils.isEmpty(dataResult)) {
            dataResult = " '' ";
        }
        return "javascript:MTJs.postMessage({handler: "
                + getHandlerCode() + ", data: " + dataResult + "});";
    }

    /**
     * Returns null for a null map, or when no entry has both a non-empty key and a non-empty
     * value. Otherwise the string always starts with '?', with each key and value passed through
     * Uri.encode. Example: {a="1", b=""} gives ?a=1, because b's empty value is skipped. Order
     * follows HashMap iteration, so parameter order is not fixed.
     */
    private String getHttpGetParameters(HashMap<String, String> params) {
        if (params == null) {
            return null;
        }
        String httpParams = null;
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if (TextUtils.isEmpty(httpParams)) {
                httpParams = "?" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
            } else {
                httpParams += ("&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()));
            }
        }
        return httpParams;
    }

    /**
     * Returns null for empty input, for input that is not a JSON object, or when every key is
     * empty. Otherwise each value is kept as its optString text. Empty values are kept here,
     * unlike in getHttpGetParameters and getHttpHeaderParameters.
     */
    private HashMap<String, String> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        HashMap<String, String> httpParameters = null;
        try {
            JSONObject dataJsonObj = new JSONObject(json);
            Iterator it = dataJsonObj.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = dataJsonObj.optString(key);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (httpParameters == null) {
                    httpParameters = new HashMap();
                }
                httpParameters.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpParameters;
    }

    /**
     * Parses like jsonToMap but also drops entries with empty values. An empty string or exactly
     * {} returns null at once, without parsing.
     */
    private HashMap<String, String> getHttpHeaderParameters(String headerJson) {
        if (TextUtils.isEmpty(headerJson) || "{}".equals(headerJson)) {
            return null;
        }
        HashMap<String, String> headerParameter = null;
        try {
            JSONObject headerObj = new JSONObject(headerJson);
            Iterator it = headerObj.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = headerObj.optString(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                if (headerParameter == null) {
                    headerParameter = new HashMap();
                }
                headerParameter.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headerParameter;
    }


    /**
     * Holds the parsed params; when the JSON parses, a missing key leaves data, url, cache_key and
     * headers as empty strings, the booleans false and timeoutInterval 0.
     */
    public static class Model implements UnProguard {
        public String data;
        public String url;
        public String cache_key;
        public boolean show_loading;
        public boolean show_error;
        public String headers;
        public int timeoutInterval;

        @Override
        public String toString() {
            return "Model{" +
                    "data='" + data + '\'' +
                    ", url='" + url + '\'' +
                    ", cache_key='" + cache_key + '\'' +
                    ", show_loading=" + show_loading +
                    ", show_error=" + show_error +
                    ", headers='" + headers + '\'' +
                    ", timeoutInterval=" + timeoutInterval +
                    '}';
        }
    }

    /**
     * Posts to the main thread because it is called from the worker thread that ran the request.
     */
    private void dismissLoading() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCommandScriptListener != null) {
                    mCommandScriptListener.onWebViewLoadingStateChanged(getActivity(), false);
                }
            }
        });
    }

    /**
     * Runs on the main thread and gives the listener the final request URL, including any appended
     * GET query.
     */
    private void showError() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCommandScriptListener != null) {
                    mCommandScriptListener.onRequestProxyShowError(getActivity(), (WebView) getWebView(),
                            mRequestURL);
                    mCommandScriptListener.onRequestProxyShowError(getActivity(), getWebView()
                            , mRequestURL);
                }
            }
        });
    }

}
