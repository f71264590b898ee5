package com.renvozo.library.account.open;

import static com.renvozo.library.account.open.MTAccountLoginTest.idleFor;
import static com.renvozo.library.account.open.MTAccountLoginTest.smsLogin;
import static com.renvozo.library.account.open.MTAccountLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonCookieManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

/**
 * Token keeping: when the server's refresh time has come, a call through the SDK's Retrofit client
 * (MTAccount.getLoginUserInfo) first swaps the tokens with the refresh token; a session the
 * server no longer knows is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountTokenRefreshTest {

    private BaseAccountSdkActivity activity;
    private AccountSdkSmsLoginViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MTAccount.init(ApplicationProvider.getApplicationContext(),
                new AccountInitInfo.Builder("test", new DeviceMessage("refresh-device")).build());
        MTAccount.setDebugAppIdAndSecret("1089867", "test-secret");
        activity = Robolectric.buildActivity(BaseAccountSdkActivity.class).setup().get();
        viewModel = new ViewModelProvider(activity).get(AccountSdkSmsLoginViewModel.class);
    }

    private void login() throws Exception {
        smsLogin(activity, viewModel, "1350000" + (System.nanoTime() % 10000 + 10000));
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.account.refresh_after");
        MTAccount.logout();
    }

    @Test
    public void tokenIsRefreshedWhenItsRefreshTimeHasCome() throws Exception {
        // The server asks for a refresh right away.
        System.setProperty("stub.account.refresh_after", "-1");
        login();
        String old = MTAccount.getAccessToken();

        MTAccount.getLoginUserInfo(null);
        waitFor(() -> !old.equals(MTAccount.getAccessToken()));

        assertTrue(MTAccount.isLogin());
        assertNotEquals("", MTAccount.getAccessToken());
    }

    @Test
    public void sessionUnknownToTheServerIsCleared() throws Exception {
        login();
        // The server forgets the session (logged out elsewhere): its tokens are refused.
        stub("/users/logout.json", MTAccount.getAccessToken());

        MTAccount.getLoginUserInfo(null);
        waitFor(() -> !MTAccount.isLogin());
        idleFor(200);
        assertFalse(MTAccount.isLogin());
    }

    @Test
    public void tokenSyncKeepsOtherSitesCookies() {
        CommonCookieManager cookies = CommonCookieManager.getInstance();
        cookies.setCookie("https://www.app-one.example", "theme=dark");
        AccountSdkAccessTokenManager.getInstance().syncAccessToken("web-token", System.currentTimeMillis() / 1000 + 3600);
        assertEquals("theme=dark", cookies.getCookie("https://www.app-one.example"));
        assertTrue(cookies.getCookie(".brand-a.example").contains("__mt_access_token__=web-token"));
    }

    private static void stub(String path, String accessToken) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("stub.account.url") + path).openConnection();
        if (accessToken != null) {
            c.setRequestMethod("POST");
            c.setRequestProperty("Access-Token", accessToken);
        }
        c.getInputStream().close();
    }
}
