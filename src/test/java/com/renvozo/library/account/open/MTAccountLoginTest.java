/*
 * Static helpers the account tests import. smsLogin runs the two-step SMS login through the view
 * model, smsCode reads the issued code from the stub's sms endpoint, and waitFor and idleFor
 * repeatedly idle Robolectric's paused main looper while real time passes. Idling this way lets
 * results posted by background network calls run on the main thread. Nothing here keeps state, but
 * the stub server must already be running and stub.account.url must be set.
 */
package com.renvozo.library.account.open;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Shared helpers of the account tests: the SMS login through the login screens' view model, the
 * code the stand-in server "sent", and waiting on the main looper.
 */
public class MTAccountLoginTest {

    /** Logs the phone in through the SMS screens' view model. */
    public static void smsLogin(BaseAccountSdkActivity activity, AccountSdkSmsLoginViewModel viewModel, String phone) throws Exception {
        // Cleared first so the wait below only ends on the answer to this gotoVerify, not one left
        // by an earlier login on the same view model.
        viewModel.getVerifyPhoneDataBeanLiveData().setValue(null);
        viewModel.gotoVerify(activity, "86", phone, keyboard());
        waitFor(() -> viewModel.getVerifyPhoneDataBeanLiveData().getValue() != null);
        // The code is fetched only after the verify answer has arrived, once the stub has issued
        // it for this phone. The call then waits until MTAccount reports a session.
        viewModel.startVerify(activity, smsCode(phone), true, keyboard());
        waitFor(MTAccount::isLogin);
    }

    static AccountSdkCaptchaUtil.OnKeyboardCallback keyboard() {
        return new AccountSdkCaptchaUtil.OnKeyboardCallback() {
            @Override
            public void hideKeyboard() {
            }

            @Override
            public void showKeyboard() {
            }
        };
    }

    /** The code the stand-in server "sent" to the phone. */
    public static String smsCode(String phone) throws Exception {
        // Uses the same 86 country code as the login calls, so it asks for the code sent to the
        // phone they used.
        URL url = new URL(System.getProperty("stub.account.url") + "/stub/sms?phone_cc=86&phone=" + phone);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Expects a body of the form {"response":{"code":...}}; a missing key makes JSONObject
            // throw.
            return new JSONObject(body).getJSONObject("response").getString("code");
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline on the wall clock. The condition is checked before any idling, so
        // one that is already true returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs everything due on the paused main looper, and the 20 ms sleep gives
            // background threads time to post their results before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void idleFor(long millis) throws Exception {
        // Unlike waitFor, this never ends early and never fails: it keeps idling for the whole
        // time. For example, 600 ms is about 30 rounds of idle plus a 20 ms sleep.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
