package com.renvozo.library.account.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;
import com.renvozo.library.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The account SDK as the app uses it: MTAccount.init, the SMS login of the login screens (view
 * model, Retrofit model, login-success handling) against the stand-in account server, then
 * isLogin / getAccessToken / getUserId and the EventBus events, and logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MTAccountLoginTest {

    private final List<Object> events = new ArrayList<>();
    private BaseAccountSdkActivity activity;
    private AccountSdkSmsLoginViewModel viewModel;

    @Subscribe
    public void onLogin(AccountSdkLoginSuccessEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onRegister(AccountSdkRegisterEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onLogout(AccountSdkLogoutEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        MTAccount.init(app, new AccountInitInfo.Builder("test", new DeviceMessage("device-" + System.nanoTime())).build());
        // The host's client id and secret (kept encoded in its manifest) are handed over directly.
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(BaseAccountSdkActivity.class).setup().get();
        viewModel = new ViewModelProvider(activity).get(AccountSdkSmsLoginViewModel.class);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        MTAccount.logout();
    }

    @Test
    public void smsLoginRegistersGivesTokenThenLogoutEndsIt() throws Exception {
        assertFalse(MTAccount.isLogin());
        String phone = "1380000" + (System.nanoTime() % 10000 + 10000);
        viewModel.gotoVerify(activity, "86", phone, keyboard());
        waitFor(() -> viewModel.getVerifyPhoneDataBeanLiveData().getValue() != null);

        viewModel.startVerify(activity, smsCode(phone), true, keyboard());
        waitFor(MTAccount::isLogin);

        assertTrue(MTAccount.getAccessToken().startsWith("at_"));
        assertNotNull(MTAccount.getUserId());
        // A phone the server did not know yet is registered by its first SMS login.
        waitFor(() -> events.stream().anyMatch(e -> e instanceof AccountSdkRegisterEvent));

        MTAccount.logout();
        assertFalse(MTAccount.isLogin());
        assertEquals("", MTAccount.getAccessToken());
        assertTrue(events.stream().anyMatch(e -> e instanceof AccountSdkLogoutEvent));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        String phone = "1390000" + (System.nanoTime() % 10000 + 10000);
        viewModel.gotoVerify(activity, "86", phone, keyboard());
        waitFor(() -> viewModel.getVerifyPhoneDataBeanLiveData().getValue() != null);
        String code = smsCode(phone);
        String wrong = code.equals("000000") ? "111111" : "000000";

        viewModel.startVerify(activity, wrong, true, keyboard());
        idleFor(1500);

        assertFalse(MTAccount.isLogin());
        assertTrue(events.isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs the phone in through the SMS screens' view model. */
    static void smsLogin(BaseAccountSdkActivity activity, AccountSdkSmsLoginViewModel viewModel, String phone) throws Exception {
        viewModel.getVerifyPhoneDataBeanLiveData().setValue(null);
        viewModel.gotoVerify(activity, "86", phone, keyboard());
        waitFor(() -> viewModel.getVerifyPhoneDataBeanLiveData().getValue() != null);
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
        URL url = new URL(System.getProperty("stub.account.url") + "/stub/sms?phone_cc=86&phone=" + phone);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(body).getJSONObject("response").getString("code");
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
