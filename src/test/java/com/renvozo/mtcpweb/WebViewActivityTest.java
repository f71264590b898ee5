package com.renvozo.mtcpweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The online web page as WebLauncher opens it by scheme, with its top bar and mtec commands. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.setApplication(app);
    }

    private WebViewActivity launch(String scheme) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(WebLauncher.launchByScheme(host, Uri.parse(scheme)));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
    }


    @Test
    public void schemeOpensThePageAndItsCommandsSetTheTopBar() {
        WebViewActivity activity = launch("mtec://web?url=https%3A%2F%2Fh5.example%2Fpage&share=0");
        CommonWebView webView = activity.findViewById(R.id.web_scroller_view) == null ? null
                : ((com.renvozo.mtcpweb.view.ScrollerWebView) activity.findViewById(R.id.web_scroller_view)).getWebView();
        assertEquals("https://h5.example/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_web_top_bar_right_menu).getVisibility());

        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mtec://settitle?content=Hello"));
        ShadowLooper.idleMainLooper();
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.tv_web_top_bar_title)).getText().toString());

        // a failed load shows the retry view; tapping it loads the page again
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://h5.example/page"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "offline"; }
        });
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        View retry = activity.findViewById(R.id.rl_web_click_refresh);
        assertEquals(View.VISIBLE, retry.getVisibility());
        webView.loadUrl("about:blank");
        retry.performClick();
        assertEquals("https://h5.example/page", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mtec://backnative");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void failedLoadOfAPreloadedPageShowsTheRetryView() throws Exception {
        String url = "https://h5.example/preloaded";
        // its redirects count as checked already: the check needs a page that really loads
        java.lang.reflect.Field checked = com.renvozo.mtcpweb.preload.WebViewPreloadManager.class.getDeclaredField("mH5UrlValidSet");
        checked.setAccessible(true);
        ((java.util.Set<String>) checked.get(com.renvozo.mtcpweb.preload.WebViewPreloadManager.getInstance())).add(url);
        WebLauncher.preloadH5Url(url, Robolectric.buildActivity(Activity.class).setup().get());
        WebViewActivity activity = launch("mtec://web?url=" + Uri.encode(url));
        CommonWebView webView = ((com.renvozo.mtcpweb.view.ScrollerWebView) activity.findViewById(R.id.web_scroller_view)).getWebView();
        assertTrue(com.renvozo.mtcpweb.preload.WebViewPreloadManager.getInstance().curWebViewIsPreloaded(url));

        shadowOf(webView).getWebViewClient().onReceivedError(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "offline"; }
        });
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_web_click_refresh).getVisibility());
    }

    @Test
    public void shareButtonFallsBackFromPageMetaToThePageItself() {
        java.util.List<String> shared = new java.util.ArrayList<>();
        com.renvozo.mtcpweb.manager.SDKCallbackManager.getInstance().setShareCallback(new com.renvozo.mtcpweb.manager.callback.ShareCallback() {
            public void onShare(androidx.fragment.app.FragmentActivity activity, com.renvozo.mtcpweb.share.ShareParams shareParams) { shared.add(shareParams.url + "|" + shareParams.title); }
            public void onActivityResult(androidx.fragment.app.FragmentActivity activity, int requestCode, int resultCode, Intent data) { }
            public void onNewIntent(androidx.fragment.app.FragmentActivity activity, Intent intent) { }
            public void onDestroy(androidx.fragment.app.FragmentActivity activity) { }
        });
        WebViewActivity activity = launch("mtec://web?url=https%3A%2F%2Fh5.example%2Fpage");
        CommonWebView webView = ((com.renvozo.mtcpweb.view.ScrollerWebView) activity.findViewById(R.id.web_scroller_view)).getWebView();
        ((TextView) activity.findViewById(R.id.tv_web_top_bar_title)).setText("Page");
        activity.findViewById(R.id.tv_web_top_bar_right_menu).performClick();
        // the page has no og: meta, so its answer to the meta script is an empty object
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("prompt\\(\"(MTJs#\\d+)\"").matcher(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(id.find());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), id.group(1), "{}", new android.webkit.JsPromptResult(r -> { }));
        assertEquals(java.util.List.of("https://h5.example/page|Page"), shared);
        com.renvozo.mtcpweb.manager.SDKCallbackManager.getInstance().setShareCallback(null);
    }

    @Test
    public void multiPageSchemeShowsOneTabPerPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(WebLauncher.launchByScheme(host, Uri.parse("mtec://mwp?param="
                + Uri.encode("[{\"url\":\"https://h5.example/a\",\"title\":\"A\"},{\"url\":\"https://h5.example/b\",\"title\":\"B\"}]"))));
        Intent started = shadowOf(host).getNextStartedActivity();
        MultiWebActivity activity = Robolectric.buildActivity(MultiWebActivity.class, started).setup().get();
        android.view.ViewGroup tabs = activity.findViewById(R.id.ll_web_tabs);
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        assertEquals("https://h5.example/b",
                ((LaunchWebParams) activity.getCurrentFragment().requireArguments().getSerializable("param")).url);
    }

    @Test
    public void recreatedMultiPageKeepsOneFragmentPerPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(WebLauncher.launchByScheme(host, Uri.parse("mtec://mwp?param="
                + Uri.encode("[{\"url\":\"https://h5.example/a\"},{\"url\":\"https://h5.example/b\"}]"))));
        org.robolectric.android.controller.ActivityController<MultiWebActivity> controller =
                Robolectric.buildActivity(MultiWebActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        MultiWebActivity activity = controller.recreate().get();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.getCurrentFragment().isVisible());
    }

    @Test
    public void unknownHostsAndEmptyUrlsAreRefused() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(WebLauncher.launchByScheme(host, Uri.parse("mtec://nosuchhost?url=x")));
        assertFalse(WebLauncher.launchByScheme(host, Uri.parse("http://web?url=https%3A%2F%2Fh5.example")));
        Activity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }
}
