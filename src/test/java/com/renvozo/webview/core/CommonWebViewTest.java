package com.renvozo.webview.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A page's commands reach the CommonWebView through its client, as the web core hands them on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonWebViewTest {
    private FragmentActivity activity;
    private CommonWebView webView;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new CommonWebView(activity);
        activity.setContentView(webView);
        webView.setMTCommandScriptListener(new Listener());
        webView.loadUrl("https://page.example/index.html");
    }

    private boolean open(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        boolean handled = client.shouldOverrideUrlLoading(webView, url);
        ShadowLooper.idleMainLooper();
        return handled;
    }

    @Test
    public void mtcommandHostsReachTheirHandlers() {
        assertTrue(open("mtcommand://loading?show=true"));
        assertTrue(open("mtcommand://setWebViewBouncesEnabled?enabled=false"));
        assertTrue(open("mtcommand://link?url=https%3A%2F%2Fother.example%2F&title=T&share=1"));
        assertTrue(open("mtcommand://count?event=page_open"));
        assertEquals(List.of("loading:true", "bounces:false", "open:https://other.example/:T:share=true",
                "log:page_open"), calls);

        open("mtcommand://localstorageset?key=k1&value=%7B%22a%22%3A1%7D");
        open("mtcommand://localstorageget?key=k1");
        String posted = shadowOf(webView).getLastLoadedUrl();
        assertTrue(posted, posted.startsWith("javascript:MTJs.postMessage({handler: 0, data: {\"a\":1"));

        open("mtcommand://closeWebview");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mtHoggerProtocolsAndUnknownHosts() {
        open("mt-hogger://showNavigationBarLoading");
        open("mt-hogger://hideNavigationBarLoading");
        assertEquals(List.of("navLoading:show", "navLoading:hide"), calls);

        open("mt-hogger://getSystemInfo?handler=3");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"handler\":\"3\""));

        // unknown commands, and a link without its url, are swallowed without reaching the host
        assertTrue(open("mtcommand://noSuchCommand"));
        assertTrue(open("mtcommand://link?title=NoUrl"));
        // the white-listed proxy is refused for a page outside the white list
        open("mtcommand://mtgetproxy?url=https%3A%2F%2Fapi.example%2Fx");
        assertTrue(calls.toString(), calls.size() == 2);
    }

    @Test
    public void proxiedGetKeepsTheQueryOfTheUrlAndEncodesTheValues() throws Exception {
        open("mtcommand://getproxy?url=" + android.net.Uri.encode("https://api.example/x?a=1")
                + "&data=" + android.net.Uri.encode("{\"q\":\"b&c\"}"));
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(List.of("get:https://api.example/x?a=1&q=b%26c"), calls);
    }

    @Test
    public void promptChannelHandsTheScriptResultBack() {
        String[] result = new String[1];
        webView.executeJavascript("document.title", value -> result[0] = value);
        Matcher matcher = Pattern.compile("prompt\\(\"(MTJs#\\d+)\"").matcher(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(matcher.find());
        JsPromptResult prompt = new JsPromptResult(r -> { });
        assertTrue(shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), matcher.group(1), "Title", prompt));
        assertEquals("Title", result[0]);

        // a second answer for the same script is not delivered again
        result[0] = null;
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), matcher.group(1), "x", prompt);
        assertNull(result[0]);
        assertFalse(JavascriptExecutor.isMTJs("MTJs:saveToClient"));
    }

    @Test
    public void finishedPageWithoutTheBridgeGetsItInjected() {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://page.example/index.html");
        Matcher judge = Pattern.compile("prompt\\(\"(MTJs#\\d+)\"").matcher(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(judge.find());
        // the page answers the judge script "window.MTJs === undefined": no bridge yet
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), judge.group(1), "true", new JsPromptResult(r -> { }));
        ShadowLooper.idleMainLooper();
        // the bridge script is loaded, then its _init_ event (the last load)
        String last = shadowOf(webView).getLastLoadedUrl();
        assertTrue(last, last.startsWith("javascript:MTJs.dispatchEvent('_init_', {"));
    }

    @Test
    public void modalShowsAndAnswersThePage() {
        open("mt-hogger://showModal?title=T&content=Sure%3F");
        androidx.fragment.app.Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("showModal");
        assertEquals("Sure?", ((android.widget.TextView) dialog.requireView().findViewById(com.renvozo.webview.R.id.tv_content)).getText().toString());
        dialog.requireView().findViewById(com.renvozo.webview.R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        String posted = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(posted, posted.contains("\"confirm\":true"));
    }

    @Test
    public void modalWithShortHexColoursShowsWithTheDefaultColours() {
        open("mt-hogger://showModal?title=T&content=C&confirmColor=%23fff&maskColor=%23000");
        androidx.fragment.app.Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("showModal");
        android.widget.TextView confirm = dialog.requireView().findViewById(com.renvozo.webview.R.id.tv_confirm);
        assertEquals(android.graphics.Color.parseColor("#576B95"), confirm.getCurrentTextColor());
    }

    @Test
    public void maskedLoadingShownTwiceAfterAPopupIsHiddenByOneHide() throws Exception {
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        open("mt-hogger://showLoading?title=Wait");
        Thread.sleep(600); // the same command within half a second counts as a double tap
        open("mt-hogger://showLoading?title=Wait&mask=true");
        Thread.sleep(600);
        open("mt-hogger://showLoading?title=Still&mask=true");
        Thread.sleep(600);
        open("mt-hogger://hideLoading");
        assertTrue(fm.getFragments().toString(), fm.findFragmentByTag("showLoading") == null);
    }

    @Test
    public void fileCommandsAnswerThePageForFilesTheyCannotTypeOrOpen() throws Exception {
        open("mt-hogger://getImageInfo?src=" + android.net.Uri.encode("content://com.renvozo.skin.doctor.fileProvider/web_cache/gone.jpg"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("javascript:MTJs.postMessage("));

        java.io.File photo = new java.io.File(activity.getCacheDir(), "photo.heic");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        int port;
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        open("mt-hogger://uploadFile?method=POST&name=file&url=" + android.net.Uri.encode("http://localhost:" + port + "/up")
                + "&filePath=" + android.net.Uri.encode(photo.getPath()));
        String posted = "";
        for (int i = 0; i < 100 && !posted.contains("statusCode"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            posted = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        }
        assertTrue(posted, posted.contains("\"statusCode\":-1"));
    }

    @Test
    public void moduleDownloadAskedWithoutAListenerLetsTheNextOneRun() throws Exception {
        webView.setMTCommandScriptListener(null);
        open("mtcommand://downloadmodule?module=m1&url=" + android.net.Uri.encode("https://cdn.example/m1-a.zip"));
        webView.setMTCommandScriptListener(new Listener());
        Thread.sleep(600); // the same command within half a second counts as a double tap
        open("mtcommand://downloadmodule?module=m1&url=" + android.net.Uri.encode("https://cdn.example/m1-b.zip"));
        assertEquals(List.of("download:https://cdn.example/m1-b.zip"), calls);
    }

    @Test
    public void androidSchemesAndTheMiniProgramScript() {
        assertTrue(open("tel:10086"));
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());

        CommonWebView.initEnvironmentWithSystemCore(activity);
        String[] opened = new String[1];
        webView.setMTCommandScriptHandler(new com.renvozo.webview.listener.MTCommandScriptHandler() {
            @Override
            public void onOpenWeChatMiniProgram(android.app.Activity a, CommonWebView view,
                                                com.renvozo.webview.mtscript.MTCommandMiniProgramScript.Model model) {
                opened[0] = model.id + ":" + model.path;
            }
        });
        assertTrue(open("mtapp://miniprogram?id=wx01&path=pages%2Fhome"));
        assertEquals("wx01:pages/home", opened[0]);
    }

    @Test
    public void safeDomainHeadersAndLoginEventsReachOnlyTrustedPages() {
        CommonSafeDomainRegister.getInstance().addDomain(new WebDomain("trusted.example", DomainPattern.PATTERN_END_WITH));
        CommonSafeDomainRegister.getInstance().addWebHeaderRegister((headers, safe) -> {
            if (safe) {
                headers.put("Access-Token", "token-1");
            }
        });
        webView.request("https://m.trusted.example/home", new HashMap<>());
        assertEquals("token-1", shadowOf(webView).getLastAdditionalHttpHeaders().get("Access-Token"));
        webView.request("https://elsewhere.example/home", new HashMap<>());
        assertNull(shadowOf(webView).getLastAdditionalHttpHeaders().get("Access-Token"));

        MTWebViewManager.getInstance().notifyLoginEvent("{uid: 1}");
        assertEquals("https://elsewhere.example/home", shadowOf(webView).getLastLoadedUrl());
        CommonWebView.setExtraHostWhiteList(new ArrayList<>(List.of("trusted.example")));
        webView.loadUrl("https://m.trusted.example/home");
        MTWebViewManager.getInstance().notifyLoginEvent("{uid: 1}");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("MTJs.dispatchEvent('"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith(",{uid: 1});"));
        CommonWebView.setExtraHostWhiteList(null);
    }

    @Test
    public void chooseImageCopiesThePickedFileForThePage() throws Exception {
        new java.io.File(activity.getCacheDir(), "webview_temp_image").mkdirs();
        java.io.File picked = new java.io.File(activity.getCacheDir(), "picked.png");
        java.nio.file.Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});
        open("mt-hogger://chooseImage");
        activity.getSupportFragmentManager().findFragmentByTag("ChooserFragment").requireView()
                .findViewById(com.renvozo.webview.R.id.tv_gallery).performClick();
        android.content.Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, chooser.getAction());

        webView.onActivityResult(CommonWebView.CHOOSE_IMAGE, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picked)));
        String posted = "";
        for (int i = 0; i < 100 && !posted.contains("tempFiles"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            posted = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        }
        assertTrue(posted, posted.contains("\"size\":4"));
        // the camera's output goes through the manifest's FileProvider (Robolectric lists no providers to find)
        com.renvozo.webview.utils.FileNameGenerator.setProviderAuthority("com.renvozo.skin.doctor.fileProvider");
        assertTrue(com.renvozo.webview.utils.FileNameGenerator.getUriForShareOthers(webView, picked).toString()
                .startsWith("content://com.renvozo.skin.doctor.fileProvider/"));
        com.renvozo.webview.utils.FileNameGenerator.setProviderAuthority(null);
    }

    @Test
    public void aScreenRecreatedWhileAskingReportsNoEarlyDenial() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        List<int[]> answers = new ArrayList<>();
        List<com.renvozo.webview.fragment.WebViewPermissionBean> permissions = new ArrayList<>();
        permissions.add(new com.renvozo.webview.fragment.WebViewPermissionBean(android.Manifest.permission.CAMERA, "Camera", "For the photo"));
        new Listener().requestPermissions(controller.get(), permissions, (asked, grantResults) -> answers.add(grantResults.clone()));
        ShadowLooper.idleMainLooper();
        // The screen is rotated while the system asks: the unanswered request is not reported as denied.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(answers.isEmpty());
    }

    @Test
    public void toastLoadingAndUpdateDialogsShow() throws Exception {
        open("mt-hogger://showToast?title=Saved&icon=%EE%80%81&mask=true");
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        android.view.View toast = fm.findFragmentByTag("showToast").requireView();
        assertEquals("Saved", ((android.widget.TextView) toast.findViewById(com.renvozo.webview.R.id.tv_content)).getText().toString());
        assertEquals("\ue001", ((android.widget.TextView) toast.findViewById(com.renvozo.webview.R.id.tv_icon)).getText().toString());

        open("mt-hogger://showLoading?title=Wait&mask=true");
        assertTrue(fm.findFragmentByTag("showLoading") != null);
        Thread.sleep(600); // the same command within half a second counts as a double tap
        open("mt-hogger://hideLoading");
        assertNull(fm.findFragmentByTag("showLoading"));

        open("mt-hogger://updateApp");
        assertTrue(fm.findFragmentByTag("UpdateDialogFragment") != null);
    }

    @Test
    public void accountLoginGoesThroughTheHostListener() throws Exception {
        open("mt-hogger://loginMeituAccount");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"code\":404"));

        com.renvozo.webview.login.MTAccountLoginManager.INSTANCE.setMtAccountLoginListener(
                new com.renvozo.webview.login.MTAccountLoginManager.MTAccountLoginListener() {
                    public void startLogin(Context context, String params, com.renvozo.webview.login.MTAccountLoginManager.MTAccountCallback cb) {
                        cb.onResult(0, "ok", java.util.Map.of("uid", 7));
                    }

                    public void getAccountProfile(com.renvozo.webview.login.MTAccountLoginManager.MTAccountCallback cb) {
                    }

                    public void getWebViewToken(com.renvozo.webview.login.MTAccountLoginManager.MTAccountCallback cb) {
                    }
                });
        try {
            Thread.sleep(600); // the same command within half a second counts as a double tap
            open("mt-hogger://loginMeituAccount");
        } finally {
            com.renvozo.webview.login.MTAccountLoginManager.INSTANCE.setMtAccountLoginListener(null);
        }
        String posted = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(posted, posted.contains("\"code\":0") && posted.contains("\"uid\":7"));
    }

    private class Listener implements MTCommandScriptListener {
        @Override
        public void onWebViewLoadingStateChanged(Context context, boolean isShown) {
            calls.add("loading:" + isShown);
        }

        @Override
        public void onWebViewBouncesEnableChanged(Context context, boolean bouncesEnable) {
            calls.add("bounces:" + bouncesEnable);
        }

        @Override
        public void onWebViewLogEvent(Context context, String eventName, HashMap<String, String> eventParams) {
            calls.add("log:" + eventName);
        }

        @Override
        public void onWebViewShare(Context context, String title, String shareUrl, String shareTo, String extraData, ShareCallback shareCallback) {
            calls.add("share:" + title);
        }

        @Override
        public void onWebViewSharePhoto(Context context, String photoPath, String shareTo, int shareScene, ShareCallback shareCallback) {
        }

        @Override
        public boolean onOpenCamera(Context context, String extra) {
            return false;
        }

        @Override
        public boolean onOpenAlbum(Context context, String extra) {
            return false;
        }

        @Override
        public void onOpenWebViewActivity(Context context, boolean isSuccess, String jumpUri, String title, OpenWebViewConfig config) {
            calls.add("open:" + jumpUri + ":" + title + ":share=" + config.isNeedShareButton);
        }

        @Override
        public void onDownloadFile(Context context, String extra, String downloadType, DownloadCallback downloadCallback) {
            calls.add("download:" + extra);
        }

        @Override
        public void showNavigationBarLoading() {
            calls.add("navLoading:show");
        }

        @Override
        public void hideNavigationBarLoading() {
            calls.add("navLoading:hide");
        }

        @Override
        public String onDoHttpGetSyncRequest(Context context, String urlString, HashMap<String, String> header, NetworkConfig networkConfig) {
            calls.add("get:" + urlString);
            return "{}";
        }

        @Override
        public String onDoHttpPostSyncRequest(Context context, String urlString, HashMap<String, String> params, HashMap<String, String> header, NetworkConfig networkConfig) {
            calls.add("post:" + urlString);
            return "{}";
        }
    }
}
