/*
 * Wraps an SDK WebView so that each instance configures its settings, user agent, download
 * handling and the two client types while it is being constructed. Pages load through request(),
 * which stores the URL, extra data and headers. When a zip URL is given, it first waits for the
 * module update to report success through the uncompress callback, and then requestImpl hands the
 * stored URL to loadUrl. Every loadUrl passes its header map through the domain register before
 * reaching the engine. Static fields hold process-wide settings shared by all instances: soft id,
 * test and developer flags, privacy, H5 config and the host whitelist. Activity results,
 * pause/resume and destroy are relayed from the host, and destroy tears down the view before the
 * engine.
 */
package com.renvozo.webview.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.util.net.NetUtils;
import com.renvozo.library.util.ui.widgets.MTToast;
import com.renvozo.webview.R;
import com.renvozo.webview.download.DownloadApkListener;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.CookiesSetter;
import com.renvozo.webview.listener.MTCommandScriptHandler;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.listener.WebPageLogEventListener;
import com.renvozo.webview.listener.WebPageTimeEventListener;
import com.renvozo.webview.mtscript.MTCommandImageBase64SaveScript;
import com.renvozo.webview.mtscript.MTCommandScriptExecutor;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.ThirdPartyScript;
import com.renvozo.webview.mtscript.WebH5Config;
import com.renvozo.webview.mtscript.global.CommandMiniProgramScript;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the uncompress listener because request() passes this view to
 * checkModularUpdateIfNeed, which reports the zip state back through
 * onWebViewModularUncompressStatusChange.
 */
public class CommonWebView extends WebView implements MTCommandWebH5Utils.IOnWebViewModularUncompressListener {
    public static final int CHOOSE_IMAGE = 695;
    public static final String TAG = "CommonWebView";
    /**
     * Only stored and read through setWriteLog and isWriteLog in this class.
     */
    private static boolean sWriteLog;
    /**
     * Process-wide fallback returned by getCurrentSoftId when an instance has no id of its own.
     */
    private static int sSoftId;
    /**
     * Read once per instance in initWebView, so changing it later leaves existing views on their
     * current layer type.
     */
    private static boolean sUseSoftLayer = false;
    //WebView 基本模式，等同于只展示，不加载任何功能
    private static boolean basicMode = false;
    /**
     * Stays null until set or until getWebH5Config first creates a default.
     */
    private static WebH5Config sWebH5Config = null;
    /**
     * Stays null until set, and the getter hands back the same list object the setter stored.
     */
    private static ArrayList<String> sExtraHostWhiteList;
    private static boolean sIsForTest = false;      //是否为测试环境,主要用于功能需要做区分的地方
    private static boolean sIsForDeveloper = false; //是否在开发时期，主要用于开发调试
    /**
     * Read only while initWebSettings runs, so toggling it affects geolocation for views
     * constructed afterwards, not existing ones.
     */
    private static boolean sAllowPrivacy = false;   //是否允许隐私数据的获取(例如：GPS信息，相机等)

    private CommonWebViewClient mWebViewClient;
    private CommonWebChromeClient mWebChromeClient;
    private CommonWebViewListener mWebViewListener;
    private MTCommandScriptListener mSchemeListener;
    private MTCommandScriptHandler mCommandScriptHandler;
    private DownloadApkListener mDownloadApkListener;
    private WebPageTimeEventListener mWebPageTimeEventListener;
    private WebPageLogEventListener mWebPageLogEventListener;
    /**
     * These four are written together by request() and read later by requestImpl, which may run
     * only after an asynchronous unzip has finished.
     */
    private Map<String, String> mHeaderParams;
    private String mRedirectUrl;
    private String mExtraData;
    private Map<String, String> mExtraJsInitParams;
    /**
     * A negative value means unset, so getCurrentSoftId falls back to the static sSoftId.
     */
    private int mCurrentSoftId = -1;// 当前webView对应的softId
    /**
     * Runs scripts whose result is wanted by a callback; destroy clears it before the engine is
     * torn down.
     */
    JavascriptExecutor mJavascriptExecutor = new JavascriptExecutor();
    private boolean mIsCanDownloadApk = false;
    private boolean mIsCanSaveImageOnLongPress = false;
    private boolean mIsPause;
    /**
     * Lets onResume skip the resume script on its first call and send it on every later call.
     */
    private boolean mIsFirstOnResume = true;

    private boolean evaluateJavascriptEnable;

    public boolean isEvaluateJavascriptEnable() {
        return evaluateJavascriptEnable;
    }

    public void setEvaluateJavascriptEnable(boolean evaluateJavascriptEnable) {
        this.evaluateJavascriptEnable = evaluateJavascriptEnable;
    }

    public static boolean isBasicMode() {
        return basicMode;
    }

    /**
     * 设置 WebView 基本模式，等同于只展示，不加载任何功能
     */
    public static void setBasicMode(boolean basicMode) {
        CommonWebView.basicMode = basicMode;
    }

    /**
     * Keyed by request code. A second startActivityForResult with the same code replaces the
     * earlier callback, and onActivityResult removes the entry, so each callback fires at most
     * once.
     */
    private final HashMap<Integer, ActivityResultCallback> activityResultCallbackHashMap = new HashMap<>();

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Each constructor runs initWebView after the superclass is built, so overridable hooks such
     * as initWebSettings run before any subclass field initializers.
     */
    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    public CommonWebView(Context context) {
        super(context);
        initWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // The default menu is built first, and the save-image item is added only if the
        // long-pressed element is an image.
        super.onCreateContextMenu(menu);
        showSaveImageMenu(menu);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A null client also fails this instanceof test and throws, so a client can be swapped but
        // never removed.
        if (client instanceof CommonWebChromeClient) {
            mWebChromeClient = (CommonWebChromeClient) client;
            mWebChromeClient.setCommonWebView(this);
            super.setWebChromeClient(client);
        } else {
            throw new IllegalArgumentException("client must instanceof CommonWebChromeClient");
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client instanceof CommonWebViewClient) {
            mWebViewClient = (CommonWebViewClient) client;
            mWebViewClient.setCommonWebView(this);
            super.setWebViewClient(client);
        } else {
            throw new IllegalArgumentException("client must instanceof CommonWebViewClient");
        }
    }

    /**
     * Passing a negative id restores the fallback to the process-wide soft id.
     */
    public void setCurrentSoftId(int softId) {
        mCurrentSoftId = softId;
    }

    public void setIsCanSaveImageOnLongPress(boolean isCanSaveImageOnLongPress) {
        mIsCanSaveImageOnLongPress = isCanSaveImageOnLongPress;
    }

    public void setIsCanDownloadApk(boolean isCanDownloadApk) {
        mIsCanDownloadApk = isCanDownloadApk;
    }

    public boolean isCanDownloadApk() {
        return mIsCanDownloadApk;
    }

    public void clearWebpage() {
        // Goes through this class's loadUrl, so the clearing script also passes the header
        // processing step.
        loadUrl(MTJavaScriptFactory.createClearH5JsString());
    }

    /**
     * 加载Url，默认地址为非本地 H5 资源
     */
    public void request(String url) {
        // Passing null for the zip URL skips the module update, so the URL is loaded directly.
        request(url, null, null, null);
    }

    /**
     * 加载Url，默认地址为非本地 H5 资源
     */
    public void request(String url, Map<String, String> headers) {
        // The headers given here become mHeaderParams and are sent by requestImpl.
        request(url, null, null, null, null, headers);
    }


    /**
     * 加载Url，默认地址为本地 H5 资源
     *
     * @param url       待加载H5的Url
     * @param zipUrl    更新H5资源的zip包Url
     * @param zipMd5    更新H5资源的zip包MD5验证码
     * @param extraData 额外H5参数数据
     */
    public void request(String url, String zipUrl, String zipMd5, String extraData) {
        request(url, zipUrl, zipMd5, extraData, null);
    }

    public void request(String url, String zipUrl, String zipMd5, String extraData, Map<String, String> extraJsInitParams) {
        request(url, zipUrl, zipMd5, extraData, extraJsInitParams, null);
    }

    /**
     * 模块配置加载webView
     *
     * @param url           待加载H5的Url
     * @param zipUrl        更新H5资源的zip包Url
     * @param zipMd5        更新H5资源的zip包MD5验证码
     * @param extraData     额外H5参数数据
     * @param headerParams: 待加载H5的Url的对应HTTP请求Header参数
     */
    public void request(String url, String zipUrl, String zipMd5, String extraData, Map<String,
            String> extraJsInitParams, Map<String, String> headerParams) {
        // The fields are overwritten even when the URL is empty. In that case nothing loads, and a
        // later unzip success also loads nothing because requestImpl sees the empty URL.
        mRedirectUrl = url;
        mExtraData = extraData;
        mExtraJsInitParams = extraJsInitParams;
        mHeaderParams = headerParams;

        if (!TextUtils.isEmpty(mRedirectUrl)) {
            // With a zip URL the load is deferred, and only a MODULAR_UNCOMPRESS_SUCCESS callback
            // calls requestImpl.
            if (!TextUtils.isEmpty(zipUrl)) {
                MTCommandWebH5Utils.checkModularUpdateIfNeed(zipUrl, zipMd5, CommonWebView.this);
            } else {
                // false means the cache is kept, because no module content was just replaced.
                requestImpl(false);
            }
        }
    }

    /**
     * 注册第三方 Scheme
     */
    public static void registerThirdScript(ThirdPartyScript script) {
        // The registry is static, so the script applies to every instance, not just this view.
        ThirdPartyScript.register(script);
    }

    /**
     * 反注册第三方 Scheme
     */
    public static void unregisterScript(ThirdPartyScript script) {
        ThirdPartyScript.unregister(script);
    }

    /**
     * 执行 javascript 代码
     */
    public void executeJavascript(String javascript) {
        executeJavascript(javascript, null);
    }

    /**
     * 执行并获取 javascript 代码返回值
     */
    public void executeJavascript(String javascript, JavascriptCallback javascriptCallback) {
        Utils.d(TAG, "executeJavascript: " + javascript);
        // Only the callback path can return a value. The plain path turns "foo()" into the URL
        // "javascript:foo()" and discards any result.
        if (javascriptCallback != null) {
            mJavascriptExecutor.execute(this, javascript, javascriptCallback);
        } else {
            String url = "javascript:" + javascript;
            loadUrl(url);
        }
    }

    public void setCommonWebViewListener(CommonWebViewListener listener) {
        mWebViewListener = listener;
    }

    public void setMTCommandScriptListener(MTCommandScriptListener listener) {
        mSchemeListener = listener;
    }

    public void setMTCommandScriptHandler(MTCommandScriptHandler handler) {
        this.mCommandScriptHandler = handler;
    }

    public MTCommandScriptHandler getCommandScriptHandler() {
        return mCommandScriptHandler;
    }

    public DownloadApkListener getDownloadApkListener() {
        return mDownloadApkListener;
    }

    public void setDownloadApkListener(DownloadApkListener downloadApkListener) {
        mDownloadApkListener = downloadApkListener;
    }

    public CommonWebViewListener getCommonWebViewListener() {
        return mWebViewListener;
    }

    public MTCommandScriptListener getMTCommandScriptListener() {
        return mSchemeListener;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public void clearExtraData() {
        // Sets an empty string rather than null, so getExtraData returns "" after clearing.
        mExtraData = "";
    }

    public Map<String, String> getExtraJsInitParams() {
        return mExtraJsInitParams;
    }

    public void clearExtraJsInitParams() {
        // The map reference from request() is stored without copying, so clearing it also empties
        // the caller's map.
        if (mExtraJsInitParams != null) {
            mExtraJsInitParams.clear();
        }
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public WebPageTimeEventListener getWebPageTimeEventListener() {
        return mWebPageTimeEventListener;
    }

    public void setWebPageTimeEventListener(WebPageTimeEventListener webPageTimeEventListener) {
        mWebPageTimeEventListener = webPageTimeEventListener;
    }

    public WebPageLogEventListener getWebPageLogEventListener() {
        return mWebPageLogEventListener;
    }

    public void setWebPageLogEventListener(WebPageLogEventListener webPageLogEventListener) {
        mWebPageLogEventListener = webPageLogEventListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chrome client sees every result first, for example its own file chooser codes. The
        // per-code callback is looked up afterwards whether or not a chrome client exists.
        if (mWebChromeClient != null) {
            Utils.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }

        final ActivityResultCallback activityResultCallback = activityResultCallbackHashMap.remove(requestCode);
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void startActivityForResult(int requestCode, Intent intent, ActivityResultCallback activityResultCallback) {
        final Context context = getContext();
        // With a non-Activity context the callback is never registered and nothing is started, so
        // the caller gets no result.
        if (context instanceof Activity) {
            // Registered before starting, so the entry is present when the result arrives.
            activityResultCallbackHashMap.put(requestCode, activityResultCallback);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public static void initEnvironmentWithSystemCore(Context context) {
        Utils.d(TAG, "initEnvironmentWithSystemCore");

        // Failures are logged and swallowed, so a toast init error also skips script registration,
        // and the caller is not told.
        try {
            MTToast.init(context);
            initCommandScript();
        } catch (Exception e) {
            Utils.e(TAG, "initEnvironmentWithSystemCore failure");
            e.printStackTrace();
        }
    }

    /**
     * 注册内置的 script
     */
    protected static void initCommandScript() {
        ThirdPartyScript.register(new CommandMiniProgramScript());
    }

    public static void setSoftId(int softId) {
        sSoftId = softId;
    }

    public static int getSoftId() {
        return sSoftId;
    }

    public int getCurrentSoftId() {
        // Example: with mCurrentSoftId -1 and sSoftId 5 this returns 5, while an instance id of 0
        // returns 0 because only negatives fall back.
        return mCurrentSoftId < 0 ? getSoftId() : mCurrentSoftId;
    }

    /**
     * 设置是否在控制台打印 webview log
     */
    public static void setWriteLog(boolean writeLog) {
        sWriteLog = writeLog;
    }

    public static boolean isWriteLog() {
        return sWriteLog;
    }

    public static void setIsForTest(boolean isForTest) {
        sIsForTest = isForTest;
    }

    public static boolean getIsForTest() {
        return sIsForTest;
    }

    public static void setIsForDeveloper(boolean isForDeveloper) {
        sIsForDeveloper = isForDeveloper;
    }

    public static boolean getIsForDeveloper() {
        return sIsForDeveloper;
    }

    public static boolean isUseSoftLayer() {
        return sUseSoftLayer;
    }

    public static void setUseSoftLayer(boolean useSoftLayer) {
        sUseSoftLayer = useSoftLayer;
    }

    /**
     * 初始化h5的配置
     */
    public static void setWebH5Config(WebH5Config mWebH5Config) {
        sWebH5Config = mWebH5Config;
    }

    /**
     * 设置是否允许隐私数据被使用
     * 参见{@link CommonWebView#sAllowPrivacy}
     */
    public static void setAllowPrivay(boolean allowPrivay) {
        sAllowPrivacy = allowPrivay;
    }

    /**
     * 获取WebH5Config的配置
     */
    public static WebH5Config getWebH5Config() {
        // Creates a default on first access and keeps it, so after setWebH5Config(null) the next
        // call builds a new default.
        if (sWebH5Config == null) {
            sWebH5Config = new WebH5Config();
        }
        return sWebH5Config;
    }

    public static ArrayList<String> getExtraHostWhiteList() {
        return sExtraHostWhiteList;
    }

    public static void setExtraHostWhiteList(ArrayList<String> extraHostWhiteList) {
        CommonWebView.sExtraHostWhiteList = extraHostWhiteList;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final Context context = getContext();
        // The manager observer is dropped only when the host activity is finishing, so a plain
        // detach or reattach keeps the registration.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            MTWebViewManager.getInstance().removeObserver(CommonWebView.this);
        }
        // The file cache for this view is cleared on every detach, including detaches that do not
        // finish the activity.
        FileCacheManager.INSTANCE.clearFile(this);
    }

    private void initWebView() {
        // Registering happens before any settings work, so the view is observed even if settings
        // setup fails.
        MTWebViewManager.getInstance().addObserver(this);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        // A failure in user agent or settings setup is logged, and the download listener and
        // clients are still installed.
        try {
            WebSettings webSettings = getSettings();
            initUserAgent(webSettings);
            initWebSettings(webSettings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initDownloadListener();

        // Both helpers go through the overridden setters, which link the client back to this view.
        initWebViewClient();
        initWebChromeClient();

        if (isUseSoftLayer()) {
            // This call goes through the setLayerType override, which drops it unless isSystemCore
            // returns true.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            Utils.e(TAG, "current web Layer: " + getLayerType());
        }
        // Initialized per view here and cleared per view on detach.
        FileCacheManager.INSTANCE.init(getContext());
        Utils.e(TAG, "current web core: " + getWebCoreDes());
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void initWebSettings(android.webkit.WebSettings webSettings) {
        try {
            // An exception from enabling JavaScript is swallowed, and the remaining settings still
            // apply.
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }

        webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setAllowFileAccess(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 设置地理位置是否可用
        webSettings.setGeolocationEnabled(sAllowPrivacy);

        webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDisplayZoomControls(false);

        // 调整默认字体大小
        webSettings.setTextZoom(100);
        // 使用缓存
        webSettings.setAppCacheEnabled(true);

        // Decided once at construction: a view created offline prefers cached pages even after the
        // network returns, while an online view keeps the default cache mode.
        if (!NetUtils.canNetworking(getContext())) {
            webSettings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Mixed content mode is set only on the system core and only from API 21.
        if (Build.VERSION.SDK_INT >= 21 && isSystemCore()) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            // Media may start playing without a user gesture from API 17.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            //禁用file协议，防止任意文件读取
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    protected void initUserAgent(android.webkit.WebSettings webSettings) {
        // The stock agent is kept and the tag from Utils is appended after one space. A subclass
        // that overrides getWebLanguage changes that tag.
        String userAgent = webSettings.getUserAgentString();

        String customUA = Utils.getMeituUATag(getContext(), getWebLanguage());
        userAgent = userAgent + " " + customUA;
        webSettings.setUserAgentString(userAgent);
        Utils.i(TAG, "current userAgent is:" + userAgent);
    }

    private void initDownloadListener() {
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only APK downloads are gated by the flag; any other file continues to the
                // listener check.
                if (!mIsCanDownloadApk && Utils.isApkFile(url, contentDisposition, mimetype)) {
                    Utils.w(TAG, "current can not download apk file!");
                } else {
                    // A listener that returns true takes over the download. With no listener, or a
                    // false return, DownloadHelper runs with the APK listener, which may be null.
                    if (mWebViewListener != null && mWebViewListener.onInterruptDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)) {
                        // 被外界处理掉了
                    } else {
                        DownloadHelper.download(url, contentDisposition, mimetype, mDownloadApkListener);
                    }
                }
            }

        });
    }

    private void initWebViewClient() {
        mWebViewClient = new CommonWebViewClient();
        mWebViewClient.setCommonWebView(this);
        setWebViewClient(mWebViewClient);
    }

    private void initWebChromeClient() {
        mWebChromeClient = new CommonWebChromeClient();
        mWebChromeClient.setCommonWebView(this);
        setWebChromeClient(mWebChromeClient);
    }

    private void showSaveImageMenu(ContextMenu menu) {
        // The checks run in order: feature flag, then hit test (null or exception ends it), then
        // the element type.
        if (!mIsCanSaveImageOnLongPress) {
            return;
        }

        final android.webkit.WebView.HitTestResult hitTestResult;

        try {
            hitTestResult = getHitTestResult();
            if (hitTestResult == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        int type = hitTestResult.getType();

        // Accepts a plain image or an image inside a link, and any other element gets no menu
        // item.
        if (type != android.webkit.WebView.HitTestResult.IMAGE_TYPE
                && type != android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return;
        }

        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // When storage permission is missing and the context is a FragmentActivity,
                // permissions are requested and the image is saved in the callback, whatever the
                // grant results. With any other context, or without a script listener, nothing
                // happens. In both cases the click counts as handled.
                boolean permissionGranted = Utils.checkPermissionLowerThanP(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionGranted) {
                    saveToAlbum(hitTestResult);
                } else {
                    final Context context = getContext();
                    if (context instanceof FragmentActivity && mSchemeListener != null) {
                        mSchemeListener.requestPermissions((FragmentActivity) context, Collections.singletonList(new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        context.getString(R.string.web_view_storage_permission_title),
                                        context.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(context)))),
                                (__, grantResults) -> saveToAlbum(hitTestResult));
                    }
                }
                return true;
            }
        };

        String pic = getContext().getString(R.string.meitu_webview_pic_save_pop);
        // Uses this view's id as the item id, with no group and default order.
        menu.add(Menu.NONE, this.getId(), Menu.NONE, pic).setOnMenuItemClickListener(listener);
    }

    private void saveToAlbum(android.webkit.WebView.HitTestResult hitTestResult) {
        try {
            String imageUrl = hitTestResult.getExtra();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Example: "data:image/png;base64,XYZ" splits into "data:image/png;" and "XYZ",
                // and only the second part is saved. A URL containing "base64," twice splits into
                // more than two parts and is ignored.
                if (imageUrl.startsWith("data:image")) {
                    String[] split = imageUrl.split("base64,");
                    if (split.length == 2) {
                        MTCommandImageBase64SaveScript.saveToClientWithToast(split[1]);
                    }
                } else {
                    // Building a URL rejects a string without a known protocol. The
                    // MalformedURLException is caught below and nothing downloads.
                    DownloadHelper.downloadImage(new URL(imageUrl).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestImpl(boolean forceRefresh) {
        // A view with an application context, or a finishing or destroyed activity, never loads
        // through request().
        if (TextUtils.isEmpty(mRedirectUrl) || !isActivityContext()) {
            return;
        }
        if (forceRefresh) {
            // Under the WebView contract, false clears the in-memory cache but keeps disk files.
            clearCache(false);
        }
        loadUrl(mRedirectUrl, mHeaderParams);
    }

    @Override
    public void onWebViewModularUncompressStatusChange(final int zipState, final boolean isNeedClearCache) {
        // Returning here when the context is not a live Activity guarantees the cast below
        // succeeds.
        if (!isActivityContext()) {
            return;
        }

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (zipState) {
                    // Shows the loading state until a success or failure state arrives.
                    case MTCommandWebH5Utils.MODULAR_UNCOMPRESS_ZIPPING: // 解压中
                        Utils.d(TAG, "MODULAR_UNCOMPRESS_ZIPPING");
                        if (mSchemeListener != null) {
                            mSchemeListener.onWebViewLoadingStateChanged(getContext(), true);
                        }
                        break;
                    case MTCommandWebH5Utils.MODULAR_UNCOMPRESS_SUCCESS: // 解压成功
                        Utils.i(TAG, "MODULAR_UNCOMPRESS_SUCCESS");
                        // Loads first and hides the loading state afterwards. isNeedClearCache
                        // decides whether requestImpl clears the in-memory cache.
                        requestImpl(isNeedClearCache);
                        if (mSchemeListener != null) {
                            mSchemeListener.onWebViewLoadingStateChanged(getContext(), false);
                        }
                        break;
                    case MTCommandWebH5Utils.MODULAR_UNCOMPRESS_FAILED: // 解压失败
                        Utils.e(TAG, "MODULAR_UNCOMPRESS_FAILED");
                        if (mSchemeListener != null) {
                            mSchemeListener.onWebViewLoadingStateChanged(getContext(), false);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        try {
            Utils.d(TAG, "loadUrl : " + url);
            // Passes a fresh empty map so that even a header-less load goes through setCookies,
            // and any exception is logged instead of thrown.
            loadUrl(url, new HashMap<String, String>());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按 url 处理 cookie 相关的 Header
     *
     * @param url 待加载的 url 路径。
     */
    public static void setCookies(String url) {
        Utils.d(TAG, "setCookies() without header.");

        // Delegates with a fresh empty map.
        setCookies(url, new HashMap<String, String>());
    }

    /**
     * 按 url 是否为安全域名处理 Header 数据。
     *
     * @param url    待加载的 url。
     * @param header Header 数据。
     */
    public static void setCookies(String url, Map<String, String> header) {
        // A null header map is replaced locally. Any headers added to that new map are not visible
        // to the caller, so loadUrl replaces a null map itself before calling this.
        if (header == null) {
            header = new HashMap<>();
        }

        // Whether the URL is on the registered domain list decides how processHeader changes the
        // map.
        boolean isSafe = CommonSafeDomainRegister.getInstance().isSafeUrl(url);
        CommonSafeDomainRegister.getInstance().processHeader(header, isSafe);
    }


    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            Utils.d(TAG, "loadUrl : " + url + "\nheaders : " + additionalHttpHeaders);

            // Replaced here rather than in setCookies, so the processed headers are the same map
            // that reaches the engine.
            if (additionalHttpHeaders == null) {
                additionalHttpHeaders = new HashMap<>();
            }
            // Edits the map in place, so a caller's own header map comes back changed.
            setCookies(url, additionalHttpHeaders);
            super.loadUrl(url, additionalHttpHeaders);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reload() {
        // Without a network, reload does nothing at all.
        if (NetUtils.canNetworking(getContext())) {
            String url = getUrl();
            // The literal "null" check rejects a URL that is the string form of null. Because
            // isSystemCore returns true here, super.reload runs only for empty or "null" URLs
            // unless a subclass overrides isSystemCore.
            if (isSystemCore() && !TextUtils.isEmpty(url) && !"null".equals(url)) {
                // Reloading through loadUrl reapplies the header processing that super.reload
                // would skip.
                loadUrl(url);
            } else {
                super.reload();
            }
        }
    }

    /**
     * 配置文件提供者的 authority
     */
    public static void setAppProviderAuthority(String provideAuthority) {
        FileNameGenerator.setProviderAuthority(provideAuthority);
    }

    protected boolean isActivityContext() {
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) getContext();
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists from API 17, so older devices rely on the isFinishing check alone.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    // 第一次 onResume 不执行 resume js，之后每次 onResume 都通知前端
    @Override
    public void onPause() {
        Utils.d(TAG, "onPause");

        // Set before the engine pauses, so isPause already reports true while super.onPause runs.
        mIsPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        Utils.d(TAG, "onResume");

        // The engine resumes before the flag clears and before any script is sent to the page.
        super.onResume();
        mIsPause = false;

        if (mIsFirstOnResume) {
            mIsFirstOnResume = false;
        } else {
            // Built fresh on each resume, and the check below compares this exact string with what
            // the executor is processing.
            String resumeJsString = MTJavaScriptFactory.createResumeJs();
            // 如果是执行 resume js 也要一并拦截掉
            if (!MTCommandScriptExecutor.isProcessing(resumeJsString)) {
                executeJavascript(resumeJsString);
            }
        }
    }

    public boolean isPause() {
        return mIsPause;
    }

    public String getFileProviderAuthority() {
        // Returns an empty string in this class.
        return "";
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // Enabled or not, every call on a core other than the system core is ignored with a
        // warning.
        if (isSystemCore()) {
            super.setLayerType(layerType, paint);
        } else {
            Utils.w(TAG, "X5 CORE can not call webview.setLayerType(). Ignore this invoke.");
        }
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        // Disabling always passes through, while enabling is honored only on the system core.
        if (isSystemCore() || !enabled) {
            super.setDrawingCacheEnabled(enabled);
        } else {
            Utils.w(TAG, "X5 CORE can not call webview.setDrawingCacheEnabled(true). Ignore this invoke.");
        }
    }

    @Deprecated
    public static void setCookiesGenerator(CookiesSetter cookiesSetter) {
// no op, unused
    }

    @Deprecated
    public void setUseCompatibleMode(boolean useCompatibleMode) {
// no op, unused
    }

    public String getWebLanguage() {
        return Utils.getHttpLangParam();
    }

    @Override
    public void destroy() {
        Utils.d(TAG, "destroy");
        // The share script is released first, then the view leaves its parent, then the executor
        // is cleared. super.destroy runs last, so the view is detached before the engine is
        // destroyed.
        MTCommandSharePhotoScript.release();
// 防止系统 webview 造成内存泄露问题
        releaseSystemCoreLeak();
        mJavascriptExecutor.clear();
        super.destroy();
    }

    protected void releaseSystemCoreLeak() {
        try {
            // Child removal and detaching from the parent run for every core, and only the
            // accessibility cleanup below depends on isSystemCore.
            removeAllViews();
            final ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            if (!isSystemCore()) {/* 非系统内核不需要处理内存泄露问题 */
                return;
            }
            final AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Reads a private field by reflection. A missing field throws, and the catch below
            // logs it without stopping destroy.
            final Field field = manager.getClass().getDeclaredField("mAccessibilityStateChangeListeners");
            if (field != null) {
                field.setAccessible(true);
                final Object object = field.get(manager);
                if (object != null) {
                    // Both List and Map field types are cleared, and any other type is left alone.
                    if (object instanceof List) {
                        ((List) object).clear();
                    } else if (object instanceof Map) {
                        ((Map) object).clear();
                    }
                }
            }
        } catch (Exception e) {
            Utils.w(TAG, "releaseSystemCoreLeak interrupt\n" + e.toString());
        }
    }

    public String getWebCoreDes() {
        // Used only in the init log line here.
        return "SYSTEM";
    }

    public boolean isSystemCore() {
        // Fixed to true here, and it selects the branches in initWebSettings, reload,
        // setLayerType, setDrawingCacheEnabled and releaseSystemCoreLeak.
        return true;
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // Only logs the script and forwards it unchanged, without checking
        // evaluateJavascriptEnable.
        Utils.d(CommonWebView.TAG, "script " + script);

        super.evaluateJavascript(script, resultCallback);
    }
}
