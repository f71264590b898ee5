package com.renvozo.skin.doctor.data.net;

import android.text.TextUtils;

import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one ServerAPI: Retrofit with Gson and RxJava 2, over OkHttp that sends the logged-in
 * user's access token with every request. The base URL is the system property "stub.api.url" when
 * set, else ServerAPI.BASE_URL.
 */
public class RequestClient {
    public static final String HEADER_TOKEN = "Access-Token";

    private static volatile ServerAPI sServerAPI;

    public static ServerAPI getServerAPI() {
        if (sServerAPI == null) {
            synchronized (RequestClient.class) {
                if (sServerAPI == null) {
                    sServerAPI = create(System.getProperty("stub.api.url", ServerAPI.BASE_URL));
                }
            }
        }
        return sServerAPI;
    }

    /** Forgets the built client, so the next call reads the base URL again. */
    public static void reset() {
        sServerAPI = null;
    }

    private static ServerAPI create(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder();
                        User user = UserManager.getInstance().getUser();
                        if (user != null && !TextUtils.isEmpty(user.getAccessToken())) {
                            builder.header(HEADER_TOKEN, user.getAccessToken());
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ServerAPI.class);
    }
}
