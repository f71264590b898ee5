package com.renvozo.skin.doctor.presentation;

import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.net.RequestClient;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** What the screens' tests share: the stand-in servers, a logged-in doctor, waiting on the screen. */
public final class Screens {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private Screens() {
    }

    /** Starts the stand-ins and points the app's API client at them. */
    public static void servers() throws Exception {
        StubServer.start();
        RequestClient.reset();
    }

    /** Logs in the doctor of this phone the way the API does (code sent, then the code), and stores the session. */
    public static User login(String phone) throws Exception {
        servers();
        post("v1/mobile/sendCode", "{\"mobile\":\"" + phone + "\"}", null);
        String code = post("stub/sms?mobile=" + phone, "{}", null).get("data").getAsString();
        JsonObject data = post("v1/mobile/token", "{\"mobile\":\"" + phone + "\",\"inputCode\":\"" + code + "\"}", null)
                .getAsJsonObject("data");
        User user = new Gson().fromJson(data, User.class);
        UserManager.getInstance().saveUser(user);
        return user;
    }

    /** Calls the API stand-in directly, as a test's own view of the server. */
    public static JsonObject post(String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(System.getProperty("stub.api.url") + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header(RequestClient.HEADER_TOKEN, token);
        }
        return new Gson().fromJson(HTTP.newCall(request.build()).execute().body().string(), JsonObject.class);
    }

    /** Runs the main looper (app time moves on) until the condition holds; fails after 10 s of real time. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(Duration.ofMillis(200).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the screen did not get there");
    }
}
