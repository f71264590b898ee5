package com.renvozo.skin.doctor.data.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.event.LoginEvent;
import com.renvozo.skin.doctor.data.model.ResponseData;
import com.renvozo.skin.doctor.rx.Rxbus1;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one ServerAPI: Retrofit with Gson and RxJava 2, over OkHttp that sends the logged-in
 * user's access token with every request. An answer that the session is not valid is handed on as
 * a LoginEvent (the main screen sends the doctor to log in) once for each session lost, not once
 * for each request that had it; requests without a session ask for a login only while none was
 * lost before. The base URL is the system property "stub.api.url" when set, else
 * ServerAPI.BASE_URL.
 */
public class RequestClient {
    /**
     * The interceptor adds this header only when the user has a non-empty token.
     */
    public static final String HEADER_TOKEN = "Access-Token";
    /** The envelope's code for a missing or expired session. */
    public static final String CODE_SESSION_INVALID = "100401";

    /**
     * volatile so that a thread skipping the lock in getServerAPI sees a fully built client, which
     * double-checked locking needs.
     */
    private static volatile ServerAPI sServerAPI;
    /** The token (empty for none) of the session last answered as not valid. */
    private static final AtomicReference<String> sLostSession = new AtomicReference<>();

    /**
     * Builds on the first call and returns that instance after; a later change to the system
     * property has no effect until reset.
     */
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
        // sLostSession is kept, so a session already reported lost is not reported again after a
        // reset.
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
                        // Stays empty when there is no user or token, which is how the check below
                        // tells a request sent without a session.
                        String session = "";
                        if (user != null && !TextUtils.isEmpty(user.getAccessToken())) {
                            session = user.getAccessToken();
                            builder.header(HEADER_TOKEN, session);
                        }
                        Response response = chain.proceed(builder.build());
                        // Worked cases for an answer with code 100401: token "abc" swaps "abc" in
                        // and posts, because the previous value differed; a second answer for
                        // "abc" gets "abc" back and posts nothing; a later "xyz" posts again. An
                        // empty session posts only while the reference is still null, setting it
                        // to empty; after any loss it posts nothing.
                        if (CODE_SESSION_INVALID.equals(codeOf(response)) && (session.isEmpty()
                                ? sLostSession.compareAndSet(null, session) : !session.equals(sLostSession.getAndSet(session)))) {
                            Rxbus1.getInstance().post(new LoginEvent());
                        }
                        // codeOf only peeked at the body, so the response is still unread and
                        // Retrofit can convert it.
                        return response;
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

    /** The envelope's code of an answer, or null when the answer is no envelope. */
    private static String codeOf(Response response) throws IOException {
        try {
            // peekBody copies at most 1 << 20 = 1,048,576 bytes without consuming the real body;
            // the raw class leaves data untyped, since only code is needed.
            ResponseData<?> data = new Gson().fromJson(response.peekBody(1 << 20).charStream(), ResponseData.class);
            // Gson returns null for an empty body, which counts as no code.
            return data == null ? null : data.getCode();
        } catch (JsonParseException e) {
            return null;
        }
    }
}
