/*
 * Drives the SMS login view model on a Robolectric activity against the stub account server to
 * check two refusals. In one, repeated code requests for one phone end in the captcha dialog. In
 * the other, a fourth device logging into the same phone gets no session, and a web-view activity
 * is started instead. Each test gets a new activity and view model in setUp, after the stub is
 * started and MTAccount initialised, and tearDown logs out so the next test starts without a
 * session. Because the main looper is paused, nothing posted to it runs until idleFor or waitFor
 * idles it.
 */
package com.renvozo.library.account.open;

import static com.renvozo.library.account.open.MTAccountLoginTest.idleFor;
import static com.renvozo.library.account.open.MTAccountLoginTest.smsCode;
import static com.renvozo.library.account.open.MTAccountLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;
import com.renvozo.library.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/**
 * The error paths of the SMS login as the login screens meet them: a phone that asks for codes
 * too often must pass a captcha, and an account already used on the most devices gets the
 * login-protection page instead of a session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountLoginRulesTest {

    private BaseAccountSdkActivity activity;
    private AccountSdkSmsLoginViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MTAccount.init(ApplicationProvider.getApplicationContext(),
                new AccountInitInfo.Builder("test", new DeviceMessage("rules-device")).build());
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        activity = Robolectric.buildActivity(BaseAccountSdkActivity.class).setup().get();
        // The view model is scoped to this activity, so each test starts with a new one whose live
        // data is empty.
        viewModel = new ViewModelProvider(activity).get(AccountSdkSmsLoginViewModel.class);
    }

    @After
    public void tearDown() {
        MTAccount.logout();
    }

    @Test
    public void tooManyCodeRequestsAskForACaptcha() throws Exception {
        // The suffix nanoTime % 10000 + 10000 keeps every run on a different phone. For example, a
        // remainder of 3456 gives 13456 and the phone 137000013456.
        String phone = "1370000" + (System.nanoTime() % 10000 + 10000);
        // Four code requests for the same phone, with 600 ms of main-looper idling after each so
        // its answer and any dialog are handled before the next request.
        for (int i = 0; i < 4; i++) {
            viewModel.gotoVerify(activity, "86", phone, keyboard());
            idleFor(600);
        }
        assertTrue(activity.isCaptchaDialogShowing());
    }

    @Test
    public void aFourthDeviceGetsTheLoginProtectionPage() throws Exception {
        String phone = "1360000" + (System.nanoTime() % 10000 + 10000);
        // Each pass plays a separate device: logout drops the previous session and setGid gives a
        // device id unique to this pass and phone. Devices 1 to 3 are expected to log in and
        // device 4 to be refused.
        for (int device = 1; device <= 4; device++) {
            MTAccount.logout();
            MTAccount.setGid("gid-" + device + "-" + phone);
            // Clearing the live data lets the wait below tell this pass's verify answer apart from
            // the one left by the previous pass.
            viewModel.getVerifyPhoneDataBeanLiveData().setValue(null);
            viewModel.gotoVerify(activity, "86", phone, keyboard());
            waitFor(() -> viewModel.getVerifyPhoneDataBeanLiveData().getValue() != null);
            viewModel.startVerify(activity, smsCode(phone), true, keyboard());
            if (device < 4) {
                waitFor(MTAccount::isLogin);
            } else {
                // The fourth login is not expected to succeed, so waiting on isLogin would time
                // out. Instead the looper is idled for a fixed 1.5 s so the refusal can start its
                // page.
                idleFor(1500);
            }
        }
        assertFalse(MTAccount.isLogin());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // Earlier logins may also have started activities, so queued intents are skipped until one
        // whose class name contains AccountSdkWebView. The loop also stops on an intent without a
        // component, and the null check below catches an empty queue.
        while (next != null && next.getComponent() != null
                && !next.getComponent().getClassName().contains("AccountSdkWebView")) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(activity.getPackageName(), next.getComponent().getPackageName());
    }

    /**
     * Empty callback: a Robolectric test has no keyboard to show or hide.
     */
    private static AccountSdkCaptchaUtil.OnKeyboardCallback keyboard() {
        return new AccountSdkCaptchaUtil.OnKeyboardCallback() {
            @Override
            public void hideKeyboard() {
            }

            @Override
            public void showKeyboard() {
            }
        };
    }
}
