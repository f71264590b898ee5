/*
 * Helpers shared by the Robolectric screen tests: start the stub server, log a doctor in through
 * the API's own send-code, read-code and token calls, and drive the main looper until a screen
 * reaches an expected state. login builds on session, and session builds on post. post talks to
 * the server over its own OkHttpClient rather than the app's RequestClient, so tests can read
 * server state after the UI has acted. await is the only waiting step; next and signInAccount both
 * rely on it.
 */
package com.renvozo.skin.doctor.presentation;

import static org.junit.Assert.fail;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MTAccountLoginTest;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;
import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.net.RequestClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/** What the screens' tests share: the stand-in servers, a logged-in doctor, waiting on the screen. */
public final class Screens {
    /**
     * One static client serves every post call, so its connection pool is shared across calls and
     * tests.
     */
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
        // Gson maps the session's data object onto User field by field; fields the reply lacks
        // keep their defaults.
        User user = new Gson().fromJson(session(phone), User.class);
        // Saving the user through UserManager is what lets the screens under test send this
        // session, so login must run before any screen is built.
        UserManager.getInstance().saveUser(user);
        return user;
    }

    /** The API's answer to the login of the doctor of this phone (code sent, then the code): the session's user. */
    public static JsonObject session(String phone) throws Exception {
        // The phone is spliced into the JSON as is, so it must be plain digits such as
        // "13800000000".
        post("v1/mobile/sendCode", "{\"mobile\":\"" + phone + "\"}", null);
        // The stub/sms endpoint returns the code issued for this phone under data; the sendCode
        // call has to come first or there is no code to read.
        String code = post("stub/sms?mobile=" + phone, "{}", null).get("data").getAsString();
        // Only the data object, the session itself, is returned, not the envelope around it.
        return post("v1/mobile/token", "{\"mobile\":\"" + phone + "\",\"inputCode\":\"" + code + "\"}", null)
                .getAsJsonObject("data");
    }

    /** Calls the API stand-in directly, as a test's own view of the server. */
    public static JsonObject post(String path, String json, String token) throws Exception {
        // The path is appended as is, so the property must end with a slash and paths must not
        // start with one, e.g. base + "v1/mobile/sendCode".
        Request.Builder request = new Request.Builder().url(System.getProperty("stub.api.url") + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        // A null token sends no header, which is how the login calls go out before any session
        // exists.
        if (token != null) {
            request.header(RequestClient.HEADER_TOKEN, token);
        }
        // The call is synchronous on the test thread; the whole body is parsed into a JsonObject
        // so callers can reach data or ok. A body that is not JSON makes Gson throw.
        return new Gson().fromJson(HTTP.newCall(request.build()).execute().body().string(), JsonObject.class);
    }

    /** Runs the main looper (app time moves on) until the condition holds; fails after 10 s of real time. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not looper time, so a reply that never comes fails
        // after about 10 s however far the idling moves app time.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the main looper's clock 200 ms ahead and runs whatever falls due,
            // including results posted back from background threads.
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The condition is checked after idling, so even one that already holds gets a single
            // idle pass before await returns.
            if (condition.getAsBoolean()) {
                return;
            }
            // The short real sleep gives worker threads, such as OkHttp's, time to finish and post
            // their results back.
            Thread.sleep(20);
        }
        // fail throws, so a caller never goes on past a condition that never held.
        fail("the screen did not get there");
    }

    /** The screen the app opened last, waiting for it while it is on its way. */
    public static Intent next() throws InterruptedException {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Peeking first takes an intent that was already started without waiting.
        // getNextStartedActivity then removes it, so each call uses up one intent: a click that
        // starts A and then B yields A first and B on the next call.
        if (app.peekNextStartedActivity() == null) {
            await(() -> app.peekNextStartedActivity() != null);
        }
        return app.getNextStartedActivity();
    }

    /** Signs the phone in to the account SDK through its SMS login, after the doctor's consent started the SDKs. */
    public static void signInAccount(String phone) throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Consent is set before initSdk, because the SDKs start only after the doctor's consent.
        AppContext.setIsAcceptPolicy(true, app);
        app.initSdk();
        // the host's client id and secret (kept encoded in its manifest) are handed over directly
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        // A real activity hosts the page, so ViewModelProvider scopes the login view model to it.
        BaseAccountSdkActivity page = Robolectric.buildActivity(BaseAccountSdkActivity.class).setup().get();
        AccountSdkSmsLoginViewModel login = new ViewModelProvider(page).get(AccountSdkSmsLoginViewModel.class);
        // The keyboard callbacks do nothing; the view model only needs something to call.
        AccountSdkCaptchaUtil.OnKeyboardCallback keyboard = new AccountSdkCaptchaUtil.OnKeyboardCallback() {
            @Override
            public void hideKeyboard() {
            }

            @Override
            public void showKeyboard() {
            }
        };
        // Country code, then phone. The verify live data gets a value once this request has been
        // answered, and the code is sent only after that.
        login.gotoVerify(page, "86", phone, keyboard);
        Screens.await(() -> login.getVerifyPhoneDataBeanLiveData().getValue() != null);
        // The code comes from MTAccountLoginTest.smsCode for the same phone.
        login.startVerify(page, MTAccountLoginTest.smsCode(phone), true, keyboard);
        // The helper returns only once the SDK reports a login.
        Screens.await(MTAccount::isLogin);
    }
}
