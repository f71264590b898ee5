/*
 * Robolectric tests that run MTAccount.register end to end, first by phone and then, with
 * setAbroad(true), by e-mail. Each test checks the input errors shown as toasts, then the
 * agreement or human-check step, then the verify screen started afterwards, and ends by waiting
 * for MTAccount.isLogin. Screens are chained through the intents each one starts. Codes, and the
 * token for the human check, are read from the server's /stub endpoints. tearDown resets the
 * abroad flag and logs out, because both are global MTAccount state that would otherwise leak into
 * the next test.
 */
package com.renvozo.library.account.activity.login;

import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.stub;
import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.type;
import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.waitForStarted;
import static com.renvozo.library.account.open.MTAccountLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.open.AccountInitInfo;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/**
 * MTAccount.register: by phone (password, SMS code on the verify screen) and, abroad, by e-mail
 * (password, the human check page, the e-mailed code on the verify screen); each ends logged in
 * with a new account of the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountRegisterScreensTest {

    /**
     * Only a launcher; register starts its first screen from here.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MTAccount.init(ApplicationProvider.getApplicationContext(),
                new AccountInitInfo.Builder("test", new DeviceMessage("register-" + System.nanoTime())).build());
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // setAbroad changes global SDK state, so it is reset even after the phone test, which
        // never sets it.
        MTAccount.setAbroad(false);
        MTAccount.logout();
    }

    @Test
    public void registerByPhoneChecksInputThenLogsInTheNewAccount() throws Exception {
        MTAccount.register(host);
        AccountSdkRegisterPhoneActivity screen = Robolectric.buildActivity(AccountSdkRegisterPhoneActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // For a non-negative nanoTime, the remainder plus 1000000 has seven digits, so the number
        // has 11 digits; for example, 123456789 gives 13717456789.
        String phone = "1371" + (System.nanoTime() % 9000000 + 1000000);

        // A mainland number must have 11 digits; a 5-character password is too short.
        type(screen, R.id.et_register_phone_num, "1371234");
        // The 6-character password passes the length rule, so this click fails on the 7-digit
        // phone alone.
        type(screen, R.id.et_register_password, "abc123");
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals(screen.getString(R.string.accountsdk_login_phone_error), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_register_phone_num, phone);
        type(screen, R.id.et_register_password, "abc12");
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals(screen.getString(R.string.accountsdk_register_password_hit), ShadowToast.getTextOfLatestToast());

        // Right input, agreement not yet ticked: the tip asks for it, agreeing goes on.
        type(screen, R.id.et_register_password, "abc12345");
        screen.findViewById(R.id.btn_register).performClick();
        // Lets the agreement tip appear, so that tv_agree can be found and clicked next.
        idle();
        screen.findViewById(R.id.tv_agree).performClick();
        // Registering answers asynchronously, so the test polls until the verify screen has been
        // started.
        Intent verify = waitForStarted(screen);
        assertEquals(AccountSdkVerifyPhoneActivity.class.getName(), verify.getComponent().getClassName());

        Activity verifyScreen = Robolectric.buildActivity(AccountSdkVerifyPhoneActivity.class, verify).setup().get();
        // Typing the full code submits it; no button press is needed.
        type(verifyScreen, R.id.et_input_code, stub("/stub/sms?phone_cc=86&phone=" + phone).getString("code"));
        waitFor(MTAccount::isLogin);
        // The new account's bound phone must be the exact number that was registered.
        assertEquals(phone, MTAccount.getUserBindPhone());
    }

    @Test
    public void registerByEmailNeedsTheHumanCheckAndTheEmailedCode() throws Exception {
        // Switches register to the e-mail flow.
        MTAccount.setAbroad(true);
        MTAccount.register(host);
        AccountSdkRegisterEmailActivity screen = Robolectric.buildActivity(AccountSdkRegisterEmailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        String email = "reg" + System.nanoTime() + "@example.com";

        type(screen, R.id.et_register_email, "not-an-email");
        type(screen, R.id.et_register_email_password, "abc12345");
        screen.findViewById(R.id.btn_register_email).performClick();
        // An address without a valid e-mail form is refused before any request is made.
        assertEquals(screen.getString(R.string.accountsdk_login_email_prompt), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_register_email, email);
        // Ticking the agreement box first means the next click goes straight to the human-check
        // page, with no agreement tip.
        screen.findViewById(R.id.fragment_agree_rule_content).findViewById(R.id.chb_agree_rule).performClick();
        screen.findViewById(R.id.btn_register_email).performClick();
        // The human check is a web page; it hands back the token the server gave for passing it.
        Intent check = waitForStarted(screen);
        assertEquals(AccountSdkWebViewActivity.class.getName(), check.getComponent().getClassName());
        // Delivers the check page's result as RESULT_OK carrying the token the server issued,
        // which lets registration continue to the e-mailed code.
        shadowOf(screen).receiveResult(check, Activity.RESULT_OK, new Intent()
                .putExtra(AccountSdkWebViewActivity.RESULT_DATA_TOKEN, stub("/stub/recaptcha").getString("token")));
        Intent verify = waitForStarted(screen);
        assertEquals(AccountSdkVerifyEmailActivity.class.getName(), verify.getComponent().getClassName());
        assertFalse(MTAccount.isLogin());

        Activity verifyScreen = Robolectric.buildActivity(AccountSdkVerifyEmailActivity.class, verify).setup().get();
        String code = stub("/stub/email?email=" + email).getString("code");
        // The wrong code is chosen so that it can never equal the real one.
        type(verifyScreen, R.id.et_input_code, code.equals("000000") ? "111111" : "000000");
        // Gives the wrong code's check about 800 ms of real time to answer, so the isLogin check
        // below sees the refusal and not a request still in flight.
        idleFor(800);
        assertFalse(MTAccount.isLogin());
        type(verifyScreen, R.id.et_input_code, code);
        waitFor(MTAccount::isLogin);
        assertNotNull(MTAccount.getUserId());
    }

    // ------------------------------------------------------------------ helpers


    static void idle() {
        // Runs all tasks already queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }




    /**
     * Uses real time, not looper time. It idles the main looper, then sleeps 20 ms so that
     * background threads can post their results, and repeats until the time is up. With a zero or
     * negative millis, the loop body never runs.
     */
    static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }
}
