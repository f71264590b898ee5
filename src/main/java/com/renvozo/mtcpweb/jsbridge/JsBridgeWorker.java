/*
 * Connects a CommonWebView to native code in two ways. It installs a listener that answers the
 * page's built-in script requests: sharing, opening pages, synchronous HTTP, loading state, bounce
 * and camera permission. It also turns intercepted URIs into JavascriptCommand objects built by
 * the supplied generator. Each generated command is kept in a map keyed by URI host, so later
 * activity results, new intents, destruction, back presses and EventBus results can be passed on
 * to it. The host calls initJsBridge, then execute for each intercepted URI and the handle methods
 * from its lifecycle, and finally destroy. Sharing tries, in order, a config the page saved for
 * its current URL, share metadata read from the page by script, and then the plain URL with a
 * default title.
 */
package com.renvozo.mtcpweb.jsbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.WebLauncher;
import com.renvozo.mtcpweb.http.HttpClient;
import com.renvozo.mtcpweb.http.request.HttpRequest;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.mtcpweb.jsbridge.command.PopupBindPhoneCommand;
import com.renvozo.mtcpweb.jsbridge.command.ShareCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.LocationCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.LoginWebCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.ShareConfigCommand;
import com.renvozo.mtcpweb.jsbridge.generator.CommonScriptFactory;
import com.renvozo.mtcpweb.jsbridge.generator.ICommandGenerator;
import com.renvozo.mtcpweb.manager.SDKCallbackManager;
import com.renvozo.mtcpweb.manager.SDKCaller;
import com.renvozo.mtcpweb.manager.callback.MTJsHttpProxyCallback;
import com.renvozo.mtcpweb.share.OnJsShareListener;
import com.renvozo.mtcpweb.share.ShareParams;
import com.renvozo.finance.utils.ContextUtils;
import com.renvozo.mtcpweb.util.PermissionUtil;
import com.renvozo.mtcpweb.util.WebLogger;
import com.renvozo.mtcpweb.util.WebTextUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.JavascriptCallback;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.MTCommandOpenAppScript;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JsBridgeWorker {

    private final static String TAG = JsBridgeWorker.class.getSimpleName();

    private final ICommandGenerator mCommandGenerator;
    /**
     * Commands created by execute, keyed by URI host. A second URI with the same host replaces the
     * earlier command, so only the newest instance of each command receives lifecycle and event
     * calls. Every access is synchronized on the map itself.
     */
    private final HashMap<String, JavascriptCommand> mExecuteCommandMap = new HashMap<>();
    /**
     * Set by setJsExecuteListener. While it is null, execute consumes URIs without running them,
     * and most listener callbacks below return early.
     */
    private OnJsExecuteListener mExecuteListener;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs this worker.
     * destroy clears everything still pending on it, including what the camera permission dialog
     * was given.
     */
    private Handler mHandler = new Handler();

    private final Fragment mFragment;
    private final CommonWebView mWebView;
    /**
     * Share configs keyed by the web view URL at the moment each was saved. Lookups use the
     * current URL, so a config applies only while the page is at exactly that address.
     */
    private Map<String, ShareConfigCommand.Model> mShareEventMap = new LinkedHashMap<>();

    public JsBridgeWorker(Fragment fragment, CommonWebView webView, ICommandGenerator commandGenerator) {
        this.mFragment = fragment;
        this.mWebView = webView;
        this.mCommandGenerator = commandGenerator;

        initWebView();
        // EventBus keeps a reference to this instance from here until destroy unregisters it, so
        // results keep arriving until then.
        EventBus.getDefault().register(this);
    }

    /**
     * Must run when the owner is finished; otherwise share, login, bind and location events would
     * still reach a worker whose fragment and web view are gone.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        synchronized (mExecuteCommandMap) {
            mExecuteCommandMap.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
        mShareEventMap.clear();
    }

    /**
     * Routes the web view core's script requests to native handlers. The empty overrides leave
     * logging, downloads and photo sharing without any action here.
     */
    private void initWebView() {
        mWebView.setMTCommandScriptListener(new MTCommandScriptListener() {
            @Override
            public void onWebViewLogEvent(Context context, String eventID, HashMap<String, String> map) {

            }

            @Override
            public void onDownloadFile(Context context, String url, String title, DownloadCallback downloadCallback) {

            }

            @Override
            public void onWebViewShare(Context context, String title, String content, String iconUrl, String url, ShareCallback shareCallback) {
                if (mExecuteListener == null) {
                    return;
                }
                // Share requests without a URL are dropped. A missing title, content or icon is
                // replaced by an empty string, so the listener never receives those as null or
                // empty-check failures.
                if (WebTextUtils.isEmpty(url)) {
                    return;
                }
                title = WebTextUtils.isEmpty(title) ? "" : title;
                content = WebTextUtils.isEmpty(content) ? "" : content;
                iconUrl = WebTextUtils.isEmpty(iconUrl) ? "" : iconUrl;

                // The page's share callback fires only for a completed share. A share that does
                // not complete leaves it uncalled.
                mExecuteListener.onCallOpenShare(title, content, iconUrl, url, true, new OnJsShareListener() {
                    @Override
                    public void onShareResult(boolean isComplete, String activityName) {
                        if (isComplete && shareCallback != null) {
                            shareCallback.onShareSuccess(activityName);
                            WebLogger.d(TAG, String.format("onWebViewShare %s", activityName));
                        }
                    }
                });
            }

            @Override
            public void onOpenWebViewActivity(Context context, boolean isFullScreen, String url, String title, OpenWebViewConfig openWebViewConfig) {
                if (context == null) {
                    return;
                }
                if (!TextUtils.isEmpty(url)) {
                    // Both flags default to true when no config is given. isHideActionBar is
                    // inverted into the top-bar flag, so a config with isHideActionBar true and
                    // isNeedShareButton false opens the page with no top bar and no menu. The
                    // page's title argument is not passed on; the builder gets an empty title.
                    boolean needShareButton = true;
                    boolean isDispalyActionBar = true;
                    if (openWebViewConfig != null) {
                        needShareButton = openWebViewConfig.isNeedShareButton;
                        isDispalyActionBar = !openWebViewConfig.isHideActionBar;
                    }
                    WebLauncher.openOnlineWebActivity(context, new LaunchWebParams.Builder(url, "")
                            .setShowMenu(needShareButton)
                            .setTopBar(isDispalyActionBar)
                            .create());
                }
            }

            @Override
            public String onDoHttpGetSyncRequest(Context context, String url, HashMap<String, String> map, NetworkConfig networkConfig) {
                // A proxy registered with SDKCallbackManager takes priority. Otherwise the
                // internal HttpClient runs the GET synchronously and its string goes straight back
                // to the page script; the caller blocks until one of them returns.
                MTJsHttpProxyCallback proxyCallback = SDKCallbackManager.getInstance().getJsHttpProxyCallback();
                String result;
                if (proxyCallback != null) {
                    result = proxyCallback.onHttpGetSyncRequest(context, url, map, networkConfig);
                } else {
                    HttpRequest request = new HttpRequest("get", url, map);
                    result = HttpClient.getInstance().doRequestSync(request);
                }
                return result;
            }

            @Override
            public String onDoHttpPostSyncRequest(Context context, String urlStr, HashMap<String, String> headerMap, HashMap<String, String> map, NetworkConfig networkConfig) {
                // Same priority as the GET path. Both the proxy and the fallback request receive
                // the header map alongside the body map.
                MTJsHttpProxyCallback proxyCallback = SDKCallbackManager.getInstance().getJsHttpProxyCallback();
                String result;
                if (proxyCallback != null) {
                    result = proxyCallback.onHttpPostSyncRequest(context, urlStr, headerMap, map, networkConfig);
                } else {
                    HttpRequest request = new HttpRequest("post", urlStr, map, headerMap);
                    result = HttpClient.getInstance().doRequestSync(request);
                }
                return result;
            }

            @Override
            public void onRequestProxyShowError(Context context, WebView webView, String error) {
                // Errors are forwarded only when a proxy is registered; without one they are
                // ignored.
                if (SDKCallbackManager.getInstance().getJsHttpProxyCallback() != null) {
                    SDKCallbackManager.getInstance().getJsHttpProxyCallback().onRequestProxyShowError(context, webView, error);
                }
            }

            @Override
            public void onWebViewSharePhoto(Context context, String photoJSON, String path, int deleteWhenFinish, ShareCallback shareCallback) {

            }

            @Override
            public void onWebViewLoadingStateChanged(Context context, boolean show) {
                if (mExecuteListener != null) {
                    mExecuteListener.onSetLoadingProgress(show, "");
                }
            }

            @Override
            public boolean onOpenCamera(Context context, String params) {
                // Only checks the camera permission and, on a valid activity that lacks it, shows
                // the explanation dialog through mHandler. It returns false in every case.
                final FragmentActivity activity = mFragment.getActivity();
                if (ContextUtils.isContextValid(activity)
                        && PermissionUtil.lackPermission(activity, Manifest.permission.CAMERA)) {
                    PermissionUtil.showCameraPerLostDialog(mHandler, activity, activity.getSupportFragmentManager());
                }
                return false;
            }

            @Override
            public boolean onOpenAlbum(Context context, String params) {
                return false;
            }

            @Override
            public void onWebViewBouncesEnableChanged(Context context, boolean value) {
                // Forwarded only when a listener is set; the value is passed through unchanged.
                if (mExecuteListener != null) {
                    mExecuteListener.onWebViewBouncesEnableChanged(value);
                }
            }
        });
    }

    /**
     * The core init script is always loaded. The dispatch script built for url is added only when
     * supportMTScheme is true.
     */
    public void initJsBridge(String url, boolean supportMTScheme) {
        WebLogger.d(JsBridgeWorker.class, "initJsBridge");
        mWebView.loadUrl(MTJavaScriptFactory.createInitJS());
        if (supportMTScheme) {
            mWebView.loadUrl(CommonScriptFactory.createInitDispatchScript(url));
        }
    }

    /**
     * Returns whether the URI was consumed. With no listener it returns true without doing
     * anything. An openapp host is always consumed, after first being offered to the generator.
     * Any other host is consumed only when the generator built a command.
     */
    public boolean execute(String url, Uri uri) {
        if (mExecuteListener == null) {
            return true;
        }

        String command = uri.getHost();
        JavascriptCommand jsCommand = mCommandGenerator.generateCommand(mFragment, mWebView, uri, mExecuteListener);
        WebLogger.d(JsBridgeWorker.class, "execute page:" + url + "; command:" + command);
        if (jsCommand != null) {
            WebLogger.d(JsBridgeWorker.class, "handle work:" + command);
            synchronized (mExecuteCommandMap) {
                // Stored before handleWork runs, so a command that starts an activity or waits for
                // an event is already in the map when the result arrives.
                mExecuteCommandMap.put(command, jsCommand);
            }
            jsCommand.handleWork();
        }

        // Handled apart from the generator. The open-app script's page loads go to the listener's
        // onLoadWebPage rather than to the web view, and are dropped if no listener is set at that
        // moment.
        if ("openapp".equalsIgnoreCase(uri.getHost())) {
            FragmentActivity activity = mFragment.getActivity();
            MTCommandOpenAppScript openAppScript = new MTCommandOpenAppScript(activity, mWebView, uri) {
                @Override
                protected void loadUrl(CommonWebView commonWebView, String url) {
                    if (mExecuteListener != null) {
                        mExecuteListener.onLoadWebPage(url);
                    }
                }
            };
            openAppScript.execute();
            return true;
        }
        return jsCommand != null;
    }

    /**
     * Every stored command receives the same result, in HashMap iteration order, while the map
     * lock is held.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (mExecuteCommandMap) {
            Set<Map.Entry<String, JavascriptCommand>> entries = mExecuteCommandMap.entrySet();
            for (Map.Entry<String, JavascriptCommand> entry : entries) {
                JavascriptCommand javascriptCommand = entry.getValue();
                javascriptCommand.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Only notifies the stored commands and leaves them in the map; destroy is what empties it.
     */
    public void handleActivityDestory() {
        synchronized (mExecuteCommandMap) {
            Set<Map.Entry<String, JavascriptCommand>> entries = mExecuteCommandMap.entrySet();
            for (Map.Entry<String, JavascriptCommand> entry : entries) {
                JavascriptCommand javascriptCommand = entry.getValue();
                javascriptCommand.handleActivityDestory();
            }
        }
    }

    public void handleActivityNewIntent(Intent intent) {
        synchronized (mExecuteCommandMap) {
            Set<Map.Entry<String, JavascriptCommand>> entries = mExecuteCommandMap.entrySet();
            for (Map.Entry<String, JavascriptCommand> entry : entries) {
                JavascriptCommand javascriptCommand = entry.getValue();
                javascriptCommand.handleActivityNewIntent(intent);
            }
        }
    }

    /**
     * Asks every command and does not stop at the first that captures the back press, so each one
     * sees it. Returns true if any of them returned true, and false for an empty map.
     */
    public boolean handleWebViewGoBack() {
        synchronized (mExecuteCommandMap) {
            boolean hasHandle = false;
            Set<Map.Entry<String, JavascriptCommand>> entries = mExecuteCommandMap.entrySet();
            for (Map.Entry<String, JavascriptCommand> entry : entries) {
                JavascriptCommand javascriptCommand = entry.getValue();
                boolean capture = javascriptCommand.handleGoBack();
                if (capture) {
                    hasHandle = true;
                }
            }
            return hasHandle;
        }
    }

    public void handleCallShare() {
        WebLogger.d(JsBridgeWorker.class, "handleCallShare");
        // The script is loaded into the page and nothing comes back through this method.
        mWebView.loadUrl(CommonScriptFactory.createCallShareInfoScript());
    }

    public void handlePullToRefresh() {
        WebLogger.d(JsBridgeWorker.class, "handlePullToRefresh");
        mWebView.loadUrl(CommonScriptFactory.createPullToRefreshDispatchScript());
    }

    /**
     * Keyed by the web view's URL at call time, and a later save for the same URL replaces the
     * earlier one. enable must equal 1 for shareByConfigCommand to use it.
     */
    public void savePageShareConfig(int enable, String link, String title, String description, String image, String eventName) {
        ShareConfigCommand.Model model = new ShareConfigCommand.Model(enable, link, title, description, image, eventName);
        mShareEventMap.put(mWebView.getUrl(), model);
    }

    /**
     * shareByMeta returns true in every case, because its outcome is known only inside an
     * asynchronous script callback. When the metadata is missing or unusable, the default share is
     * started from within that callback.
     */
    public void handleShareClick(String defaultTitle) {
        // priority 1
        if (shareByConfigCommand()) {
            return;
        }
        // priority 2
        if (shareByMeta(defaultTitle)) {
            return;
        }
        // priority 3
        shareByDefault(defaultTitle);
    }

    private boolean shareByConfigCommand() {
        ShareConfigCommand.Model model = mShareEventMap.get(mWebView.getUrl());
        // Requires enable equal to 1 and a non-empty link and title. For example, a saved model
        // with enable 0, or one with an empty title, falls through to the metadata path. Position
        // 2 passed here is the same value on3EventShare compares with SDKCaller.sharePosition.
        if (model != null && model.enable == 1 && !WebTextUtils.isEmpty(model.link) && !WebTextUtils.isEmpty(model.title)) {
            ShareParams params = new ShareParams(model.link, model.title, model.description, model.image);
            SDKCaller.callShare(mFragment.getActivity(), params, 2);
            return true;
        }
        return false;
    }

    private boolean shareByMeta(final String defaultTitle) {
        // The script's result is parsed with Gson into the same Model used for saved configs. Here
        // enable is not checked; only link and title are required.
        mWebView.executeJavascript(CommonScriptFactory.createGetShareMetaScript(), new JavascriptCallback() {
            @Override
            public void onReceiveValue(String object) {
                if (WebTextUtils.isEmpty(object)) {
                    shareByDefault(defaultTitle);
                } else {
                    //shareData
                    try {
                        Gson gson = new Gson();
                        ShareConfigCommand.Model model = gson.fromJson(object, ShareConfigCommand.Model.class);
                        if (!WebTextUtils.isEmpty(model.link) && !WebTextUtils.isEmpty(model.title)) {
                            ShareParams params = new ShareParams(model.link, model.title, model.description, model.image);
                            SDKCaller.callShare(mFragment.getActivity(), params, 0);
                        } else {
                            shareByDefault(defaultTitle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        shareByDefault(defaultTitle);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Shares the current page URL with the caller's title. Nothing here can decline, so it always
     * returns true.
     */
    private boolean shareByDefault(String defaultTitle) {
        String url = mWebView.getUrl();
        ShareParams params = new ShareParams(url, defaultTitle);
        SDKCaller.callShare(mFragment.getActivity(), params, 0);
        return true;
    }

    /**
     * Null events are ignored and null map values are skipped. Delivery happens under the map
     * lock, in HashMap order.
     */
    private void postEventToJsCommand(Object event) {
        if (event != null) {
            synchronized (mExecuteCommandMap) {
                Set<Map.Entry<String, JavascriptCommand>> entries = mExecuteCommandMap.entrySet();
                for (Map.Entry<String, JavascriptCommand> entry : entries) {
                    JavascriptCommand javascriptCommand = entry.getValue();
                    if (javascriptCommand != null) {
                        javascriptCommand.handleEvent(event);
                    }
                }
            }
        }
    }

    public void setJsExecuteListener(OnJsExecuteListener executeListener) {
        this.mExecuteListener = executeListener;
    }

    /**
     * With sharePosition 2, the result is dispatched to the page as an event named by the current
     * URL's saved config; nothing happens if that URL has none. With 1, it goes to the stored
     * commands. Any other value drops it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on3EventShare(ShareCommand.ShareResultEvent event) {
        if (SDKCaller.sharePosition == 2) {
            ShareConfigCommand.Model model = mShareEventMap.get(mWebView.getUrl());
            if (model != null) {
                mWebView.loadUrl(CommonScriptFactory.createDispatchEventScript(model.eventName, event));
            }
        } else if (SDKCaller.sharePosition == 1) {
            postEventToJsCommand(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on3EventLogin(LoginWebCommand.LoginResultEvent event) {
        if (event != null) {
            //触发updateDispath
            mWebView.loadUrl(CommonScriptFactory.createUpdateDispatchScript());
        }
        postEventToJsCommand(event);
    }

    /**
     * Forwarded unchanged to every stored command, the same as location results below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on3EventBindPhone(PopupBindPhoneCommand.BindResultEvent event) {
        postEventToJsCommand(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on3EventLocation(LocationCommand.LocationResultEvent event) {
        postEventToJsCommand(event);
    }
}
