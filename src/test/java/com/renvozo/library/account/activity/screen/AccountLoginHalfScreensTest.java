/*
 * Drives each half-screen login activity the way a user would, using Robolectric. Before each
 * test, setUp starts StubServer, initialises MTAccount and registers this instance on EventBus, so
 * onLogin collects every login success into `logins`. Most tests start a login from `host`. The
 * shared helpers `next`, `type` and `click` then pick up the started screen and work its views,
 * while `smsCode` reads the code the server issued for a number. Tests end by polling `logins`
 * until it is no longer empty. tearDown unregisters this instance and logs out, so no test begins
 * with an account already signed in.
 */
package com.renvozo.library.account.activity.screen;

import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.askForCode;
import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.click;
import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.newPhone;
import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.next;
import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.signInOnceAndLogOut;
import static com.renvozo.library.account.open.MTAccountLoginTest.smsCode;
import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.stub;
import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.type;
import static com.renvozo.library.account.open.MTAccountLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.open.AccountInitInfo;
import com.renvozo.library.account.open.AdLoginSession;
import com.renvozo.library.account.open.DefaultLoginScene;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.QuickLoginConfig;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.widget.AccountSdkLoginVerifyDialog;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The half-screen (dialog) login pages, opened through MTAccount.login with the half-screen UI
 * mode and AccountSdkLoginRouter, filled in as a user would, against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountLoginHalfScreensTest {

    /**
     * Only onLogin adds to this list. Tests poll it with waitFor and read index 0, so an empty
     * list means no login has finished yet.
     */
    private final List<AccountSdkLoginSuccessEvent> logins = new ArrayList<>();
    /**
     * A fully set-up plain activity that every login entry point is launched from; `next` looks
     * for the screen it started.
     */
    private FragmentActivity host;

    /**
     * EventBus delivers here only between register in setUp and unregister in tearDown; a success
     * posted outside that window is not recorded.
     */
    @Subscribe
    public void onLogin(AccountSdkLoginSuccessEvent event) {
        logins.add(event);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MTAccount.init(ApplicationProvider.getApplicationContext(),
                new AccountInitInfo.Builder("test", new DeviceMessage("half-screen-device")).build());
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        // Registered before any login is started, so no success event can be posted while nobody
        // is listening.
        EventBus.getDefault().register(this);
        // setup() takes the activity through create, start and resume, so it can start the login
        // screens.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Logging out after every test keeps the signInOnceAndLogOut tests and the isLogin checks
        // independent of earlier tests.
        MTAccount.logout();
    }

    @Test
    public void smsDialogQuestionsAMalformedNumberThenLogsInWithTheCode() throws Exception {
        // The SMS_LOGIN default scene is what makes this half-screen login open the SMS screen
        // that `next` waits for.
        MTAccount.login(host, new LoginBuilder(UI.HALF_SCREEN).setDefaultScene(DefaultLoginScene.SMS_LOGIN));
        Activity screen = next(host, AccountSdkLoginScreenSmsActivity.class);
        // Five digits, well short of the length the check below expects.
        type(screen, R.id.et_login_phone, "12345");
        click(screen, R.id.btn_login_get_sms);
        // A mainland number must have 11 digits starting with 1: the dialog asks about it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed so later lookups of the latest dialog cannot find this one still showing.
        ShadowDialog.getLatestDialog().dismiss();

        String phone = newPhone();
        // The number is made known to the server before a code is requested for it.
        stub("/stub/users?phone_cc=86&phone=" + phone);
        askForCode(screen, phone);
        type(screen, R.id.et_input_code, smsCode(phone));
        waitFor(() -> !logins.isEmpty());
        // The event's data must carry the access token MTAccount now holds, which ties the event
        // to this login.
        assertTrue(logins.get(0).data.contains(MTAccount.getAccessToken()));
    }

    @Test
    public void smsDialogAsksForTheCaptchaWhenCodesAreRequestedTooOftenAndTellsAWrongOne() throws Exception {
        MTAccount.login(host, new LoginBuilder(UI.HALF_SCREEN).setDefaultScene(DefaultLoginScene.SMS_LOGIN));
        Activity screen = next(host, AccountSdkLoginScreenSmsActivity.class);
        String phone = newPhone();
        stub("/stub/users?phone_cc=86&phone=" + phone);
        askForCode(screen, phone);
        // "Request again", until the server wants the picture code first.
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof AccountSdkLoginVerifyDialog); i++) {
            click(screen, R.id.tv_remain_time);
            // Each round waits until the latest dialog is gone, hidden or the captcha, so the next
            // tap does not land behind a showing dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                    || ShadowDialog.getLatestDialog() instanceof AccountSdkLoginVerifyDialog);
        }
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof AccountSdkLoginVerifyDialog && asked.isShowing());
        assertEquals("请输入图形验证码", ((TextView) asked.findViewById(R.id.tv_login_verify_title)).getText().toString());
        // A wrong picture code is told in words, and a new picture is asked for.
        ((EditText) asked.findViewById(R.id.et_login_verify_code)).setText("0000");
        assertTrue(asked.findViewById(R.id.tv_dialog_sure).performClick());
        // Waiting for a different verify dialog instance, not merely a verify dialog, is what
        // shows that a new picture was asked for.
        waitFor(() -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog() instanceof AccountSdkLoginVerifyDialog);
        assertEquals("图形验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        Dialog captcha = ShadowDialog.getLatestDialog();
        // The captcha answer is looked up with the not-logged-in token the SDK stored, so it
        // belongs to the picture now showing.
        String token = AccountSdkTokenKeeperUtils.readUnlogin_Token(ApplicationProvider.getApplicationContext());
        ((EditText) captcha.findViewById(R.id.et_login_verify_code))
                .setText(stub("/stub/captcha?unlogin_token=" + token).getString("text"));
        // The current code is saved first, so the wait below can detect a newly sent code by the
        // change.
        String before = smsCode(phone);
        assertTrue(captcha.findViewById(R.id.tv_dialog_sure).performClick());
        // With the right picture code a new SMS code is sent.
        waitFor(() -> !smsCode(phone).equals(before));
        type(screen, R.id.et_input_code, smsCode(phone));
        waitFor(() -> !logins.isEmpty());
    }

    @Test
    public void platformDialogOffersTheSignInServices() throws Exception {
        // Opens the platform screen straight through the router with a fresh half-screen session;
        // the string array is passed exactly as given.
        AccountSdkLoginRouter.INSTANCE.platformLogin(host, new LoginSession(new LoginBuilder(UI.HALF_SCREEN)), null, true,
                new String[]{"6", null});
        Activity screen = next(host, AccountSdkPlatformLoginScreenActivity.class);
        // It lists the sign-in platforms to choose from.
        assertTrue(((ViewGroup) screen.findViewById(R.id.other_platforms)).getChildCount() > 0);
        // WeChat is offered first; its sign-in needs the WeChat app, which the device lacks.
        click(screen, R.id.iv_last_login_platform);
        // The flow only moves on once tv_agree is tapped after the platform icon.
        click(screen, R.id.tv_agree);
        assertEquals(screen.getString(R.string.accountsdk_login_wechat_uninstalled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneTapDialogTellsTheCarrierGaveNoToken() throws Exception {
        // Quick login is configured with only the middle carrier entry set.
        MTAccount.setQuickLoginConfig(new QuickLoginConfig(null, new QuickLoginConfig.CMCC("cmcc-app", "cmcc-key"), null));
        // Gives the shadow telephony service a SIM operator code for the quick-login path to read.
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        // Page 3 leads to AccountSdkLoginScreenActivity, which `next` expects on the next line.
        AccountSdkLoginRouter.startPage(host, UI.HALF_SCREEN, 3, null,
                new LoginSession(new LoginBuilder(UI.HALF_SCREEN)), true, null, null);
        Activity screen = next(host, AccountSdkLoginScreenActivity.class);
        click(screen, R.id.btn_login_quick);
        click(screen, R.id.tv_agree);
        // The wait ends only when the latest toast is exactly the quick-login error text.
        waitFor(() -> screen.getString(R.string.accountsdk_login_quick_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MTAccount.isLogin());
    }

    @Test
    public void ssoDialogClosesWithoutAnAccountFromAnotherApp() {
        // Page 0 opens the SSO screen. With no account shared by another app, it finishes during
        // its own start.
        AccountSdkLoginRouter.startPage(host, UI.HALF_SCREEN, 0, null,
                new LoginSession(new LoginBuilder(UI.HALF_SCREEN)), true, null, null);
        Activity screen = next(host, AccountSdkLoginScreenSsoActivity.class);
        // Checked right after start with no waiting, because finishing happens while the screen is
        // being set up.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recentDialogLogsTheLastAccountInAgain() throws Exception {
        // Leaves an earlier account behind, which is what makes the plain login below open the
        // recent-accounts screen.
        signInOnceAndLogOut(logins);
        MTAccount.login(host, new LoginBuilder(UI.HALF_SCREEN));
        Activity screen = next(host, AccountSdkRecentScreenActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Measure and layout give the list a size so it creates its rows; without them
        // getChildAt(0) would have no row to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(list.getChildAt(0).performClick());
        click(screen, R.id.tv_agree);
        waitFor(() -> !logins.isEmpty());
        assertTrue(MTAccount.isLogin());
    }

    @Test
    public void lastAccountDialogLogsInWithTheDevicePassword() throws Exception {
        signInOnceAndLogOut(logins);
        AccountSdkLoginScreenHistoryActivity.start(host, new LoginSession(new LoginBuilder(UI.HALF_SCREEN)));
        Activity screen = next(host, AccountSdkLoginScreenHistoryActivity.class);
        // A single tap on this button is enough; nothing is typed before the login event is
        // awaited.
        click(screen, R.id.btn_login_history);
        waitFor(() -> !logins.isEmpty());
        assertTrue(MTAccount.isLogin());
    }

    @Test
    public void adLoginOffersTheSmsLoginAndLogsIn() throws Exception {
        // Ad login takes only an image address here and still leads to a screen with the SMS form.
        MTAccount.adLogin(host, new AdLoginSession.Builder("http://127.0.0.1/ad.png"));
        Activity screen = next(host, AccountSdkAdLoginScreenActivity.class);
        String phone = newPhone();
        stub("/stub/users?phone_cc=86&phone=" + phone);
        // The same code-request and code-entry steps as the SMS dialog test, driven on the ad
        // screen.
        askForCode(screen, phone);
        type(screen, R.id.et_input_code, smsCode(phone));
        waitFor(() -> !logins.isEmpty());
        assertTrue(MTAccount.isLogin());
    }
}
