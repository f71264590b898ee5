/*
 * Forwards android.webkit callbacks to X5-typed overloads and to the CommonWebViewListener held by
 * the attached CommonWebView, and after a page finishes runs a judge script to decide whether to
 * inject the MTJs bridge. onPageStarted forgets the last finished page so the next finish
 * re-checks. onPageFinished allows one judge script at a time, queuing other finish events and
 * replaying one from its callback. Main-frame errors pass through handleReceivedError, whose flag
 * suppresses onPageSuccess until a new network, file or content page starts. Invalid URLs and
 * unsupported-scheme errors go to progressJS, which tries each script handler in turn.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.AndroidSchemeExecutor;
import com.renvozo.webview.mtscript.MTCommandScriptExecutor;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.ThirdPartyScript;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.LinkedList;
import java.util.List;

public class CommonWebViewClient extends WebViewClient {
    private static final String TAG = "CommonWebViewClient";

    /**
     * The view this client serves; every listener lookup goes through it, and with none set the
     * lookups yield null so no listener callbacks fire.
     */
    private CommonWebView mCommonWebView;
    /**
     * Set by handleReceivedError and cleared only in onPageStarted for network, file or content
     * URLs; while set, finish events still reach the X5 hook but onPageSuccess is not reported.
     */
    private boolean mReceiveError = false;

    /**
     * Finish URLs that arrived while another URL's judge script was pending; each completed judge
     * callback takes at most one from the head.
     */
    private final LinkedList<String> loadFinishUrlList = new LinkedList<>();
    /**
     * URL whose judge script is in flight, null when idle; it is cleared inside the callback
     * before the queue is polled, so the replayed URL is processed rather than queued again.
     */
    private String currentProcessUrl;
    private String lastFinishedUrl;

    public void setCommonWebView(CommonWebView commonWebView) {
        mCommonWebView = commonWebView;
    }

    public CommonWebView getCommonWebView() {
        return mCommonWebView;
    }

    public boolean isReceiveError() {
        return mReceiveError;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Utils.d(TAG,"onPageStarted:" + url);
        CommonWebView.setCookies(url);
        // Forgetting the last finished page makes the next onPageFinished run the judge script
        // even for a same-path reload.
        lastFinishedUrl = null;
        // Other schemes neither clear the error flag nor notify the listener, but still reach the
        // X5-typed onPageStarted below.
        if (URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isContentUrl(url)) {
            mReceiveError = false;
            if (getWebViewListener() != null) {
                getWebViewListener().onPageStarted(view, url, favicon);
                getWebViewListener().onPageStarted((com.tencent.smtt.sdk.WebView) view, url, favicon);
            }
        }
        onPageStarted((com.tencent.smtt.sdk.WebView) view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        onPageFinished(view, url, false);
    }

    /**
     * justCallback appears only in the log; it is true for URLs replayed from the queue.
     */
    private void onPageFinished(WebView view, String url, boolean justCallback) {
        Utils.d(TAG, "onPageFinished:fromCache " + justCallback + ", " + url);
        // A listener returning true from onInterruptInitJavaScript takes over injection: the queue
        // and duplicate checks are bypassed and success is reported directly unless an error was
        // seen.
        if (getWebViewListener() != null && getWebViewListener().onInterruptInitJavaScript(mCommonWebView)) {
            if (!mReceiveError) {
                if (getWebViewListener() != null) {
                    getWebViewListener().onPageSuccess(view, url);
                    getWebViewListener().onPageSuccess((com.tencent.smtt.sdk.WebView) view, url);
                }
            }
            onPageFinished((com.tencent.smtt.sdk.WebView) view, url);
            return;
        }
        // A repeated finish event for the URL whose judge script is still running is dropped, not
        // queued.
        if (TextUtils.equals(currentProcessUrl, url)) {
            return;
        }
        if (currentProcessUrl != null) {
            // 入队等待
            loadFinishUrlList.add(url);
            return;
        }

        String clearQueryUrl = clearQuery(url);
        // needInject is false only when the path-level URL equals the previous one; an empty
        // previous value, as left by onPageStarted, always forces the check.
        boolean needInject = TextUtils.isEmpty(lastFinishedUrl) || !TextUtils.equals(lastFinishedUrl, clearQueryUrl);
        lastFinishedUrl = clearQueryUrl;

        if (!needInject) {
            Utils.d(TAG, "onPageFinished: clearQueryUrl " + clearQueryUrl);
            if (!mReceiveError) {
                if (getWebViewListener() != null) {
                    getWebViewListener().onPageSuccess(view, url);
                    getWebViewListener().onPageSuccess((com.tencent.smtt.sdk.WebView) view, url);
                }
            }
            onPageFinished((com.tencent.smtt.sdk.WebView) view, url);
            return;
        }
        currentProcessUrl = url;
        // The init script runs only when the judge script returns exactly "true" (no MTJs yet), or
        // always when allowInitJsMoreThanOnce permits; other results still report success and finish.
        mCommonWebView.executeJavascript(MTJavaScriptFactory.createJudgeMTJs(), (String value) -> {
            Utils.d(TAG, "onPageFinished: This page already inject MTJs: " + value);
            if ("true".equals(value) || allowInitJsMoreThanOnce()) {
                doInitJsWebPage();
            }
            if (!mReceiveError) {
                if (getWebViewListener() != null) {
                    getWebViewListener().onPageSuccess(view, url);
                    getWebViewListener().onPageSuccess((com.tencent.smtt.sdk.WebView) view, url);
                }
            }
            onPageFinished((com.tencent.smtt.sdk.WebView) view, url);
            currentProcessUrl = null;
            // Only one queued URL is replayed here; the replay passes the same checks and, if it
            // starts its own judge script, that callback takes the next entry.
            String poll = loadFinishUrlList.poll();
            if (poll != null) {
                onPageFinished(view, poll, true);
            }
        });
    }

    private String clearQuery(String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme())
                .authority(uri.getAuthority())
                .path(uri.getPath());
        return builder.build().toString();
    }

    private String uniformEscapeCharacterForBlank(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url.replace("+", "%20");
    }

    /**
     * Empty hook for subclasses; the android.webkit onReceivedError(int, ...) overload forwards
     * here after super unless handleReceivedError reported the error as handled.
     */
    @Deprecated
    public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
    }

    /**
     * Empty hook; onReceivedHttpError forwards here with request and response wrapped in X5 types
     * after super has run.
     */
    @Deprecated
    public void onReceivedHttpError(com.tencent.smtt.sdk.WebView view,
            com.tencent.smtt.export.external.interfaces.WebResourceRequest request,
            com.tencent.smtt.export.external.interfaces.WebResourceResponse errorResponse) {
    }

    /**
     * Empty hook; onReceivedSslError forwards here with X5 wrappers after super has run and the
     * error is logged.
     */
    @Deprecated
    public void onReceivedSslError(com.tencent.smtt.sdk.WebView view,
            com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
            com.tencent.smtt.export.external.interfaces.SslError error) {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Utils.d(TAG, "onReceivedError 6.0-");
        // Below API 23 this legacy callback is the error path, and a true result from
        // handleReceivedError skips both super and the X5 hook; from API 23 it only forwards.
        if (Build.VERSION.SDK_INT < 23 && handleReceivedError(view, errorCode, description, failingUrl)) {
            return;
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
        onReceivedError((com.tencent.smtt.sdk.WebView) view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Utils.d(TAG, "onReceivedError 6.0+");
        // Only main-frame failures are handled; below API 23 errorCode stays -1 and description
        // empty because both getters are gated, so the -10 script branch in handleReceivedError
        // cannot match there.
        if (request != null && Build.VERSION.SDK_INT >= 21) {
            if (request.isForMainFrame()) {
                int errorCode = -1;
                String description = "";
                if (error != null) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        errorCode = error.getErrorCode();
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        description = String.valueOf(error.getDescription());
                    }
                }

                Uri url = request.getUrl();
                // Falls back to the view's current URL when the request carries none.
                String failingUrl = url != null ? url.toString() : mCommonWebView.getUrl();
                if (handleReceivedError(view, errorCode, description, failingUrl)) {
                    return;
                }
            }
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);

        Log.e(TAG, "call WebViewClient#onReceivedSslError; Current WebPage SSL has error. Don't ignore the problem by handler.proceed()");
        onReceivedSslError((com.tencent.smtt.sdk.WebView) view, new com.tencent.smtt.export.external.interfaces.SslErrorHandler(handler), new com.tencent.smtt.export.external.interfaces.SslError(error));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        onReceivedHttpError((com.tencent.smtt.sdk.WebView) view, new com.tencent.smtt.export.external.interfaces.WebResourceRequest(request), new com.tencent.smtt.export.external.interfaces.WebResourceResponse(errorResponse));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Utils.i(TAG, "shouldOverrideUrlLoading:" + url);
        // Only URLs that URLUtil rejects as valid are tried as scripts; progressJS returns false
        // only when the view is not a CommonWebView inside an Activity, and then super decides.
        if (!URLUtil.isValidUrl(url) && progressJS(view, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private String getSimpleUrl(String url) {
        try {
            String[] split = url.split("#");
            return split[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 初始化网页，完成MTCommand等功能的注入
     */
    private void doInitJsWebPage() {
        Utils.i(TAG, "doInitJsWebPage");
        mCommonWebView.loadUrl(MTJavaScriptFactory.createInitJS());
        // The dispatch script is added only when the view's current URL has a whitelisted host.
        if (MTCommandWebH5Utils.isWhiteListHost(mCommonWebView.getUrl())) {
            mCommonWebView.loadUrl(MTJavaScriptFactory.createInitDispatchJS(mCommonWebView));
        }
    }

    /**
     * Subclasses return true to run the init script after every judge callback, whatever value the
     * judge script returned.
     */
    protected boolean allowInitJsMoreThanOnce() {
        return false;
    }

    /**
     * Returns true only for a -10 error that progressJS consumed; otherwise it marks the page as
     * failed, notifies both onPageError overloads and returns false so callers go on to super.
     */
    protected boolean handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Utils.e(TAG, "onReceivedError[code:" + errorCode + "]:" + failingUrl);
        // -10 为不支持的 scheme，能按脚本协议处理时不通知外部失败
        if (errorCode == -10 && progressJS(view, failingUrl)) {
            Utils.d(TAG, "progressJS success");
            return true;
        }
        mReceiveError = true;
        if (getWebViewListener() != null) {
            getWebViewListener().onPageError(view, errorCode, description, failingUrl);
            getWebViewListener().onPageError((com.tencent.smtt.sdk.WebView) view, errorCode, description, failingUrl);
        }
        return false;
    }

    /**
     * Offers the URL to handlers in a fixed order: listener intent interception, action schemes,
     * the listener's onInterruptExecuteScript, MTCommand scripts, then each third-party script;
     * the first that accepts wins. Once the view is a CommonWebView in an Activity, every path
     * returns true.
     */
    private boolean progressJS(WebView view, String url) {
        if (!(view instanceof CommonWebView && view.getContext() instanceof Activity)) {
            return false;
        }
        CommonWebViewListener commonWebViewListener = getWebViewListener();
        if (commonWebViewListener != null) {
            // The parsed intent reaches the listener before any script check, together with the
            // raw url.
            Intent intent = AndroidSchemeExecutor.parseIntent(view.getContext(), url);
            if (commonWebViewListener.onInterceptIntent(view.getContext(), intent, url)) {
                return true;
            }
        }
        if (AndroidSchemeExecutor.handleActionScheme(view.getContext(), url))
            return true;
        Uri uri = Uri.parse(url);
        CommonWebView commonWebView = (CommonWebView) view;
        if (onWebViewInterceptScheme(commonWebView, uri)) {
            return true;
        }
        if (MTCommandScriptExecutor.isMTCommandScript(url) && MTCommandScriptExecutor.execute((Activity) view.getContext(), commonWebView, uri, getMtCommandScriptListener()))
            return true;
        // Iterates the object returned by clone() rather than the registered list itself.
        List<ThirdPartyScript> thirdPartyScripts = (List<ThirdPartyScript>) ThirdPartyScript.getThirdScripts().clone();
        for (ThirdPartyScript thirdPartyScript : thirdPartyScripts) {
            if (thirdPartyScript.isMyScript(commonWebView, uri) && thirdPartyScript.execute((Activity) view.getContext(), commonWebView, uri))
                return true;
        }

        // Fallback when nothing accepted the URL: unless the listener claims the unknown scheme,
        // an intent from parseActionViewIntent is offered to onInterceptIntent, whose result is
        // ignored. An MTCommand script whose execute returned false skips this step.
        if (!onWebViewUnKnownScheme(commonWebView, uri) && !MTCommandScriptExecutor.isMTCommandScript(url)) {
            Intent intent = AndroidSchemeExecutor.parseActionViewIntent(url);
            if (commonWebViewListener != null)
                commonWebViewListener.onInterceptIntent(view.getContext(), intent, url);
        }
        //返回true代表WebView会把这个操作吞掉
        return true;
    }

    /**
     * Null when no view is attached; MTCommandScriptExecutor.execute then receives that null as
     * is.
     */
    private MTCommandScriptListener getMtCommandScriptListener() {
        return mCommonWebView != null ? mCommonWebView.getMTCommandScriptListener() : null;
    }

    private boolean onWebViewInterceptScheme(CommonWebView view, Uri uri) {
        return getWebViewListener() != null && getWebViewListener().onInterruptExecuteScript(view, uri);
    }

    private boolean onWebViewUnKnownScheme(CommonWebView view, Uri uri) {
        return getWebViewListener() != null && getWebViewListener().onExecuteUnKnownScheme(view, uri);
    }

    /**
     * Null-safe lookup; every listener call in this class checks the result for null before use.
     */
    private CommonWebViewListener getWebViewListener() {
        return mCommonWebView != null ? mCommonWebView.getCommonWebViewListener() : null;
    }
}
