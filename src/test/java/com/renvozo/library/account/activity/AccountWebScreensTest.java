package com.renvozo.library.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.login.AccountQrCodeAuthLoginActivity;
import com.renvozo.library.account.event.AccountSdkWebOpenLoginEvent;
import com.renvozo.library.account.util.AccountSdkH5Router;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.open.AccountInitInfo;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnWebAccountListener;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The account H5 pages as the app opens them (AccountSdkWebViewActivity.startAccountFunction):
 * the local page is unpacked and loaded with the client info, and the page's mtcommand:// calls
 * reach the page's bridge; QR-code login confirm and switch account, as MTAccount opens them, against
 * the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountWebScreensTest {

    private Activity host;
    private final List<String> webOpenLogins = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MTAccount.init(ApplicationProvider.getApplicationContext(),
                new AccountInitInfo.Builder("test", new DeviceMessage("web-" + System.nanoTime())).build());
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        // The page's loading spinner asks for a frame every frame until the page says it is
        // ready; frames then run only as the test moves the clock (see idle()).
        ShadowChoreographer.setPaused(true);
        // The local pages unpack to external storage, which a device has mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        MTAccount.logout();
        // Deliver what the SDK posted to its live data before the looper is reset.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void profilePageLoadsAndItsBridgeTakesTheTokenAndLogsOut() throws Exception {
        AccountSdkWebViewActivity.startAccountFunction(host, MTAccount.getHostClientId(),
                "/index.html#/client/dispatch?action=profile");
        Intent intent = shadowOf(host).getNextStartedActivity();
        AccountSdkWebViewActivity page = Robolectric.buildActivity(AccountSdkWebViewActivity.class, intent).setup().get();
        CommonWebView web = page.findViewById(R.id.accountsdk_scroll_webview);
        for (int i = 0; i < 300 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            idle();
        }
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file://") && loaded.endsWith("MTAccountWebUI/index.html#/client/dispatch?action=profile"));
        assertEquals(View.INVISIBLE, web.getVisibility());

        // What the page's script sends once it has shown itself.
        command(web, "mtcommand://accountSetWebViewTitle?text=" + Uri.encode("My profile"));
        command(web, "mtcommand://accountReadyShowWebView");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.accountsdk_loading).getVisibility());
        assertEquals("My profile", ((TextView) page.findViewById(R.id.tvw_title)).getText().toString());

        // The page signs in on the account server and hands its login to the app.
        String login = pageLogin("1370000" + (System.nanoTime() % 10000 + 10000));
        command(web, "mtcommand://accountLoginConnect?data=" + Uri.encode(login));
        assertTrue(MTAccount.isLogin());
        assertNotNull(MTAccount.getUserBean(false));
        assertEquals(JsonParser.parseString(login).getAsJsonObject().get("access_token").getAsString(),
                MTAccount.getAccessToken());

        command(web, "mtcommand://accountLogout");
        assertFalse(MTAccount.isLogin());
    }

    @Test
    public void bindPageOpensHiddenUntilItAsksToShowAndAppealOpensTheAdjustPage() throws Exception {
        MTAccount.platformBind(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AccountSdkWebViewTransActivity page = Robolectric.buildActivity(AccountSdkWebViewTransActivity.class, intent).setup().get();
        CommonWebView web = page.findViewById(R.id.accountsdk_scroll_webview);
        for (int i = 0; i < 300 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            idle();
        }
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("action=third_party_bind"));
        View content = page.findViewById(R.id.accountsdk_web_root_rl);
        assertEquals(View.INVISIBLE, content.getVisibility());
        command(web, "mtcommand://accountNeedShowWebView");
        assertEquals(View.VISIBLE, content.getVisibility());

        AccountSdkH5Router.jumpToAccountAppeal(host, 1, 2, "42", null);
        Intent appeal = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountSdkWebViewAdjustActivity.class.getName(), appeal.getComponent().getClassName());
        AccountSdkWebViewAdjustActivity adjust = Robolectric.buildActivity(AccountSdkWebViewAdjustActivity.class, appeal).setup().get();
        CommonWebView appealWeb = adjust.findViewById(R.id.accountsdk_scroll_webview);
        for (int i = 0; i < 300 && shadowOf(appealWeb).getLastLoadedUrl() == null; i++) {
            idle();
        }
        assertTrue(shadowOf(appealWeb).getLastLoadedUrl().endsWith("action=account_appeal&appeal_by=1&appeal_scene=2&uid=42"));
    }

    @Test
    public void qrCodeLoginIsConfirmedForTheSignedInAccount() throws Exception {
        AccountSdkLoginSuccessUtil.loginSuccessAction(host, 0, "", pageLogin("1360000" + (System.nanoTime() % 10000 + 10000)), true);
        String qr = stub("/stub/qr?client_name=Desk").get("qr_code").getAsString();

        MTAccount.handleQrCode(host, qr);
        Intent intent = shadowOf(host).getNextStartedActivity();
        AccountQrCodeAuthLoginActivity screen = Robolectric.buildActivity(AccountQrCodeAuthLoginActivity.class, intent).setup().get();
        View confirm = screen.findViewById(R.id.btn_auth_login);
        for (int i = 0; i < 300 && confirm.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals("1", stub("/stub/qr?qr_code=" + qr).get("status").getAsString());
        assertTrue(((TextView) screen.findViewById(R.id.accountsdk_login_top_title)).getText().toString().contains("Desk"));

        screen.findViewById(R.id.chb_agree_rule).performClick();
        confirm.performClick();
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            idle();
        }
        ShadowLooper.idleMainLooper();
        assertEquals("3", stub("/stub/qr?qr_code=" + qr).get("status").getAsString());
        assertTrue(screen.isFinishing());

        // A code that is used up is refused, and the screen closes again.
        MTAccount.handleQrCode(host, qr);
        AccountQrCodeAuthLoginActivity again = Robolectric.buildActivity(AccountQrCodeAuthLoginActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 300 && !again.isFinishing(); i++) {
            idle();
        }
        assertTrue(again.isFinishing());
    }

    @Test
    public void switchAccountLogsTheChosenSavedAccountIn() throws Exception {
        String first = pageLogin("1350000" + (System.nanoTime() % 10000 + 10000));
        AccountSdkLoginSuccessUtil.loginSuccessAction(host, 0, "", first, true);
        String firstUid = MTAccount.getUserId();
        AccountSdkLoginSuccessUtil.loginSuccessAction(host, 0, "", pageLogin("1350000" + (System.nanoTime() % 10000 + 20000)), true);
        String secondUid = MTAccount.getUserId();

        MTAccount.startSwitchAccountActivity(host);
        SwitchAccountActivity screen = Robolectric.buildActivity(SwitchAccountActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) {
            idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Rows of both saved accounts; a tap on the current one does nothing.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.cly_content).performClick();
        }
        for (int i = 0; i < 300 && !firstUid.equals(MTAccount.getUserId()); i++) {
            idle();
        }
        assertEquals(firstUid, MTAccount.getUserId());
        assertFalse(secondUid.equals(MTAccount.getUserId()));
    }

    @Test
    public void screensRefuseToOpenWithoutAnAccountOrPage() {
        MTAccount.startSwitchAccountActivity(host);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        MTAccount.handleQrCode(host, "qr_any");
        assertTrue(Robolectric.buildActivity(AccountQrCodeAuthLoginActivity.class,
                shadowOf(host).getNextStartedActivity()).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(AccountSdkWebViewActivity.class,
                new Intent(host, AccountSdkWebViewActivity.class)).create().get().isFinishing());
    }

    @Test
    public void registerPageStartsForItsResult() {
        AccountSdkWebViewActivity.startRegister(host, MTAccount.getHostClientId());
        assertTrue(shadowOf(host).getNextStartedActivityForResult().requestCode >= 0);
    }

    @Test
    public void openLoginBroadcastIsTakenOnlyFromAWhiteListedPage() throws Exception {
        MTAccount.setOnWebAccountListener(new OnWebAccountListener() {});
        EventBus.getDefault().register(this);
        try {
            String data = "{\"scheme\":\"accountWebOpenAppLogin\",\"callbackEvent\":\"%s\"}";
            AccountSdkTokenBroadcastReceiver receiver = new AccountSdkTokenBroadcastReceiver();
            receiver.onReceive(host, new Intent("com.renvozo.account").putExtra("data", String.format(data, "noPage")));
            receiver.onReceive(host, new Intent("com.renvozo.account").putExtra("data", String.format(data, "listed"))
                    .putExtra("source_url", "https://www.app-one.example/login"));
            for (int i = 0; i < 300 && !webOpenLogins.contains("listed"); i++) {
                Thread.sleep(10);
            }
            Thread.sleep(200);
            assertEquals(Collections.singletonList("listed"), webOpenLogins);
        } finally {
            EventBus.getDefault().unregister(this);
            MTAccount.setOnWebAccountListener(null);
        }
    }

    @Subscribe
    public void onWebOpenLogin(AccountSdkWebOpenLoginEvent event) {
        webOpenLogins.add(event.getWebOpenLoginJSCallBack());
    }

    private static JsonObject stub(String path) throws Exception {
        return JsonParser.parseString(get(path)).getAsJsonObject().getAsJsonObject("response");
    }

    private static void command(CommonWebView web, String url) {
        assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        ShadowLooper.idleMainLooper();
    }

    /** One frame: lets the unpacking thread and the frame-bound main-thread work move on. */
    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    /** The page's own SMS login on the stand-in account server; gives the login response. */
    private static String pageLogin(String phone) throws Exception {
        post("/common/login_verify_code.json", "phone_cc=86&phone=" + phone);
        String code = JsonParser.parseString(get("/stub/sms?phone_cc=86&phone=" + phone))
                .getAsJsonObject().getAsJsonObject("response").get("code").getAsString();
        JsonObject reply = JsonParser.parseString(post("/oauth/access_token.json",
                "grant_type=phone_login_by_login_verify_code&phone_cc=86&phone=" + phone + "&verify_code=" + code))
                .getAsJsonObject();
        return reply.get("response").toString();
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.account.url") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("stub.account.url") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
