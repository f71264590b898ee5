/*
 * Adds a common set of app, device and user parameters to outgoing OkHttp requests. They go into
 * the query string of GET requests and the form body of form-encoded POST requests. The set is a
 * cached base map plus values read fresh on each request. Static helpers read one parameter, such
 * as lang or country, back from the request attached to a response. Each interceptor instance
 * suppresses consecutive identical parameter logs.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http请求拦截器 - 添加请求公共参数
 */
public class PushInterceptor implements Interceptor {

    /**
     * Base parameters computed on this instance's first request and reused afterwards. Later
     * changes to their inputs are not picked up.
     */
    private HashMap<String, String> mapStatic;

    /**
     * Last parameter string written to the log, kept to skip repeats.
     */
    private String logParams;

    /*默认基础信息 */
    private HashMap<String, String> baseMap() {

        // 若第一次已取过值，则复用以减少重复计算
        if (mapStatic != null) {
            return mapStatic;
        }
        Context context = PushkitConst.applicationContext;
        HashMap<String, String> mapParams = new HashMap<String, String>();
        String appID = PushkitUtil.getPushkitAppID(context);
        mapParams.put("app_id", appID);
        mapParams.put("stamp", MeituPushControl.getStamp(context));
        mapParams.put("sdk_version", InnerConfig.SDK_VERSION);
        mapParams.put("source", InnerConfig.config().getFlavor());
        mapParams.put("manufacturer", Build.MANUFACTURER);
        mapParams.put("device_model", Build.MODEL);
        mapParams.put("os_version", PushkitUtil.getOSVersion());
        mapParams.put("os_type", Integer.toString(2)); // 自行填写，为安卓|IOS
        mapParams.put("version", PushHelper.fixVersionNameByAppId(context,appID)); // 自行填写，请求接口时的客户端版本
        mapParams.put("version_code", Integer.toString(PushkitUtil.getVersionCode(context)));

        mapStatic = mapParams;
        return mapStatic;
    }

    /**
     * 所有参数值
     */
    private HashMap<String, String> allParamsMap() {

        // 基础参数
        HashMap<String, String> mapParams = new HashMap<>(baseMap());

        // The copy made above keeps the per-request entries below out of the cached base map.
        // Optional values are added only when set: last_bind and uid when non-zero, gid when
        // non-empty.
        long bindTokenLastTime = InnerConfig.config().getBindTokenLastTime();
        if (bindTokenLastTime != 0) {
            mapParams.put("last_bind", Long.toString(bindTokenLastTime));
        }

        // 多语言和国家的参数每次取值覆盖
        mapParams.put("lang", MeituPushControl.getAppLang(PushkitConst.applicationContext));
        mapParams.put("country", MeituPushControl.getCountry(PushkitConst.applicationContext));

        // 自定义 GID
        String gid = InnerConfig.config().getGID();
        if (!TextUtils.isEmpty(gid)) {
            mapParams.put("gid", gid);
        }
        // 自定义 UID
        long uid = InnerConfig.config().getUid();
        if (uid != 0) {
            mapParams.put("uid",Long.toString(uid));
        }
        return mapParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Rebuilt for every request, so lang, country, gid, uid and last_bind reflect the current
        // config.
        HashMap<String, String> mapAllParams = allParamsMap();
        printLogParams(request.url().encodedPath(), mapAllParams.toString());
        // The iterator is taken once and consumed by whichever branch runs. HashMap iteration
        // order is unspecified, so parameter order can vary.
        Iterator<String> iterator = mapAllParams.keySet().iterator();

        String method = request.method();
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            while (iterator.hasNext()) {
                String paramName = iterator.next();
                // addEncodedQueryParameter appends rather than replaces, so a name already in the
                // URL appears twice, and each value is treated as already percent-encoded. For
                // example, /token?x=1 becomes /token?x=1&app_id=…&lang=….
                urlBuilder.addEncodedQueryParameter(paramName, mapAllParams.get(paramName)); // Get的格式为loc=101111&
            }

            builder.url(urlBuilder.build());

        } else if ("POST".equals(method) && request.body() instanceof FormBody) {
            // FormBody cannot be edited, so the form is rebuilt. The original fields are copied
            // first, then the common ones are appended, and FormBody.Builder.add encodes both.
            FormBody.Builder formBuilder = new FormBody.Builder(); // POST
            // 首先把原始body参数加上
            FormBody oldFormBody = (FormBody) request.body(); // 获取FormBody
            for (int i = 0; i < oldFormBody.size(); i++) {
                formBuilder.add(oldFormBody.name(i), oldFormBody.value(i));
            }
            // 再把拦截器要添加的参数加上
            while (iterator.hasNext()) {
                String paramName = iterator.next();
                formBuilder.add(paramName, mapAllParams.get(paramName));
            }

            // Methods other than GET and POST, and POST bodies other than forms, pass through
            // unchanged, without the common parameters.
            builder.post(formBuilder.build());
        }

        Request newRequest = builder.build();

        return chain.proceed(newRequest);
    }

    /**
     * 从请求参数中取 lang
     * <p>
     * 目前需区分请求 get post, 如果是 get 直接从url 中取 lang , post表单含有 lang
     */
    public static String getLang(Response response) {
        return getRequestKV(response, "lang");
    }

    /**
     * 从请求参数中取 country
     */
    public static String getCountry(Response response) {
        return getRequestKV(response, "country");
    }

    /**
     * Scans the parameters of the request recorded on the response and returns the value of the
     * first name equal to key. It returns null for a null response, an empty key, no match, or a
     * method other than GET or POST.
     */
    public static String getRequestKV(Response response, String key) {
        if (response == null) {
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String method = response.request().method();
        if ("GET".equals(method)) {
            HttpUrl url = response.request().url();
            int size = url.querySize();

            for (int i = 0; i < size; i++) {
                if (key.equals(url.queryParameterName(i))) {
                    // Query names are matched and values returned in decoded form.
                    return url.queryParameterValue(i);
                }
            }
        } else if ("POST".equals(method)) {
            // The POST body is assumed to be a FormBody.
            FormBody oldFormBody = (FormBody) response.request().body(); // 获取FormBody
            for (int i = 0; i < oldFormBody.size(); i++) {
                // Form names are matched and values returned in encoded form, so a key containing
                // characters that form encoding changes only matches its encoded spelling.
                if (key.equals(oldFormBody.encodedName(i))) {
                    return oldFormBody.encodedValue(i);
                }
            }
        }
        return null;
    }

    /**
     * 避免串通刷屏
     */
    private void printLogParams(String path, String logParams) {
        if (TextUtils.isEmpty(logParams)) {
            return;
        }

        // A parameter string identical to the previous one is not logged again.
        if (logParams.equals(this.logParams)) {
            return;
        }

        this.logParams = logParams;
        // Shortens the path to its last segment for the log. For /push/token/upload, lastIndexOf
        // gives 11, the increment makes it 12, and the result is upload. A trailing slash fails
        // the length test, so the full path is kept.
        int index = path.lastIndexOf("/");
        if (index >= 0 && ++index < path.length()) {
            path = path.substring(index);
        }

        PushkitUtil.log().d(path + " -> " + this.logParams);
    }
}
