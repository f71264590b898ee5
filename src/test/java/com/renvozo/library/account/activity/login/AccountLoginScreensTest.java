/*
 * Robolectric tests that open each full-screen login page the way the SDK opens it, fill it in,
 * and check the outcome. Success is seen through AccountSdkLoginSuccessEvent events that EventBus
 * delivers into the logins list, and through MTAccount.isLogin. Refusals are seen as toasts. Each
 * test starts from a fresh init and ends with unregister and logout, so login state does not carry
 * over between tests. The public static helpers are reused by the help and register tests. next
 * builds the activity just launched; type and click idle the main looper so their effects run;
 * stub calls the server's /stub endpoints; waitForStarted polls for a launch that happens
 * asynchronously.
 */
package com.renvozo.library.account.activity.login;

import static com.renvozo.library.account.open.MTAccountLoginTest.smsCode;
import static com.renvozo.library.account.open.MTAccountLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.open.AccountInitInfo;
import com.renvozo.library.account.open.DefaultLoginScene;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.QuickLoginConfig;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.AccountSdkCaptchaUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.account.util.login.LoginSession;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The full-screen login pages, each opened the way the SDK opens it (MTAccount.login and
 * AccountSdkLoginRouter with the login builder), filled in as a user would, against the stand-in
 * account server: a login event and a token on the right input, a refusal on the wrong one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountLoginScreensTest {

    /**
     * Filled by onLogin. Tests poll it with waitFor, and signInOnceAndLogOut clears it so that
     * only later logins count.
     */
    private final List<AccountSdkLoginSuccessEvent> logins = new ArrayList<>();
    private FragmentActivity host;

    /**
     * With EventBus's default POSTING thread mode, this runs on whatever thread posts the login
     * event.
     */
    @Subscribe
    public void onLogin(AccountSdkLoginSuccessEvent event) {
        logins.add(event);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MTAccount.init(ApplicationProvider.getApplicationContext(),
                new AccountInitInfo.Builder("test", new DeviceMessage("screen-device")).build());
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        // Registered per test instance and unregistered in tearDown, so an earlier test instance
        // does not keep collecting events.
        EventBus.getDefault().register(this);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Ensures each test starts logged out; several assertions depend on isLogin being false at
        // first.
        MTAccount.logout();
    }

    @Test
    public void platformListOffersTheSignInServices() throws Exception {
        // Without one-tap login, and with no SMS page after it, the router offers the platform list.
        AccountSdkLoginRouter.INSTANCE.platformLogin(host, new LoginSession(new LoginBuilder(UI.FULL_SCREEN)), null, true,
                new String[]{"6", null});
        Activity screen = next(host, AccountSdkPlatformLoginActivity.class);
        // It lists the sign-in platforms to choose from.
        assertTrue(((ViewGroup) screen.findViewById(R.id.other_platforms)).getChildCount() > 0);
        // WeChat is offered first; its sign-in needs the WeChat app, which the device lacks.
        click(screen, R.id.iv_last_login_platform);
        // The first click raises the agreement prompt, and tv_agree accepts it so the chosen
        // platform's sign-in goes ahead.
        click(screen, R.id.tv_agree);
        assertEquals(screen.getString(R.string.accountsdk_login_wechat_uninstalled), ShadowToast.getTextOfLatestToast());
        assertFalse(MTAccount.isLogin());
    }

    @Test
    public void smsLoginScreenLogsInWithTheSentCodeAndRefusesAWrongOne() throws Exception {
        MTAccount.login(host, new LoginBuilder(UI.FULL_SCREEN).setDefaultScene(DefaultLoginScene.SMS_LOGIN));
        Activity screen = next(host, AccountSdkLoginSmsActivity.class);
        String phone = newPhone();
        // The phone is registered with the server before the code is requested.
        stub("/stub/users?phone_cc=86&phone=" + phone);
        askForCode(screen, phone);

        String code = smsCode(phone);
        // This wrong code can never equal the real one, so the refusal path is always taken.
        type(screen, R.id.et_input_code, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MTAccount.isLogin());

        type(screen, R.id.et_input_code, code);
        waitFor(() -> !logins.isEmpty());
        assertTrue(MTAccount.isLogin());
        // The assertion expects the access token issued by the server to start with "at_".
        assertTrue(MTAccount.getAccessToken().startsWith("at_"));
        // The event data is passed as the assertion message, so a failure shows what the event
        // held.
        assertTrue(logins.get(0).data, logins.get(0).data.contains(MTAccount.getAccessToken()));
    }

    @Test
    public void backOfTheTopBarReturnsFromTheCodePageToThePhoneInput() throws Exception {
        MTAccount.login(host, new LoginBuilder(UI.FULL_SCREEN).setDefaultScene(DefaultLoginScene.SMS_LOGIN));
        Activity screen = next(host, AccountSdkLoginSmsActivity.class);
        String phone = newPhone();
        stub("/stub/users?phone_cc=86&phone=" + phone);
        askForCode(screen, phone);
        // Once the resend countdown is over, back leaves the code page without asking first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        click(screen, R.id.top_iv_back);
        // Back stays inside the same activity: it swaps the code page for the phone input rather
        // than finishing the screen.
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.et_login_phone));
        assertEquals(screen.getString(R.string.accountsdk_login_register_msg),
                ((TextView) screen.findViewById(R.id.accountsdk_login_top_content)).getText().toString());
    }

    @Test
    public void passwordScreenChecksTheInputAndLogsInWithTheRightPassword() throws Exception {
        String phone = newPhone();
        stub("/stub/users?phone_cc=86&phone=" + phone + "&password=secret1");
        MTAccount.login(host, new LoginBuilder(UI.FULL_SCREEN).setDefaultScene(DefaultLoginScene.SMS_LOGIN));
        Activity sms = next(host, AccountSdkLoginSmsActivity.class);
        click(sms, R.id.tv_login_by_password);
        Activity screen = next(sms, AccountSdkLoginPhoneActivity.class);

        type(screen, R.id.et_login_phone_num, phone);
        // With a phone typed but no password, the first click prompts for the agreement. Accepting
        // it runs the check, which reports the missing password.
        click(screen, R.id.btn_login);
        click(screen, R.id.tv_agree);
        assertEquals(screen.getString(R.string.accountsdk_login_pwd_null), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_login_phone_password, "wrong-1");
        click(screen, R.id.btn_login);
        // A wrong password is refused asynchronously, so the test polls for the toast before
        // asserting that no login happened.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MTAccount.isLogin());

        type(screen, R.id.et_login_phone_password, "secret1");
        click(screen, R.id.btn_login);
        waitFor(() -> !logins.isEmpty());
        assertTrue(logins.get(0).data.contains(MTAccount.getAccessToken()));
    }

    @Test
    public void emailScreenRefusesAWrongPasswordAndLogsInWithTheRightOne() throws Exception {
        // System.nanoTime makes the address unique for each run, so the account is new on the
        // server.
        String email = "u" + System.nanoTime() + "@example.com";
        stub("/stub/users?email=" + email + "&password=secret1");
        AccountSdkLoginRouter.INSTANCE.emailLogin(host, new LoginSession(new LoginBuilder(UI.FULL_SCREEN)));
        Activity screen = next(host, AccountSdkLoginEmailActivity.class);

        type(screen, R.id.et_login_email, email);
        type(screen, R.id.et_login_email_password, "wrong-1");
        click(screen, R.id.btn_login_email);
        click(screen, R.id.tv_agree);
        waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MTAccount.isLogin());

        type(screen, R.id.et_login_email_password, "secret1");
        click(screen, R.id.btn_login_email);
        waitFor(() -> !logins.isEmpty());
        assertTrue(MTAccount.isLogin());
    }

    @Test
    public void oneTapScreenFallsBackToSmsWhenTheCarrierGrantsNothing() throws Exception {
        // A China Mobile SIM and the host's carrier keys: the screen offers one-tap login, but the
        // carrier stand-in grants no token.
        MTAccount.setQuickLoginConfig(new QuickLoginConfig(null, new QuickLoginConfig.CMCC("cmcc-app", "cmcc-key"), null));
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        // startPage receives page number 3 here and 0 in the SSO test. Which activity each one
        // opens is asserted by next.
        AccountSdkLoginRouter.startPage(host, UI.FULL_SCREEN, 3, null,
                new LoginSession(new LoginBuilder(UI.FULL_SCREEN)), true, null, null);
        Activity screen = next(host, AccountSdkLoginActivity.class);
        click(screen, R.id.btn_login_quick);
        click(screen, R.id.tv_agree);
        // The first quick-login attempt fails with the quick-login error toast.
        waitFor(() -> screen.getString(R.string.accountsdk_login_quick_error).equals(ShadowToast.getTextOfLatestToast()));
        // Two more attempts make three refusals in total, which is what brings up the SMS fallback
        // dialog.
        click(screen, R.id.btn_login_quick);
        click(screen, R.id.btn_login_quick);
        // After the third refusal it offers the SMS login instead.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // performClick returns true only if btn_sure has a listener, so this also asserts that the
        // dialog's button is wired.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick());
        next(screen, AccountSdkLoginSmsActivity.class);
        assertFalse(MTAccount.isLogin());
    }

    @Test
    public void afterALoginTheRecentListLogsTheAccountInAgain() throws Exception {
        // Leaves one earlier login on the device, which is what the recent screen lists.
        String phone = signInOnceAndLogOut(logins);
        // Called without a builder after an earlier login, MTAccount.login is expected to open the
        // recent-accounts screen.
        MTAccount.login(host);
        Activity screen = next(host, AccountSdkLoginRecentActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs of size 0, and layout then gives the list
        // 1000x2000 px so that its first row exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(list.getChildAt(0).performClick());
        click(screen, R.id.tv_agree);
        waitFor(() -> !logins.isEmpty());
        assertTrue(MTAccount.isLogin());
        // For an 11-digit phone, substring(7) is the last four digits; for example, 13512345678
        // gives "5678".
        assertTrue(logins.get(0).data.contains(phone.substring(7)));
    }

    @Test
    public void lastAccountScreenLogsInWithTheDevicePassword() throws Exception {
        signInOnceAndLogOut(logins);
        // Relies on signInOnceAndLogOut having left a previous account on this device.
        AccountSdkLoginHistoryActivity.start(host, new LoginSession(new LoginBuilder(UI.FULL_SCREEN)));
        Activity screen = next(host, AccountSdkLoginHistoryActivity.class);
        click(screen, R.id.btn_login_history);
        waitFor(() -> !logins.isEmpty());
        assertTrue(MTAccount.isLogin());
    }

    @Test
    public void ssoScreenClosesWithoutAnAccountFromAnotherApp() {
        // No other app of the account family is installed here, so there is no account to offer.
        AccountSdkLoginRouter.startPage(host, UI.FULL_SCREEN, 0, null,
                new LoginSession(new LoginBuilder(UI.FULL_SCREEN)), true, null, null);
        Activity screen = next(host, AccountSdkLoginSsoActivity.class);
        // With no account available from another app, the screen finishes as soon as it is set up.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlineIconOrderOfOnePageKeepsTheOtherPagesListed() {
        // The server's config gives the icon order of the login page only.
        AccountSdkConfigBean.IconInfo online = new AccountSdkConfigBean.IconInfo();
        // Only page_login is set, using the default Chinese order; the other pages' entries stay
        // null.
        online.page_login = new AccountSdkConfigBean.EnAndZh();
        online.page_login.zh = AccountSdkLoginThirdUIUtil.getDefaultIconInfo().page_login.zh;
        AccountSdkLoginThirdUIUtil.setIconInfo(online);
        // The web list must still have entries even though the online info covers only the login
        // page.
        assertTrue(AccountSdkLoginThirdUIUtil.getThirdForWeb(AccountSdkLoginThirdUIUtil.AREA_TYPE_ZH).size() > 0);
    }

    // ------------------------------------------------------------------ helpers

    /** Logs a new phone in by SMS (as the SMS screens do) and out again: it becomes the last account. */
    public static String signInOnceAndLogOut(List<?> logins) throws Exception {
        // Signs in without any screen by driving AccountSdkSmsLoginViewModel directly. gotoVerify
        // requests the code, and startVerify submits it once the verify data has arrived. The
        // caller's logins list must be fed by a registered subscriber, or the wait for a login
        // never succeeds. It is cleared at the end so callers see only their own later logins.
        String phone = newPhone();
        stub("/stub/users?phone_cc=86&phone=" + phone);
        // Only serves as the ViewModelStoreOwner and context for the view model; it is never
        // shown.
        BaseAccountSdkActivity activity = Robolectric.buildActivity(BaseAccountSdkActivity.class).setup().get();
        AccountSdkSmsLoginViewModel viewModel = new ViewModelProvider(activity).get(AccountSdkSmsLoginViewModel.class);
        // Nothing is on screen, so the keyboard callbacks do nothing.
        AccountSdkCaptchaUtil.OnKeyboardCallback keyboard = new AccountSdkCaptchaUtil.OnKeyboardCallback() {
            @Override
            public void hideKeyboard() {
            }

            @Override
            public void showKeyboard() {
            }
        };
        viewModel.gotoVerify(activity, "86", phone, keyboard);
        // startVerify must wait until gotoVerify's response has filled this LiveData.
        waitFor(() -> viewModel.getVerifyPhoneDataBeanLiveData().getValue() != null);
        viewModel.startVerify(activity, smsCode(phone), true, keyboard);
        waitFor(() -> !logins.isEmpty());
        MTAccount.logout();
        logins.clear();
        return phone;
    }


    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the oldest launch not yet read, checks that it targets the expected class, and
        // builds that activity through setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the phone and asks for its code; the agreement must be accepted first, and accepting sends the code. */
    public static void askForCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.et_login_phone, phone);
        click(screen, R.id.btn_login_get_sms);
        click(screen, R.id.tv_agree);
        // The code input appears in the same activity once the code has been requested, so its
        // presence marks that step as done.
        waitFor(() -> screen.findViewById(R.id.et_input_code) != null);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        // Runs the main-looper tasks queued by setText, such as text watchers and the requests
        // they start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        // performClick returns false when the view has no click listener, so a view that does
        // nothing fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String newPhone() {
        // The remainder is padded to eight digits after 135, giving 11 digits for a non-negative
        // nanoTime; for example, a remainder of 1234567 gives 13501234567.
        return String.format("135%08d", System.nanoTime() % 100_000_000);
    }


    public static Intent waitForStarted(Activity screen) throws Exception {
        // The one-element array lets the lambda store the intent it found. The loop ends as soon
        // as any activity has been started by this screen.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    public static JSONObject stub(String path) throws Exception {
        // The base URL comes from the stub.account.url system property. If the property is unset,
        // the string begins with "null" and the URL constructor throws MalformedURLException.
        URL url = new URL(System.getProperty("stub.account.url") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // HttpURLConnection throws from getInputStream on an HTTP error status. The stream is
        // closed either way, and only the body's "response" object is returned.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("response");
        }
    }

}
