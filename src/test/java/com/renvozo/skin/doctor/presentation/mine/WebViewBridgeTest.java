/*
 * Covers three things. First, the bridge that pages call as androidObj: token, reload, jump,
 * share, analytics, and the re-sign-in after repeated token requests. Second, how each browser's
 * WebViewClient sends links by scheme either out to other activities or into the web view. Third,
 * a push notification whose action opens a page that can be shared. The helpers run bridge calls
 * on a separate thread, as a page would, and read the latest started activity as a class name or
 * as an action plus data.
 */
package com.renvozo.skin.doctor.presentation.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;

import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.skin.doctor.data.domain.UserManager;
import com.renvozo.skin.doctor.data.domain.entity.User;
import com.renvozo.skin.doctor.data.model.WebViewBean;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.presentation.Screens;
import com.renvozo.skin.doctor.presentation.diagnose.WaitDiagnoseActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.ChangeTokenActivity;
import com.renvozo.skin.doctor.utils.NotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browsers: the page's bridge androidObj, the links that leave the web view, a pushed page shared. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    /** Calls the bridge as a page does (on the web view's own thread), then lets the main looper run. */
    private static void js(Runnable call) throws InterruptedException {
        // Starting the thread and joining it makes the call finish before the main looper runs
        // whatever it posted.
        Thread page = new Thread(call);
        page.start();
        page.join();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns null when nothing was started. An intent without an action gives its component
     * class; one with an action gives the action, a space and the data string.
     */
    private static String started(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getAction() == null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString();
    }

    @Test
    public void bridgeServesThePage() throws Exception {
        User user = Screens.login("13900000024");
        Screens.signInAccount("13900000024");
        Application app = RuntimeEnvironment.getApplication();
        WebViewNewActivity screen = Robolectric.buildActivity(WebViewNewActivity.class,
                WebViewNewActivity.newIntent(app, new WebViewBean("https://h5.example/page"))).setup().get();
        ShadowWebView web = shadowOf(screen.webview);
        // The bean's address is the first page loaded.
        assertEquals("https://h5.example/page", web.getLastLoadedUrl());
        // The bridge object is taken from the web view under the name pages use.
        WebViewNewActivity.JSInterface bridge = (WebViewNewActivity.JSInterface) web.getJavascriptInterface("androidObj");

        // The token comes back by loading a javascript URL that calls mtCallBack.success with the
        // key and the user's token.
        js(bridge::getToken);
        assertEquals("javascript:mtCallBack.success({\"key\":\"getToken\",\"value\":\"" + user.getAccessToken() + "\"})",
                web.getLastLoadedUrl());
        js(bridge::androidReload);
        assertEquals(1, web.getReloadInvocations());
        // Earlier starts are cleared, so started returns only the jump's target.
        shadowOf(app).clearNextStartedActivities();
        // The cmd value picks the screen to open; this one maps to WaitDiagnoseActivity.
        js(() -> bridge.mtJumpPage("{\"cmd\":\"d/emergency/new\"}"));
        assertEquals(WaitDiagnoseActivity.class.getName(), started(app));

        // Sharing opens a pop-up sheet rather than an activity.
        js(() -> bridge.mtCallShare("{\"msg_title\":\"护肤小贴士\",\"msg_desc\":\"每天防晒\"}"));
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // The copy-link item copies the current page's address and closes the sheet.
        sheet.getContentView().findViewById(R.id.layout_link).performClick();
        assertFalse(sheet.isShowing());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.example/page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The stored event count is taken first, so the poll below looks only for a new event.
        int stored = EventStoreManager.count(app);
        // The attributes value is itself a JSON string nested inside the call's JSON.
        js(() -> bridge.mtAnalysis("{\"eventId\":\"h5_tip_read\",\"type\":1,\"attributes\":\"{\\\"tip\\\":\\\"sun\\\"}\"}"));
        // The event is stored in the background, so the test polls for the count to rise.
        Screens.await(() -> EventStoreManager.count(app) > stored);

        // a page that keeps asking for the token holds a bad one: the doctor signs in again
        js(bridge::getToken);
        // These two further token calls, after the first, end the local user and send the doctor
        // to ChangeTokenActivity.
        js(bridge::getToken);
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(ChangeTokenActivity.class.getName(), started(app));
    }

    @Test
    public void linksLeaveTheWebViewByScheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebViewNewActivity screen = Robolectric.buildActivity(WebViewNewActivity.class,
                WebViewNewActivity.newIntent(app, new WebViewBean("https://h5.example/a"))).setup().get();
        WebView web = screen.webview;
        // The client is the one the activity installed on its web view.
        WebViewClient client = shadowOf(web).getWebViewClient();
        shadowOf(app).clearNextStartedActivities();
        // A tel link leaves as ACTION_VIEW carrying that link.
        client.shouldOverrideUrlLoading(web, "tel:10086");
        assertEquals(Intent.ACTION_VIEW + " tel:10086", started(app));
        // The app's own scheme and the Alipay scheme also leave by ACTION_VIEW.
        client.shouldOverrideUrlLoading(web, "mtskindoctor://open/d/index");
        assertEquals(Intent.ACTION_VIEW + " mtskindoctor://open/d/index", started(app));
        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp");
        assertEquals(Intent.ACTION_VIEW + " alipays://platformapi/startapp", started(app));
        // A mail link opens a chooser wrapping an intent whose recipients array holds the address.
        client.shouldOverrideUrlLoading(web, "mailto:help@skin.example");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertArrayEquals(new String[]{"help@skin.example"},
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL));
        // a WeChat payment page needs WeChat, which this phone lacks
        client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/pay");
        AlertDialog noWeChat = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先安装微信", shadowOf(noWeChat).getMessage().toString());
        // An ordinary https address loads in the same web view and starts nothing.
        client.shouldOverrideUrlLoading(web, "https://h5.example/b");
        assertEquals("https://h5.example/b", shadowOf(web).getLastLoadedUrl());
        assertNull(started(app));

        // the older browser: patient-app links leave, pages stay
        WebViewActivity old = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.newIntent(app, new WebViewBean("https://h5.example/a"))).setup().get();
        // The older WebViewActivity has its own client and is checked the same way.
        WebViewClient oldClient = shadowOf(old.webView).getWebViewClient();
        oldClient.shouldOverrideUrlLoading(old.webView, "mtskinpatient://consult");
        assertEquals(Intent.ACTION_VIEW + " mtskinpatient://consult", started(app));
        oldClient.shouldOverrideUrlLoading(old.webView, "https://h5.example/c");
        assertEquals("https://h5.example/c", shadowOf(old.webView).getLastLoadedUrl());
        assertNull(started(app));
    }

    @Test
    public void pushedPageOpensAndIsShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A push built by hand stands in for one received from the push SDK.
        PushInfo push = new PushInfo();
        push.title = "问诊规范";
        push.desc = "问诊服务规范已更新";
        // The extra's action is a JSON string whose cmd is webview and whose param carries the
        // title and the page address.
        push.extra = "{\"action\":\"{\\\"cmd\\\":\\\"webview\\\",\\\"param\\\":{\\\"title\\\":\\\"问诊规范\\\","
                + "\\\"url\\\":\\\"https://h5.example/rule\\\"}}\"}";
        NotificationUtils.createPushNotification(app, push);
        // The notification's content intent is what a tap on it would start.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The intent saved in the pending intent is used to build the page directly.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, tapped).setup().get();
        assertEquals("https://h5.example/rule", shadowOf(page.webView).getLastLoadedUrl());

        ShadowLooper.idleMainLooper(); // the toolbar's menu is filled
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        // The toolbar's first menu item opens the share sheet.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        // Choosing the friend target closes the sheet, and the missing WeChat is reported by
        // toast.
        sheet.getContentView().findViewById(R.id.layout_friend).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
