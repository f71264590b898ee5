/*
 * Hosts a web page in a fragment whose layout comes from a subclass-supplied view holder, and
 * routes page events, JavaScript bridge commands and top bar clicks through shared navigation
 * state. onCreate reads launch parameters from the "param" argument and closes itself when they
 * are absent. onCreateView builds the holder, wires the chrome client and listener, and calls
 * requestURL, which marks each URL as shareable and downloadable before loadUrl hands it to the
 * holder. mCurUrl, mSequencesUrl and mRequestAnalyzeUrlMap record visited URLs; back navigation
 * trims that record and download checks consult it. Back and close clicks first look for events a
 * page registered for its URL, then fall back to history navigation or closing the fragment.
 */
package com.renvozo.mtcpweb;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renvozo.library.util.net.NetUtils;
import com.renvozo.mtcpweb.entity.AdvertiseWebModel;
import com.renvozo.mtcpweb.entity.URLBean;
import com.renvozo.mtcpweb.entity.WebViewDownloadModel;
import com.renvozo.mtcpweb.jsbridge.JsBridgeWorker;
import com.renvozo.mtcpweb.jsbridge.OnJsExecuteListener;
import com.renvozo.mtcpweb.jsbridge.generator.CommonScriptFactory;
import com.renvozo.mtcpweb.manager.SDKCaller;
import com.renvozo.mtcpweb.manager.callback.AdvertiseWebCallback;
import com.renvozo.mtcpweb.preload.WebViewPreloadManager;
import com.renvozo.mtcpweb.share.IWebShareWorker;
import com.renvozo.mtcpweb.share.OnJsShareListener;
import com.renvozo.mtcpweb.share.ShareParams;
import com.renvozo.mtcpweb.util.BaseUIOption;
import com.renvozo.finance.utils.ContextUtils;
import com.renvozo.mtcpweb.util.PermissionUtil;
import com.renvozo.mtcpweb.util.ProgressDialogUtil;
import com.renvozo.mtcpweb.util.SimpleWebListener;
import com.renvozo.mtcpweb.util.T;
import com.renvozo.mtcpweb.util.WebLogger;
import com.renvozo.mtcpweb.util.WebURLUtils;
import com.renvozo.mtcpweb.view.tip.WebTipWorker;
import com.renvozo.mtcpweb.viewholder.IViewHolder;
import com.renvozo.schemetransfer.MTSchemeTransfer;
import com.renvozo.webview.core.CommonCookieManager;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面的fragment，子类根据需求自行实现相应布局
 */
public abstract class AbsWebViewFragment extends Fragment implements View.OnClickListener, AdvertiseWebCallback {

    public static final String TAG = "WebviewFragment";
    private static final String KEY_ACCESS_TOKEN = "Access-Token";
    private static final String KEY_MP_COMMON = "mp-common";
    private static final String KEY_MP_TRANS = "mp-trans";
    public static final String FRAGMENT_TAG = AbsWebViewFragment.class.getName();
    /**
     * Taken from the launch params in onCreate; when present, its download model feeds the
     * download button set up in onCreateView.
     */
    private AdvertiseWebModel advertiseWebModel;
    private WebViewDownloadModel webViewDownloadModel;
    /**
     * Created only when the initial URL has a host, so every use checks for null; it runs bridge
     * commands and also receives activity results, new intents and back presses.
     */
    private JsBridgeWorker mJsBridgeWorker;
    /**
     * Obtained from WebConfig in onCreate; when it is null, share requests from the page are
     * dropped.
     */
    private IWebShareWorker mShareWorker;
    /**
     * Replaced on every checked requestURL; the callback holds the fragment only weakly.
     */
    private AnalyzeUrlCallBack mAnalyzeUrlCallBackImpl;

    /**
     * Null until the first requestURL, which is how requestURL detects the first load; afterwards
     * it follows navigation, back presses and download starts.
     */
    private String mCurUrl;
    /**
     * 是否需要检查地址
     */
    private boolean mIsNeedCheckUrl = true;
    /**
     * 是否加载页面成功过
     */
    private boolean mHasLoadPageSuccess = false;
    /**
     * 是否加载完成（无论成功或失败）
     */
    private boolean mHasFinished;
    private WebTipWorker mTipWorker;
    private boolean mIsShowMenu = true;
    private boolean mEnableTopBar = true;
    /**
     * Maps each requested URL, or its banned_redirect replacement, to its URLBean so later lookups
     * by mCurUrl can read the share and download flags; a repeated URL overwrites its earlier
     * bean.
     */
    private HashMap<String, URLBean> mRequestAnalyzeUrlMap = new HashMap<>();
    /**
     * Ordered, duplicate-free list of URLs loaded through requestURL; trackToSpecifiedUrl
     * truncates it on back navigation and checkEnableDownload scans it.
     */
    private ArrayList<String> mSequencesUrl = new ArrayList<>();
    /**
     * Page URL to event name, registered by the page through the bridge and matched against the
     * web view's exact current URL on a back click; a later registration for the same URL replaces
     * the earlier one.
     */
    private Map<String, String> mBackEventMap = new LinkedHashMap<>();
    /**
     * Same as mBackEventMap, but consulted when the close button is clicked.
     */
    private Map<String, String> mCloseEventMap = new LinkedHashMap<>();
    /**
     * Set in onCreateView; onResume, onPause and onActivityResult use it without a null check, so
     * they rely on the view having been created.
     */
    private IViewHolder mWebViewHolder;
    private String mTopBarTitle;
    /**
     * Created only after the launch params are read successfully in onCreate; setProgress does
     * nothing while it is null.
     */
    private WebChromeClient mWebChromeClient;

    /**
     * 浏览器内核当前是否为全屏状态
     */
    protected boolean mCurrentFullScreen = false;

    private String mTrans2H5Data;
    /**
     * Pending posts, such as the permission dialog's, are removed in onDestroy so none run after
     * the fragment is gone.
     */
    private Handler mHandler = new Handler();
    private OnDismissListener mDismissListener;
    /**
     * Also the key used to ask the preload manager whether the current web view was preloaded.
     */
    private String mInitialUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareWorker = WebConfig.getWebShareWorker(this);
        mTipWorker = new WebTipWorker();
        // Without arguments or a "param" entry, control falls through to closeWebFragment, so a
        // fragment launched without LaunchWebParams closes immediately.
        Bundle bundle = getArguments();
        if (bundle != null) {
            LaunchWebParams params = (LaunchWebParams) bundle.getSerializable("param");
            if (params != null) {
                try {
                    mTopBarTitle = params.title;
                    mTrans2H5Data = params.transData;
                    mIsShowMenu = params.showMenu;
                    mEnableTopBar = params.enableTopBar;
                    mIsNeedCheckUrl = params.checkUrl;
                    advertiseWebModel = params.getAdvertiseWebModel();
                    if (advertiseWebModel != null) {
                        webViewDownloadModel = params.getAdvertiseWebModel().getDownloadModel();
                    }

                    this.mInitialUrl = params.url;
                    // Registered before onCreateView asks the preload manager whether the web view
                    // was preloaded for this URL.
                    WebViewPreloadManager.getInstance().setInitialUrl(mInitialUrl);
                    mWebChromeClient = new WebChromeClient();
                    return;
                } catch (Exception e) {
                    // An exception here returns without closing, leaving the fields after the
                    // failing step unset, including possibly mWebChromeClient.
                    e.printStackTrace();
                    return;
                }
            }
        }
        closeWebFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The holder owns the layout and the web view; every later UI and web view call in this
        // class goes through it.
        mWebViewHolder = onCreateViewHolder();
        View view = mWebViewHolder.createView(inflater, container);
        // The WebViewListener routes page start, success, error, downloads and script interception
        // back into this fragment.
        mWebViewHolder.init(this, mWebChromeClient, new CommonWebViewClient(), new WebViewListener(), true, mInitialUrl);
        mWebViewHolder.initDownloadButton(this, webViewDownloadModel);
        mWebViewHolder.showTitle(mTopBarTitle);
        mWebViewHolder.setEnableTopBar(mEnableTopBar);
        mWebViewHolder.updateRightMenuVisible(mIsShowMenu);

        //更新 WebView 设置
        updateWebViewSetting(mWebViewHolder.getWebView());
        //如果使用了webview预加载，则对其进行后处理，避免造成网页显示错乱
        updateWebViewSetting(mWebViewHolder.getWebView(), WebViewPreloadManager.getInstance().curWebViewIsPreloaded(mInitialUrl));

        // A URL without a host, such as the relative "page.html", whose parsed host is null, stops
        // here: no bridge is created and nothing loads, so mJsBridgeWorker stays null for the
        // fragment's lifetime.
        if (TextUtils.isEmpty(mInitialUrl) || TextUtils.isEmpty(Uri.parse(mInitialUrl).getHost())) {
            return view;
        }

        mJsBridgeWorker = new JsBridgeWorker(this, mWebViewHolder.getWebView(), WebConfig.createCommandGenerator());
        mJsBridgeWorker.setJsExecuteListener(mJsExecuteListener);
        mTipWorker.init(view);

        // For the first load of a preloaded URL, loadUrl skips the load itself but the URL is
        // still recorded.
        requestURL(mInitialUrl);
        CommonCookieManager.getInstance().setAcceptThirdPartyCookies(mWebViewHolder.getWebView(), true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The bridge is torn down before the holder destroys the web view it was bound to.
        if (mJsBridgeWorker != null) {
            mJsBridgeWorker.handleActivityDestory();
            mJsBridgeWorker.destroy();
        }
        super.onDestroyView();
        if (mWebViewHolder != null) {
            mWebViewHolder.destroy();
        }
    }

    /**
     * 抽离网址请求，包括网址解析、校验代码
     *
     * @param url
     */
    private void requestURL(final String url) {
        // mCurUrl is null only before the first request, so firstLoad is true at most once;
        // refreshes and page-driven loads see false.
        boolean firstLoad = (mCurUrl == null);
        //直接使用未替换的url替代。
        updateUrl(url);

        //如果预加载，第一个页面loading-bar不显示
        if (!firstLoad || !WebViewPreloadManager.getInstance().curWebViewIsPreloaded(mInitialUrl)) {
            // Progress starts at 10 so the bar appears at once; it is skipped only when both
            // conditions hold: firstLoad true and preloaded true gives !true || !true = false.
            setProgress(10);
        }

        // The offline check comes after updateUrl, so a later refresh retries the same mCurUrl;
        // handleLoadedFail also sets mHasFinished, which refresh requires.
        if (!NetUtils.canNetworking(getActivity())) {
            handleLoadedFail(true/*没有联网的时候，显示重新加载的界面*/);
            return;
        }

        // With checking off, the URL goes straight to loadUrl and is never added to mSequencesUrl
        // or mRequestAnalyzeUrlMap, so download checks find no bean for it.
        if (!mIsNeedCheckUrl) {
            loadUrl(firstLoad, mCurUrl);
            return;
        }
        // 本地直接生成允许分享和下载的解析结果
        mAnalyzeUrlCallBackImpl = new AnalyzeUrlCallBack(this, url, firstLoad);
        URLBean urlBean = new URLBean();
        urlBean.setUrl(url);
        urlBean.setShareable(true);
        urlBean.setDownloadable(true);
        mAnalyzeUrlCallBackImpl.onSucceed(urlBean);
    }

    /**
     * 静态内部类，避免导致内存泄漏。
     */
    private static class AnalyzeUrlCallBack {

        private final String mUrl;
        private final boolean mFirstLoad;
        private final WeakReference<AbsWebViewFragment> fragmentWeakReference;

        public AnalyzeUrlCallBack(AbsWebViewFragment webViewFragment, String url, boolean firstLoad) {
            mUrl = url;
            mFirstLoad = firstLoad;
            fragmentWeakReference = new WeakReference<>(webViewFragment);
        }

        public void onSucceed(URLBean urlBean) {
            // Returns without loading if the fragment is collected, detached or being removed, so
            // nothing reaches a torn-down holder.
            AbsWebViewFragment webViewFragment = fragmentWeakReference.get();
            if (webViewFragment == null || webViewFragment.isDetached()
                    || webViewFragment.isRemoving()) {
                return;
            }
            if (urlBean == null) {
                return;
            }

            // Overwrites the bean's URL with the requested one, so the bean and its map key agree
            // unless a redirect replaces the key.
            urlBean.setUrl(mUrl);
            String todoURL = urlBean.getBanned_redirect();
            boolean shareable = urlBean.isShareable();

            // A non-empty banned_redirect replaces mCurUrl and becomes the map key; for example,
            // requesting A with redirect B stores B with the bean and loads B.
            boolean urlAnalyzeSuccess = !TextUtils.isEmpty(todoURL);
            String analyzeUrl = mUrl;
            if (urlAnalyzeSuccess) {
                webViewFragment.updateUrl(todoURL);
                analyzeUrl = todoURL;
            }
            // The share menu shows only when both the launch option and the bean allow it.
            shareable = webViewFragment.mIsShowMenu ? shareable : false;
            webViewFragment.mWebViewHolder.updateRightMenuVisible(shareable);

            if (webViewFragment.mTipWorker != null) {
                webViewFragment.mTipWorker.handleShowTip(urlBean);
            }

            webViewFragment.mRequestAnalyzeUrlMap.put(analyzeUrl, urlBean);
            // mCurUrl, not mUrl, is appended, so a redirect target is what the visit path records;
            // a URL already present keeps its first position.
            if (!webViewFragment.mSequencesUrl.contains(webViewFragment.mCurUrl)) {
                webViewFragment.mSequencesUrl.add(webViewFragment.mCurUrl);
            }

            webViewFragment.loadUrl(mFirstLoad, webViewFragment.mCurUrl);
        }
    }

    /**
     * 加载网址
     *
     * @param firstLoad
     * @param curUrl
     */
    private void loadUrl(boolean firstLoad, String curUrl) {
        if (!ContextUtils.isContextValid(getContext())) {
            return;
        }
        //预加载的首个页面不再重复加载
        if (firstLoad && WebViewPreloadManager.getInstance().curWebViewIsPreloaded(mInitialUrl)) {
            WebLogger.d(TAG, "loadUrl: 拦截");
            return;
        }
        mWebViewHolder.loadUrl(curUrl, null);
    }

    /**
     * 更新网址，并显示域名
     *
     * @param url
     */
    public void updateUrl(String url) {
        // The only place mCurUrl is assigned; it assumes the holder exists, so callers must run
        // after onCreateView.
        this.mCurUrl = url;

        //显示网址域名
        mWebViewHolder.showScrollerText(WebURLUtils.getHost(url));
    }

    /**
     * 加载Start
     */
    private void handleLoadedStart() {
        //隐藏重新加载的界面
        mWebViewHolder.hideLoadFailedView();
        // Clearing this makes handleRefreshContent ignore refresh taps until the page succeeds or
        // fails.
        mHasFinished = false;
    }

    /**
     * 加载网页成功*
     */
    private void handleLoadedSuccess() {
        // Forced to 100 through the chrome client, which hides the progress bar whatever the
        // engine last reported.
        setProgress(100);
        CommonWebView webView = mWebViewHolder.getWebView();
        WebLogger.d(TAG, "handleLoadedSuccess() called webview: " + webView);
        if (webView != null) {
            WebLogger.d(TAG, "handleLoadedSuccess() called title: " + webView.getTitle());

            mWebViewHolder.showTitle(webView.getTitle());
        }
        mWebViewHolder.showCloseBtn();
        mHasFinished = true;
    }

    /**
     * 加载网页失败
     *
     * @param showFailView 是否需要显示重新加载的界面
     */
    private void handleLoadedFail(boolean showFailView) {
        //页面已分离或 Activity 无效时不处理
        if (isDetached() || isRemoving() || !ContextUtils.isContextValid(getActivity())) {
            return;
        }

        //清空标题
        mWebViewHolder.showTitle("");

        //隐藏loading-bar
        mWebViewHolder.hideProgressBar(false);

        //显示重新加载的界面
        if (showFailView) {
            mWebViewHolder.showLoadedFailView();
        }
        // Failure also counts as finished, so the reload view's click can retry.
        mHasFinished = true;
    }

    /**
     * Reloads mCurUrl through the full request path, including the network check; ignored while a
     * load is still in progress.
     */
    public void handleRefreshContent() {
        if (mHasFinished) {
            requestURL(mCurUrl);
        }
    }

    /**
     * H5客户端匹配地址，是否允许跳转到第三方应用。
     *
     * @param clientBean
     * @param urlTodo
     * @return
     */
    private boolean checkCanJumpOut(URLBean clientBean, String urlTodo) {
        // Returns true for any non-empty target string.
        return !TextUtils.isEmpty(urlTodo);
    }

    @Override
    public void onClick(View v) {
        // Back is handled before the processing check, so it still reaches onBack, which applies
        // its own processing check.
        if (v.getId() == R.id.tv_web_top_bar_left_menu) {
            if (!checkBackClick()) {
                onBack();
            }
            return;
        }

        // Close, share and refresh clicks are ignored while BaseUIOption reports an operation in
        // progress.
        if (BaseUIOption.isProcessing()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tv_web_top_bar_close) {
            if (!checkCloseClick()) {
                closeWebFragment();
            }

        } else if (i == R.id.tv_web_top_bar_right_menu) {//点击分享
            // Sharing needs a current URL and a bridge; the bridge builds the share from the title
            // shown in the top bar.
            if (TextUtils.isEmpty(mCurUrl)) {
                return;
            }
            if (mJsBridgeWorker != null) {
                mJsBridgeWorker.handleShareClick(mWebViewHolder.getTopBarTitle());
            }

        } else if (i == R.id.rl_web_click_refresh) {
            handleRefreshContent();

        }
    }

    /**
     * 设置进度条百分比
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Manual progress goes through the same chrome client mapping as engine progress: values
        // under 10 are drawn as 10, and 100 hides the bar.
        if (mWebChromeClient != null) {
            mWebChromeClient.onProgressChanged(mWebViewHolder.getWebView(), progress);
        }
    }

    private boolean checkEnableDownload(URLBean resultBean, String url) {
        if (getActivity() == null) {
            return false;
        }
        // Missing storage permission shows a dialog and refuses this download; the user has to
        // start it again after granting.
        if (PermissionUtil.lackPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (getActivity() != null) {
                PermissionUtil.showExtenalStoragePerLostDialog(mHandler, getActivity(), getActivity().getSupportFragmentManager());
            } else {
                return false;
            }
            return false;
        }
        boolean enableDownload = false;
        if (resultBean != null) {
            enableDownload = resultBean.isDownloadable();
        } else {
            WebLogger.w(AbsWebViewFragment.class, "onDownloadStart no url analyze result");
        }

        //在一路返回的地址中，是否有选项允许下载。
        if (!enableDownload && mSequencesUrl != null) {
            for (int i = 0; i < mSequencesUrl.size(); i++) {
                String historyUrl = mSequencesUrl.get(i);
                URLBean historyResult = mRequestAnalyzeUrlMap.get(historyUrl);
                if (historyResult != null) {
                    enableDownload = historyResult.isDownloadable();
                    if (enableDownload == true) {
                        break;
                    }
                }
            }
        }
        return enableDownload;
    }

    /**
     * Pauses or resumes the web view as pager visibility changes; skipped before the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mWebViewHolder != null) {
            if (isVisibleToUser) {
                mWebViewHolder.onResume();
            } else {
                mWebViewHolder.onPause();
            }
        }
    }

    /**
     * The same pause and resume handling for fragments shown or hidden by a transaction.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mWebViewHolder != null) {
            if (hidden) {
                mWebViewHolder.onPause();
            } else {
                mWebViewHolder.onResume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebViewHolder.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebViewHolder.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebViewHolder.onActivityResult(requestCode, resultCode, data);
        // Results go to both the holder and the bridge, so either can complete a request it
        // started.
        if (mJsBridgeWorker != null) {
            mJsBridgeWorker.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Clears pending posts and registered page events; the bridge and holder are released
        // earlier, in onDestroyView.
        mHandler.removeCallbacksAndMessages(null);
        mBackEventMap.clear();
        mCloseEventMap.clear();
        super.onDestroy();
    }

    /**
     * Not a Fragment callback; the hosting activity has to forward its intents here for the bridge
     * to see them.
     */
    public void onNewIntent(Intent intent) {
        if (mJsBridgeWorker != null) {
            mJsBridgeWorker.handleActivityNewIntent(intent);
        }
    }

    /**
     * web 界面里点击关闭按钮, 可以被拦截。
     * 需要在页面加载后动态注册链接与事件的关系。
     */
    private boolean checkCloseClick() {
        try {
            CommonWebView webView = mWebViewHolder.getWebView();
            if (webView == null) {
                return false;
            }
            String url = webView.getUrl();
            // The match is on the exact current URL, so a registration whose query or fragment
            // differs does not apply.
            String eventName = mCloseEventMap.get(url);
            if (TextUtils.isEmpty(eventName)) {
                return false;
            }
            // The script passes the event name and whether history can go back; loading it returns
            // true, which skips the default close.
            String script = CommonScriptFactory.createActionEventScript(eventName, webView.canGoBack());
            webView.loadUrl(script);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception falls through to false, so the normal close still happens.
        return false;
    }

    /**
     * web 界面里点击回退按钮, 可以被拦截。
     * 需要在页面加载后动态注册链接与事件的关系。
     */
    public boolean checkBackClick() {
        // In full screen, both this method and onBack return false without acting.
        if (mCurrentFullScreen) {
            return false;
        }
        try {
            CommonWebView webView = mWebViewHolder.getWebView();
            if (webView == null) {
                return false;
            }
            String url = webView.getUrl();
            String eventName = mBackEventMap.get(url);
            if (TextUtils.isEmpty(eventName)) {
                return false;
            }
            String script = CommonScriptFactory.createActionEventScript(eventName, webView.canGoBack());
            webView.loadUrl(script);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 后退，不后退退出Activity
     */
    public boolean onBack() {
        // The return value says whether the press was consumed; an invalid activity counts as
        // consumed so nothing else runs.
        if (!ContextUtils.isContextValid(getActivity())) {
            return true;
        }

        if (mCurrentFullScreen) {
            return false;
        }

        if (BaseUIOption.isProcessing()) {
            WebLogger.d(AbsWebViewFragment.class, "onBack cancel：isProcessing");
            return true;
        }

        // On the failure view, a web view with a URL only hides that view through
        // handleLoadedStart; without one, the fragment closes and false is returned.
        if (mWebViewHolder.isShowLoadFailedView()) {
            CommonWebView webView = mWebViewHolder.getWebView();
            if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                handleLoadedStart();
                return true;
            } else {
                closeWebFragment();
                return false;
            }
        }

        // The bridge gets the first chance at going back, before the holder's own history.
        if (mJsBridgeWorker != null && mJsBridgeWorker.handleWebViewGoBack()) {
            return true;
        }

        // goBack returning false means there is no history, so the fragment closes and still
        // reports the press as consumed.
        if (mWebViewHolder.goBack()) {
            WebLogger.d(AbsWebViewFragment.class, "goBack");

            //返回时，更新标题地址
            handleGoBack(getCurrentUrl());

            handleLoadedStart();
            return true;
        } else {
            closeWebFragment();
            return true;
        }
    }

    /**
     * Syncs mCurUrl, the tip and the visit path to a URL reached by going back; the tip gets null
     * for URLs never loaded through requestURL.
     */
    private void handleGoBack(String url) {
        updateUrl(url);
        if (mTipWorker != null) {
            mTipWorker.handleShowTip(mRequestAnalyzeUrlMap.get(mCurUrl));
        }
        trackToSpecifiedUrl(mCurUrl);
    }

    /**
     * 回退到指定网站
     *
     * @param url
     */
    private void trackToSpecifiedUrl(String url) {
        // Drops every entry after url; for example, [A, B, C] with url B leaves [A, B]. An unknown
        // URL leaves the list unchanged.
        if (mSequencesUrl.size() <= 0) {
            return;
        }
        int index = mSequencesUrl.indexOf(url);
        if (index <= -1) {
            return;
        }
        while (mSequencesUrl.size() > (index + 1)) {
            mSequencesUrl.remove(mSequencesUrl.size() - 1);
        }
    }

    /**
     * Returns null when there is no web view or history item and an empty string if reading
     * history throws; updateUrl accepts either value.
     */
    private String getCurrentUrl() {
        try {
            CommonWebView webView = mWebViewHolder.getWebView();
            if (webView != null) {
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                if (mWebBackForwardList != null) {
                    WebHistoryItem currentItem = mWebBackForwardList.getCurrentItem();
                    if (currentItem != null) {
                        return currentItem.getUrl();
                    }
                }
            }
            return null;
        } catch (Exception e) {
        }
        return "";
    }

    private void closeWebFragment() {
        // Nothing happens, including the dismiss callback, when the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mWebViewHolder != null) {
                mWebViewHolder.hideSoftInput(getActivity());
            }

            // Pops the top entry of the activity's back stack when one exists; otherwise the whole
            // activity finishes.
            if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0){
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }else {
                getActivity().finish();
            }

            if(mDismissListener != null){
                mDismissListener.onDismiss();
            }
        }
    }

    public void setOnDismissListener(OnDismissListener dismissListener){
        this.mDismissListener = dismissListener;
    }

    public void jumpActivityByScheme(Context context, Uri uri) {
        // URIs passing isMTECScheme go to MTSchemeTransfer, and the rest go through
        // jumpOtherAppIntercept; any exception shows the illegal-URL toast instead of propagating.
        if (uri == null || !ContextUtils.isContextValid(context)) {
            return;
        }
        try {
            if (WebURLUtils.isMTECScheme(uri)) {
                MTSchemeTransfer.getInstance().processUri(context, uri);
            } else {
                jumpOtherAppIntercept(context, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            T.showShort(R.string.web_illegal_url);
        }
    }

    @Override
    public void jumpOtherAppIntercept(Context context, Uri uri) {
        // Tries the launcher first, then the SDK's unknown-scheme handler, and only then a plain
        // VIEW intent.
        if (WebLauncher.launchByScheme(context, uri)) {
            return;
        }
        //交由 SDK 处理未知 scheme
        if (SDKCaller.callUnkownScheme(context, uri)) {
            return;
        }
        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
        WebLauncher.startActivity(context, mIntent);
    }

    protected String getInitialUrl() {
        return mInitialUrl;
    }

    public AdvertiseWebModel getAdvertiseWebModel() {
        return advertiseWebModel;
    }

    /**
     * Bridge callbacks that map page commands onto this fragment's UI and navigation.
     */
    private OnJsExecuteListener mJsExecuteListener = new OnJsExecuteListener() {
        @Override
        public void onShotToast(String message) {
            T.showShort(message);
        }

        @Override
        public void onSetLoadingProgress(boolean show, String message) {
            if (show) {
                ProgressDialogUtil.showProgressDlg(getActivity(), message);
            } else {
                ProgressDialogUtil.dismissProgressDlg();
            }
        }

        @Override
        public void onCallOpenShare(String webTitle, String webContent, String webIcon, String webUrl, boolean useDialog, OnJsShareListener onJsShareListener) {
            if (mShareWorker == null) {
                return;
            }
            final ShareParams shareParams = new ShareParams(webUrl, webTitle, webContent, webIcon);
            // useDialog selects which of the two mode values is passed to the share worker.
            if (useDialog) {
                mShareWorker.openShareDialog(0, shareParams, onJsShareListener);
            } else {
                mShareWorker.openShareDialog(2, shareParams, onJsShareListener);
            }
        }

        @Override
        public void onShareEnable(boolean shareable) {
            // The page can change share menu visibility only when the launch option allows a menu
            // at all.
            if (mIsShowMenu) {
                mWebViewHolder.updateRightMenuVisible(shareable);
            }
        }

        @Override
        public void onShareConfig(int mask, String title, String content, String pic, String url, String metadata) {
            if (mJsBridgeWorker != null) {
                mJsBridgeWorker.savePageShareConfig(mask, title, content, pic, url, metadata);
            }
        }

        @Override
        public void onCallWebGoBack() {
            // A page-requested back goes straight to onBack, so registered back events are not
            // triggered.
            onBack();
        }

        @Override
        public void onCallWebClose() {
            closeWebFragment();
        }

        @Override
        public void onWebViewBouncesEnableChanged(boolean bouncesEnable) {
            mWebViewHolder.setEnableScroller(bouncesEnable);
        }

        @Override
        public void onLoadWebPage(String url) {
            // Page-driven loads go through requestURL, so they get the network check and are
            // recorded on the visit path.
            requestURL(url);
        }

        @Override
        public void onSetTitleText(String text) {
            mWebViewHolder.showTitle(text);
        }

        @Override
        public void onRegistBackEvent(String url, String eventName) {
            mBackEventMap.put(url, eventName);
        }

        @Override
        public void onRegistCloseEvent(String url, String eventName) {
            mCloseEventMap.put(url, eventName);
        }

        @Override
        public void onSetScrollerText(String text) {
        }

        @Override
        public void onSetPullRefreshState(int action) {
        }
    };

    /**
     * Subclass hooks, called after the fragment's own handling of page start, success and error.
     */
    protected void onLoadPageSuccess(WebView webView, String url) {

    }

    protected void onLoadPageStarted(WebView view, String url, Bitmap favicon) {
    }

    protected void onLoadPageError(WebView view, int errorCode, String description, String failingUrl) {

    }

    /**
     * Return true to consume a script URI before the bridge sees it.
     */
    protected boolean onPreExecuteScript(CommonWebView webView, Uri uri) {
        return false;
    }

    /**
     * 更新 WebView 设置，可以重写做一些配置
     *
     * @param mWebView
     */
    public void updateWebViewSetting(CommonWebView mWebView) {
    }

    /**
     * Called right after the one-argument overload, with whether the web view was preloaded for
     * the initial URL.
     */
    public void updateWebViewSetting(CommonWebView webView, boolean curWebViewIsPreloaded) {

    }

    public abstract IViewHolder onCreateViewHolder();

    public class WebViewListener extends SimpleWebListener {
        @Override
        public boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Resyncs mCurUrl from web view history and trims the visit path before looking up
            // permissions.
            updateUrl(getCurrentUrl());
            trackToSpecifiedUrl(mCurUrl);
            URLBean resultBean = mRequestAnalyzeUrlMap.get(mCurUrl);
            boolean enableDownload = checkEnableDownload(resultBean, url);
            // Returning true interrupts the download, so it is blocked whenever downloading is not
            // allowed.
            return !enableDownload;
        }

        /**
         * @param view
         * @param uri
         * @return 是否拦截脚本执行
         */
        @Override
        public boolean onInterruptExecuteScript(CommonWebView view, Uri uri) {
            // With no URI or no current URL the script is interrupted; otherwise the subclass hook
            // runs first, then the bridge, and false lets the script run.
            if (uri != null && !TextUtils.isEmpty(mCurUrl)) {
                if (onPreExecuteScript(view, uri)) {
                    return true;
                }
                return mJsBridgeWorker != null && mJsBridgeWorker.execute(mCurUrl, uri);
            }
            return true;
        }

        @Override
        public boolean onExecuteUnKnownScheme(CommonWebView view, final Uri uri) {
            URLBean resultBean = mRequestAnalyzeUrlMap.get(mCurUrl);
            // Any non-empty URI passes; mtcommand URIs go first to SDKCaller, and everything else
            // goes to jumpActivityByScheme, after which the scheme is reported as handled.
            boolean canJump = checkCanJumpOut(resultBean, uri.toString());
            if (canJump) {
                if ("mtcommand".equalsIgnoreCase(uri.getScheme())) {
                    boolean canhandle = SDKCaller.callCustomMTCommand(getActivity(), view, uri);
                    if (canhandle) {
                        return true;
                    }
                }
                jumpActivityByScheme(getActivity(), uri);
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            WebLogger.d(TAG, "onPageStarted() called with: webView = [" + webView + "], url = [" + url + "], bitmap = [" + bitmap + "]");
            // The "advertise_first_invalid_callback" URL skips only the base listener; local state
            // still resets.
            if (!"advertise_first_invalid_callback".equals(url)) {
                super.onPageStarted(webView, url, bitmap);
            }
            mHasLoadPageSuccess = false;
            handleLoadedStart();
            onLoadPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageSuccess(WebView webView, String url) {
            WebLogger.d(TAG, "onPageSuccess() called with: webView = [" + webView + "], url = [" + url + "]");
            if (!"advertise_first_invalid_callback".equals(url)) {
                super.onPageSuccess(webView, url);
            }

            //Android 4.2 上在此处理回退后的地址
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                handleGoBack(url);
            }
            mHasLoadPageSuccess = true;
            handleLoadedSuccess();
            onLoadPageSuccess(webView, url);
        }

        /**
         * 加载网页失败的时候的回调
         *
         * @param webView
         * @param errorCode   错误码
         * @param description 错误描述
         * @param failingUrl  失败的url
         */
        @Override
        public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
            WebLogger.d(TAG, "onPageError() called with: webView = [" + webView + "], errorCode = [" + errorCode + "], " +
                    "description = [" + description + "], failingUrl = [" + failingUrl + "]");

            if (!"advertise_first_invalid_callback".equals(failingUrl)) {
                super.onPageError(webView, errorCode, description, failingUrl);
            }

            // Clears the content and records failure without showing the reload view;
            // handleLoadedFail also empties the title and hides the progress bar.
            mWebViewHolder.clearView();
            handleLoadedFail(false);
            onLoadPageError(webView, errorCode, description, failingUrl);
        }
    }

    public class WebChromeClient extends CommonWebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            // Engine progress under 10 is drawn as 10, so 3 shows 10 and 55 shows 55; exactly 100
            // hides the bar, and every update shows the close button.
            int progress = (Math.max(i, 10));
            mWebViewHolder.showCloseBtn();
            if (i == 100) {
                mWebViewHolder.hideProgressBar(true);
            } else {
                mWebViewHolder.showProgressBar(progress);
            }
        }

        /**
         * 接收通过title标签回传的网页标题
         *
         * @param webview
         * @param title
         */
        @Override
        public void onReceivedTitle(WebView webview, String title) {
            super.onReceivedTitle(webview, title);
            // The title is updated here only when the device model string matches and the web view
            // uses the system core; otherwise titles come from handleLoadedSuccess.
            if (Build.MODEL.contains("OPPO") && ((CommonWebView) webview).isSystemCore()
                    && !TextUtils.isEmpty(title)
                    && mWebViewHolder != null) {
                mWebViewHolder.showTitle(title);
            }
        }

        @Override
        public void onWebViewRequestFullScreen(boolean fullScreen) {
            // Full screen hides the top bar and makes back handling return false.
            mCurrentFullScreen = fullScreen;
            if (mWebViewHolder != null) {
                mWebViewHolder.setEnableTopBar(!fullScreen);
            }
        }
    }

    public interface OnDismissListener{
        void onDismiss();
    }
}
