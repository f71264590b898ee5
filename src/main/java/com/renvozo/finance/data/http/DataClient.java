/*
 * Creates one Retrofit service per host. The OkHttp client has 15-second connect, read and write
 * timeouts and a header interceptor; replies are converted with Gson and callbacks are posted to
 * the main looper.
 */
package com.renvozo.finance.data.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.renvozo.finance.data.http.params.CommonParams;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of one wallet API host; every request carries the common headers and
 * every reply reaches its callback on the main thread.
 */
public class DataClient<T> {

    private static final long TIMEOUT_SECONDS = 15;
    private final T mService;

    public DataClient(Class<T> service, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // Every outgoing request is rebuilt so CommonParams.initHeaderParams can add
                    // its headers before it proceeds.
                    Request.Builder builder = chain.request().newBuilder();
                    CommonParams.initHeaderParams(builder);
                    return chain.proceed(builder.build());
                })
                .build();
        mService = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build()
                .create(service);
    }

    public T getService() {
        return mService;
    }
}
