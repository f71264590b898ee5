/*
 * Tests the bind, unbind and change-phone flows of a signed-in account against the local account
 * server. It shares type, stub, smsCode, smsLogin and waitFor with the login tests. setUp signs in
 * a new phone through the SMS login view model and waits for the EventBus login or register event
 * before any page opens. Each test opens a page as the SDK would: through MTAccount.bindPhone, a
 * quick-bind start, or an H5 bridge command run through AccountSdkCommandProtocol. It builds the
 * activity from the captured intent, types a phone and code, and checks the bound phone MTAccount
 * reports or the server's record. tearDown logs out.
 */
package com.renvozo.library.account.activity.bind;

import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.stub;
import static com.renvozo.library.account.activity.login.AccountLoginScreensTest.type;
import static com.renvozo.library.account.open.MTAccountLoginTest.smsCode;
import static com.renvozo.library.account.open.MTAccountLoginTest.smsLogin;
import static com.renvozo.library.account.open.MTAccountLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.webkit.JsPromptResult;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity;
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.AccountInitInfo;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.protocol.AccountSdkCommandProtocol;
import com.renvozo.library.account.protocol.AccountSdkJsFunDeal;
import com.renvozo.library.account.util.AccountSdkBindVerifyPhoneUtil;
import com.renvozo.library.account.util.AccountSdkTipsUtil;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * The bind-phone pages of a logged-in account, opened as the SDK opens them (MTAccount.bindPhone
 * full screen and half screen, the H5 bridge's unbind command): phone, SMS code, and the phone of
 * the account at the stand-in account server changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountBindScreensTest {

    private FragmentActivity host;
    /**
     * The number the account signed in with, so the phone bound when each test starts.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MTAccount.init(ApplicationProvider.getApplicationContext(),
                new AccountInitInfo.Builder("test", new DeviceMessage("bind-" + System.nanoTime())).build());
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        phone = newPhone();
        // The SMS login runs on its own activity and view model, apart from the host the bind
        // pages start from.
        BaseAccountSdkActivity login = Robolectric.buildActivity(BaseAccountSdkActivity.class).setup().get();
        AccountSdkSmsLoginViewModel viewModel = new ViewModelProvider(login).get(AccountSdkSmsLoginViewModel.class);
        // Registered only for the sign-in; unregistered right after, so later events do not reach
        // this test object.
        EventBus.getDefault().register(this);
        smsLogin(login, viewModel, phone);
        // The login's own event is posted to the main thread from a background thread, just before
        // its EventBus event; a page opened before it arrives would close on it.
        waitFor(() -> signedIn);
        EventBus.getDefault().unregister(this);
        // Delivers what the login posted before any page opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * volatile, since the subscribers set it on the delivering thread while waitFor reads it in
     * its loop.
     */
    private volatile boolean signedIn;

    @Subscribe
    public void onLogin(AccountSdkLoginSuccessEvent event) {
        signedIn = true;
    }

    /**
     * A sign-in can end in either event; each one ends the wait in setUp.
     */
    @Subscribe
    public void onRegister(AccountSdkRegisterEvent event) {
        signedIn = true;
    }

    @After
    public void tearDown() {
        MTAccount.logout();
    }

    @Test
    public void bindPageRefusesAWrongCodeThenBindsTheNewPhone() throws Exception {
        MTAccount.bindPhone(host, BindUIMode.CANCEL_AND_BIND, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountSdkBindActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AccountSdkBindActivity.class, intent).setup().get();
        String newPhone = newPhone();

        // "1234" is too short, so the page shows the phone error toast instead of requesting a
        // code.
        type(page, R.id.et_login_phone, "1234");
        page.findViewById(R.id.btn_login_get_sms).performClick();
        assertEquals(page.getString(R.string.accountsdk_login_phone_error), ShadowToast.getTextOfLatestToast());

        type(page, R.id.et_login_phone, newPhone);
        page.findViewById(R.id.btn_login_get_sms).performClick();
        waitFor(() -> page.findViewById(R.id.et_input_code) != null);
        String code = smsCode(newPhone);
        // Always differs from the real code: if the real one is "000000" it types "111111",
        // otherwise "000000".
        type(page, R.id.et_input_code, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the account on its old phone.
        assertEquals(phone, MTAccount.getUserBindPhone());

        type(page, R.id.et_input_code, code);
        // The right code binds the new phone and closes the page.
        waitFor(page::isFinishing);
        assertEquals(newPhone, MTAccount.getUserBindPhone());
    }

    @Test
    public void halfScreenBindPageBindsTheNewPhone() throws Exception {
        // false picks the half-screen dialog page instead of the full-screen bind page.
        MTAccount.bindPhone(host, BindUIMode.CANCEL_AND_BIND, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountSdkBindPhoneDialogActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AccountSdkBindPhoneDialogActivity.class, intent).setup().get();
        String newPhone = newPhone();

        type(page, R.id.et_login_phone, newPhone);
        page.findViewById(R.id.btn_login_get_sms).performClick();
        waitFor(() -> page.findViewById(R.id.et_input_code) != null);
        type(page, R.id.et_input_code, smsCode(newPhone));
        waitFor(page::isFinishing);
        assertEquals(newPhone, MTAccount.getUserBindPhone());
    }

    @Test
    public void unbindCommandOfTheH5PageUnbindsAfterTheCodeOfTheBoundPhone() throws Exception {
        List<Intent> opened = new ArrayList<>();
        AccountSdkJsFunDeal processor = command("mtcommand://accountUnBindingPhone?handler=7", opened);

        // The bridge command asks the callback to open the bind page, so the first captured intent
        // is that page.
        Activity page = Robolectric.buildActivity(AccountSdkBindActivity.class, opened.get(0)).setup().get();
        submitPhoneAndCode(page, phone);
        // RESULT_OK after the bound phone's code, and the account no longer has a bound phone.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(TextUtils.isEmpty(MTAccount.getUserBindPhone()));
    }

    @Test
    public void unbindNeedsTheCodeOfTheBoundPhoneNotOfAnother() throws Exception {
        List<Intent> opened = new ArrayList<>();
        command("mtcommand://accountUnBindingPhone?handler=7", opened);
        BaseAccountSdkActivity page = Robolectric.buildActivity(AccountSdkBindActivity.class, opened.get(0)).setup().get();
        String other = newPhone();
        // A different phone's number and code draw the toast asking for the bound phone, and the
        // page stays open.
        type(page, R.id.et_login_phone, other);
        page.findViewById(R.id.btn_login_get_sms).performClick();
        waitFor(() -> page.findViewById(R.id.et_input_code) != null);
        type(page, R.id.et_input_code, smsCode(other));
        waitFor(() -> "请输入当前绑定的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // The unbind call alone, as the change-phone page's result sends it, is refused too.
        List<String> answers = new ArrayList<>();
        // Records which callback answered, so the check can tell a refusal from an unbind.
        AccountSdkBindVerifyPhoneUtil.SimpleCallBack back = new AccountSdkBindVerifyPhoneUtil.SimpleCallBack() {
            @Override
            public void onSuccess(BaseAccountSdkActivity activity) {
                answers.add("unbound");
            }

            @Override
            public void onFail() {
                answers.add("refused");
            }
        };
        // Calling unbind directly, without first verifying the bound phone, gets onFail and a
        // toast.
        AccountSdkBindVerifyPhoneUtil.realUnbindPhone(page, back);
        waitFor(() -> !answers.isEmpty());
        assertEquals("[refused]", answers.toString());
        waitFor(() -> "请先验证当前绑定的手机号".equals(ShadowToast.getTextOfLatestToast()));
        // The account at the server keeps its phone.
        assertEquals(1, stub("/common/is_phone_registered.json?phone_cc=86&phone=" + phone).getInt("is_registered"));
    }

    @Test
    public void changePhoneCommandVerifiesTheOldPhoneThenBindsTheNewOne() throws Exception {
        List<Intent> opened = new ArrayList<>();
        AccountSdkJsFunDeal processor = command("mtcommand://accountOpenChangePhone?handler=7", opened);
        // The H5 page answers the command's request for its form (through the page's prompt channel).
        Matcher request = Pattern.compile("prompt\\(\"(MTJs#\\d+)\"").matcher(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(request.find());
        // Answers with {"allow_assoc":0}; the JsPromptResult handler does nothing because only the
        // bridge's side matters.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), request.group(1), "{\"allow_assoc\":0}",
                new JsPromptResult(r -> { }));
        Activity verify = Robolectric.buildActivity(AccountSdkBindActivity.class, opened.get(0)).setup().get();
        submitPhoneAndCode(verify, phone);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // The H5 page hears the result and opens the page that sets the new phone.
        processor.onActivityResult(opened.get(0).getData(), host, webView, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        Activity change = Robolectric.buildActivity(AccountSdkBindActivity.class, opened.get(1)).setup().get();
        String newPhone = newPhone();
        submitPhoneAndCode(change, newPhone);
        assertEquals(newPhone, MTAccount.getUserBindPhone());
    }

    @Test
    public void quickBindPagesWithoutACarrierLeadToTheSmsBind() {
        // MTAccount.bindPhone opens these when a carrier knows the phone; no carrier answers here.
        AccountQuickBindActivity.start(host, BindUIMode.CANCEL_AND_BIND);
        Activity full = Robolectric.buildActivity(AccountQuickBindActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Without a carrier answer the one-tap bind starts nothing; only the SMS button leads to
        // the SMS bind page.
        full.findViewById(R.id.btn_bind).performClick();
        assertEquals(null, shadowOf(full).getNextStartedActivity());
        full.findViewById(R.id.btn_login_with_sms).performClick();
        assertEquals(AccountSdkBindActivity.class.getName(), shadowOf(full).getNextStartedActivity().getComponent().getClassName());

        AccountQuickBindDialogActivity.start(host, BindUIMode.CANCEL_AND_BIND);
        Activity half = Robolectric.buildActivity(AccountQuickBindDialogActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        half.findViewById(R.id.btn_login_with_sms).performClick();
        // The swap is posted, so the looper runs before the form is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The half-screen page swaps in the SMS bind form.
        assertTrue(half.findViewById(R.id.et_login_phone) != null);
    }

    /**
     * Set by command(); the change-phone test answers the bridge's prompt through it.
     */
    private CommonWebView webView;
    /** Held here: the command keeps its callback only weakly. */
    private AccountSdkJsFunDeal.IDealCallback callback;

    /** Runs a command of the account H5 page's bridge; the pages it opens land in {@code opened}. */
    private AccountSdkJsFunDeal command(String url, List<Intent> opened) {
        // A dynamic proxy records each handleIntent intent instead of starting it; every other
        // callback method is ignored and returns null.
        callback = (AccountSdkJsFunDeal.IDealCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AccountSdkJsFunDeal.IDealCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("handleIntent")) {
                        opened.add((Intent) args[0]);
                    }
                    return null;
                });
        Uri command = Uri.parse(url);
        // The command's host, such as "accountUnBindingPhone", picks the processor.
        AccountSdkJsFunDeal processor = AccountSdkCommandProtocol.setHost(command.getHost()).getSchemeProcessor();
        processor.setIDealCallback(callback);
        webView = new CommonWebView(host);
        // process returns true when it has handled the command.
        assertTrue(processor.process(command, host, webView));
        return processor;
    }

    @Test
    public void quickBindAgreementLinkOpensTheCarriersAgreement() {
        TextView tips = new TextView(host);
        AccountSdkTipsUtil.initQuickBindTips(host, tips, MobileOperator.CMCC.getOperatorName());
        Spanned text = (Spanned) tips.getText();
        // Taps the first link in the tips, which opens the carrier's agreement page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tips);
        // The opened page's AccountSdkExtra holds the URL to load, which must be the CMCC
        // agreement URL.
        AccountSdkExtra page = shadowOf(host).getNextStartedActivity().getParcelableExtra(AccountSdkExtra.class.getSimpleName());
        assertEquals(AgreementResManager.getAgreementUrl(MobileOperator.CMCC.getOperatorName()), page.url);
    }

    /**
     * Types the phone, asks for a code, enters the real one from the server and waits for the page
     * to finish.
     */
    private static void submitPhoneAndCode(Activity page, String phone) throws Exception {
        type(page, R.id.et_login_phone, phone);
        page.findViewById(R.id.btn_login_get_sms).performClick();
        waitFor(() -> page.findViewById(R.id.et_input_code) != null);
        type(page, R.id.et_input_code, smsCode(phone));
        waitFor(page::isFinishing);
    }

    // ------------------------------------------------------------------ helpers

    private static String newPhone() {
        // For example a remainder of 2345678 gives 2345678 + 1000000 = 3345678, that is
        // "15813345678".
        return "1581" + (System.nanoTime() % 9000000 + 1000000);
    }
}
