/*
 * Preloads H5 pages into hidden SDKWebView instances so that a page can later be shown without
 * loading from scratch. preloadH5Url first checks a URL's redirects, or skips the check for URLs
 * that have already passed. It then creates a web view, records it with its clients in a map keyed
 * by URL, and attaches it invisibly to the given activity. A consumer calls setInitialUrl and then
 * getSdkWebView to take the view out of its parent. Consumers wire their own listeners through the
 * setter methods. clear destroys an entry, and it preloads the URL again when a request arrived
 * while the view was in use.
 */
package com.renvozo.mtcpweb.preload;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtcpweb.AbsWebViewFragment;
import com.renvozo.mtcpweb.entity.H5UrlToPreloadWebViewBean;
import com.renvozo.mtcpweb.preload.callback.AdvertiseCommonWebViewClient;
import com.renvozo.mtcpweb.preload.callback.AdvertiseWebChromeClient;
import com.renvozo.mtcpweb.preload.callback.AdvertiseWebViewListener;
import com.renvozo.mtcpweb.preload.callback.RedirectOnlyContainHttpUrlCallback;
import com.renvozo.mtcpweb.preload.callback.UpdateWebViewSettingCallback;
import com.renvozo.mtcpweb.util.WebLogger;
import com.renvozo.mtcpweb.util.WebURLUtils;
import com.renvozo.mtcpweb.view.SDKWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 提前预加载sdkwebview
 */
public class WebViewPreloadManager {
    private static final String TAG = "WebViewPreloadManager";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final WebViewPreloadManager sInstance = new WebViewPreloadManager();
    public static final String FIRST_INVALID_CALLBACK = "advertise_first_invalid_callback";
    /**
     * URL used by getSdkWebView. It must be set through setInitialUrl before getSdkWebView can
     * return a view.
     */
    private String mInitialUrl;
    //已经preload的url与其webview数据的对应
    private volatile Map<String, H5UrlToPreloadWebViewBean> mH5UrlToPreloadWebViewMap = new HashMap<>();
    /**
     * URLs whose redirect check already passed. Later preloads of these URLs skip the check and go
     * straight to creating the web view.
     */
    private Set<String> mH5UrlValidSet = new HashSet<>();

    public static WebViewPreloadManager getInstance() {
        return sInstance;
    }

    /**
     * 提前预加载html
     */
    public void preloadH5Url(final String webUrl, Activity activity) {
        WebLogger.d(TAG, "preloadH5Url() called with: webUrl = [" + webUrl + "]");
        preloadH5Url(webUrl, false, activity);
    }

    /**
     * The flag is only logged. clear passes true when it preloads again, and the public overload
     * passes false.
     */
    private void preloadH5Url(final String webUrl, boolean calledByZSelf, Activity activity) {
        WebLogger.d(TAG,
                "preloadH5Url() called with: webUrl = [" + webUrl + "], calledByZSelf = [" + calledByZSelf + "], activity = [" + activity + "]");
        // A null activity, which includes a cleared weak reference passed from clear, ends the
        // preload silently.
        if (activity == null) {
            return;
        }

        if (mH5UrlValidSet != null && mH5UrlValidSet.contains(webUrl)) {
            WebLogger.d(TAG, "mH5UrlValidSet.contains(webUrl)");
            startPreloadSdkWebView(webUrl, activity);
        } else {
            WebURLUtils.checkRedirectOnlyContainHttp(webUrl, new RedirectOnlyContainHttpUrlCallback() {
                @Override
                public void urlCheckResult(boolean onlyContainHttp) {
                    WebLogger.d(TAG, "urlCheckResult() called with: onlyContainHttp = [" + onlyContainHttp + "]");
                    // Only a passing check records the URL and starts the preload. A failing check
                    // leaves no trace, so the next call checks again.
                    if (onlyContainHttp) {
                        mH5UrlValidSet.add(webUrl);
                        startPreloadSdkWebView(webUrl, activity);
                    }
                }
            });

        }
    }

    private void startPreloadSdkWebView(String webUrl, Activity activity) {
        WebLogger.d(TAG, "startPreloadSdkWebView() called with: webUrl = [" + webUrl + "]");
        // An existing entry for the URL is reused instead of creating a second web view.
        // hasPreloadWebview also updates that entry's flags.
        if (hasPreloadWebview(webUrl, activity)) {
            return;
        }
        try {
            AdvertiseWebChromeClient advertiseWebChromeClient = new AdvertiseWebChromeClient();
            AdvertiseCommonWebViewClient advertiseCommonWebViewClient = new AdvertiseCommonWebViewClient();
            AdvertiseWebViewListener advertiseWebViewListener = new AdvertiseWebViewListener();
            // Built with the application context rather than the activity. The view can then
            // outlive the activity it is first attached to and be reattached elsewhere.
            SDKWebView sdkWebView = new SDKWebView(BaseApplication.getApplication());
            sdkWebView.setIsCanSaveImageOnLongPress(true);
            sdkWebView.setWebChromeClient(advertiseWebChromeClient);
            sdkWebView.setWebViewClient(advertiseCommonWebViewClient);
            sdkWebView.setCommonWebViewListener(advertiseWebViewListener);
            // Mixed-content mode exists only from API 21. Compatibility mode lets an HTTPS page
            // load some HTTP subresources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                sdkWebView.getSettings()
                        .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // The entry is recorded before loading starts, so the clients stored with it are
            // reachable by URL from then on.
            initWebViewMap(webUrl, sdkWebView, advertiseWebChromeClient,
                    advertiseCommonWebViewClient, advertiseWebViewListener);
            // Loading starts here, and the view is attached to the activity's content view at full
            // size so that it loads and lays out in a real window.
            sdkWebView.loadUrl(webUrl);
            // 预加载的webview挂到activity上并隐藏
            activity.addContentView(sdkWebView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            detachOnActivityDestroyed(activity, sdkWebView);
            // Made invisible after attaching, so the preloaded page stays hidden until
            // getSdkWebView makes it visible.
            sdkWebView.setVisibility(View.INVISIBLE);
        } catch (Throwable t) {
            WebLogger.d(TAG, "startPreloadSdkWebView() called with: t = [" + t.toString() + "]");
        }
    }

    private void detachOnActivityDestroyed(final Activity activity, final SDKWebView sdkWebView) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // The callbacks are registered on the application, so they fire for every
                // activity. Only the activity that hosts the preload matters here.
                if (a != activity) {
                    return;
                }
                // Unregisters itself so the callback runs once and does not keep holding the
                // activity after it is destroyed.
                application.unregisterActivityLifecycleCallbacks(this);
                // The view is removed only if it still sits in this activity's window. If
                // getSdkWebView has already moved it into another hierarchy, its root view differs
                // and it is left in place.
                if (sdkWebView.getParent() instanceof ViewGroup && activity.getWindow() != null
                        && sdkWebView.getRootView() == activity.getWindow().getDecorView()) {
                    ((ViewGroup) sdkWebView.getParent()).removeView(sdkWebView);
                }
            }
        });
    }

    /**
     * 是否有已经预加载过此webview
     */
    private boolean hasPreloadWebview(String webUrl, Activity activity) {
        // 已经预加载了这个webview
        if (checkUrlToPreloadWebviewMapValid(webUrl)) {
            // Non-null because the validity check above requires a non-null value for this key.
            H5UrlToPreloadWebViewBean h5UrlToPreloadWebViewBean = mH5UrlToPreloadWebViewMap.get(webUrl);
            // 已被使用时，标记之后需要再次预加载
            h5UrlToPreloadWebViewBean.setHasPreload(h5UrlToPreloadWebViewBean.isCurWebViewIsUsed());
            // The most recent requesting activity replaces the earlier one, so any re-preload in
            // clear attaches to that activity.
            h5UrlToPreloadWebViewBean.setActivityWeakRef(new WeakReference<>(activity));
            WebLogger.d(TAG,
                    "has preloaded h5UrlToPreloadWebViewBean.isCurWebViewIsUsed():"
                            + h5UrlToPreloadWebViewBean.isCurWebViewIsUsed());
            return true;
        }
        return false;
    }

    /**
     * 记录预加载的webview及其回调
     */
    private void initWebViewMap(String webUrl, SDKWebView sdkWebView,
            AdvertiseWebChromeClient advertiseWebChromeClient,
            AdvertiseCommonWebViewClient advertiseCommonWebViewClient,
            AdvertiseWebViewListener advertiseWebViewListener) {
        WebLogger.d(TAG, "initWebViewMap() called with: webUrl = [" + webUrl + "]");
        if (mH5UrlToPreloadWebViewMap == null) {
            mH5UrlToPreloadWebViewMap = new HashMap<>();
        }
        // New entries start with the view marked as unused.
        H5UrlToPreloadWebViewBean h5UrlToPreloadWebViewBean = new H5UrlToPreloadWebViewBean(
                sdkWebView, false);
        h5UrlToPreloadWebViewBean.setAdvertiseWebChromeClient(advertiseWebChromeClient);
        h5UrlToPreloadWebViewBean.setAdvertiseCommonWebViewClient(advertiseCommonWebViewClient);
        h5UrlToPreloadWebViewBean.setAdvertiseWebViewListener(advertiseWebViewListener);
        // Replaces any entry already stored under this URL without destroying its view.
        mH5UrlToPreloadWebViewMap.put(webUrl, h5UrlToPreloadWebViewBean);
    }

    public SDKWebView getSdkWebView() {
        SDKWebView sdkWebView = null;
        if (checkUrlToPreloadWebviewMapValid(mInitialUrl)) {
            H5UrlToPreloadWebViewBean h5UrlToPreloadWebViewBean = mH5UrlToPreloadWebViewMap.get(
                    mInitialUrl);
            WebLogger.d(TAG, "getSdkWebView() called h5UrlToPreloadWebViewBean: "
                    + h5UrlToPreloadWebViewBean);
            if (h5UrlToPreloadWebViewBean != null
                    && h5UrlToPreloadWebViewBean.getWebview() != null) {
                // 当前webview还未被使用
                if (!h5UrlToPreloadWebViewBean.isCurWebViewIsUsed()) {
                    h5UrlToPreloadWebViewBean.setCurWebViewIsUsed(true);
                    sdkWebView = h5UrlToPreloadWebViewBean.getWebview();
                    // Detaching from the hidden host lets the caller add the view to its own
                    // layout, because a view can have only one parent.
                    ViewGroup viewGroup = (ViewGroup) sdkWebView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(sdkWebView);
                    }
                    sdkWebView.setVisibility(View.VISIBLE);

                } else {
                    h5UrlToPreloadWebViewBean.increaseCount();
                }
            }
        }
        WebLogger.d(TAG, "getSdkWebView() called with: mInitialUrl = [" + mInitialUrl
                + "], sdkWebView = [" + sdkWebView + "]");
        // Null if setInitialUrl was never called, no entry exists for the URL, or the view was
        // already handed out.
        return sdkWebView;
    }

    public void setInitialUrl(String h5Url) {
        WebLogger.d(TAG, "setInitialUrl() called with: h5Url = [" + h5Url + "]");
        this.mInitialUrl = h5Url;
    }

    /**
     * 当前的webview 是否是已经被异步加载了
     */
    public boolean curWebViewIsPreloaded(String webUrl) {
        boolean webViewIsPreloaded = false;
        // True only when the view has been handed out and no later requests are counted. For
        // example, a count raised by a second getSdkWebView call makes this false.
        if (checkUrlToPreloadWebviewMapValid(webUrl)
                && mH5UrlToPreloadWebViewMap.get(webUrl).isCurWebViewIsUsed()
                && mH5UrlToPreloadWebViewMap.get(webUrl).isCountZero()) {
            webViewIsPreloaded = true;
        }
        WebLogger.d(TAG, "curWebViewIsPreloaded() called with: initialWebUrl = [" + webUrl
                + "], webViewIsPreloaded = [" + webViewIsPreloaded + "]");
        return webViewIsPreloaded;
    }

    public void setWebViewListener(AbsWebViewFragment.WebViewListener webViewListener, String webUrl) {
        WebLogger.d(TAG, "setWebViewListener() called with: webViewListener = [" + webViewListener + "], initialWebUrl = [" + webUrl + "]");
        // The consumer's listener is set on the wrapper listener stored for this URL, so events
        // from the preloaded view reach it. An unknown URL is ignored.
        if (checkUrlToPreloadWebviewMapValid(webUrl)) {
            AdvertiseWebViewListener advertiseWebViewListener = mH5UrlToPreloadWebViewMap.get(webUrl).getAdvertiseWebViewListener();
            if (advertiseWebViewListener != null) {
                advertiseWebViewListener.setWebViewListener(webViewListener);
            }

        }

    }

    public void setWebChromeClient(AbsWebViewFragment.WebChromeClient webChromeClient, String webUrl) {
        WebLogger.d(TAG, "setWebChromeClient() called with: webChromeClient = [" + webChromeClient + "], initialWebUrl = [" + webUrl + "]");
        if (checkUrlToPreloadWebviewMapValid(webUrl)) {
            AdvertiseWebChromeClient advertiseWebChromeClient = mH5UrlToPreloadWebViewMap.get(webUrl).getAdvertiseWebChromeClient();
            if (advertiseWebChromeClient != null) {
                advertiseWebChromeClient.setWebChromeClient(webChromeClient);
            }
        }
    }

    public AdvertiseCommonWebViewClient getCommonWebViewClient(String webUrl) {
        // Null when no valid entry exists for the URL.
        return checkUrlToPreloadWebviewMapValid(webUrl)
                ? mH5UrlToPreloadWebViewMap.get(webUrl).getAdvertiseCommonWebViewClient() : null;
    }

    public void setImmersiveCommonWebViewClient(UpdateWebViewSettingCallback updateWebViewSettingCallback, String initialWebUrl) {
        WebLogger.d(TAG, "setImmersiveCommonWebViewClient() called with: updateWebViewSettingCallback = [" + updateWebViewSettingCallback + "]");
        if (checkUrlToPreloadWebviewMapValid(initialWebUrl)) {
            AdvertiseCommonWebViewClient advertiseCommonWebViewClient = mH5UrlToPreloadWebViewMap.get(initialWebUrl).getAdvertiseCommonWebViewClient();
            if (advertiseCommonWebViewClient != null) {
                advertiseCommonWebViewClient.setImmersiveUpdateSettingCallback(updateWebViewSettingCallback);
            }
        }
    }

    /**
     * 检测url 保存的数据是否有效
     */
    private boolean checkUrlToPreloadWebviewMapValid(String webUrl) {
        // An empty URL counts as invalid. The entry must be present and non-null, so callers may
        // call get(webUrl) on the map without a null check.
        return !TextUtils.isEmpty(webUrl) && mH5UrlToPreloadWebViewMap != null
                && mH5UrlToPreloadWebViewMap.containsKey(webUrl)
                && mH5UrlToPreloadWebViewMap.get(webUrl) != null;
    }

    public void clear(String webUrl, boolean h5SelfClear) {
        WebLogger.d(TAG,
                "clear() called with: webUrl = [" + webUrl + "], isH5SelfClear = [" + h5SelfClear
                        + "]");
        boolean needDestroy = false;
        if (checkUrlToPreloadWebviewMapValid(webUrl)) {
            // A clear started by the H5 page first consumes counted extra requests one at a time.
            // For example, with a count of 2 it takes two such calls to reach zero and a third to
            // destroy. Any other clear destroys only a view that was never handed out.
            if (h5SelfClear) {
                //h5自主清理时，计数未归零则只减计数，归零后销毁
                if (!mH5UrlToPreloadWebViewMap.get(webUrl).isCountZero()) {
                    mH5UrlToPreloadWebViewMap.get(webUrl).decreaseCount();
                } else {
                    needDestroy = true;
                }
            } else {
                //webview未被使用时销毁
                if (!mH5UrlToPreloadWebViewMap.get(webUrl).isCurWebViewIsUsed()) {
                    needDestroy = true;
                }
            }

        }
        if (needDestroy) {
            //需要二次预加载标志
            boolean needPreloadAgain = mH5UrlToPreloadWebViewMap.get(webUrl).isHasPreload();
            //弱引用activity
            WeakReference<Activity> activityWeakReference = mH5UrlToPreloadWebViewMap.get(webUrl).getActivityWeakRef();
            mH5UrlToPreloadWebViewMap.get(webUrl).destroy();
            mH5UrlToPreloadWebViewMap.remove(webUrl);
            WebLogger.d(TAG, "clear() called with: end. needPreloadAgain:" + needPreloadAgain);
            // Preloads the same URL again into the activity that made the latest request. If that
            // activity has been garbage-collected, preloadH5Url gets null and stops.
            if (needPreloadAgain && activityWeakReference != null) {
                preloadH5Url(webUrl, true, activityWeakReference.get());
            }
        }
    }
}
