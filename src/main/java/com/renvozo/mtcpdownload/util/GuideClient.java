/*
 * Posts device and app details as a form to a guide endpoint and hands the raw OkHttp result to a
 * caller-supplied GuideCallback. Each fetchGuide call builds its own short-timeout client, so no
 * client state is shared between calls. The callback runs on OkHttp's background thread, not on
 * the caller's thread.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sdk 域名请求封装
 */
public class GuideClient {

    /**
     * Receives the outcome of fetchGuide. A null callback is allowed, and the result is then
     * dropped. The Response is passed through as is, so the implementer is left with its body to
     * read and close.
     */
    public interface GuideCallback {
        void onFailure2(IOException e);

        void onResponse2(Response response);
    }

    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // One-second connect, read and write limits, with retries on connection failure turned
        // off, make an unreachable host fail fast into onFailure2.
        builder.connectTimeout(1, TimeUnit.SECONDS);
        builder.readTimeout(1, TimeUnit.SECONDS);
        builder.writeTimeout(1, TimeUnit.SECONDS);
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        builder.retryOnConnectionFailure(false);
        return builder.build();
    }

    public static void fetchGuide(Context context, final GuideCallback callback) {
        OkHttpClient httpClient = createHttpClient();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("brand", DeviceInfo.getBrand());
        formBuilder.add("model", DeviceInfo.getModel());
        formBuilder.add("package", AppInfo.getPackageName(context));
        // sdk_version is a fixed value, while version and os are numbers turned into strings by
        // concatenation.
        formBuilder.add("sdk_version", "20200");
        formBuilder.add("version", AppInfo.getVersionCode(context) + "");
        formBuilder.add("os", DeviceInfo.getOsVersion() + "");

        // The base address comes from the system property or its default, and the fixed path is
        // appended to it.
        Request request = new Request.Builder()
                .url(System.getProperty("stub.guide.url", " http://guide-center.example") + "/download/guide.json")
                .post(formBuilder.build()).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure2(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback != null) {
                    callback.onResponse2(response);
                }
            }
        });
    }
}
