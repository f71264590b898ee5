package com.renvozo.mtcpweb.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.mtcpweb.AbsWebViewFragment;
import com.renvozo.mtcpweb.R;
import com.renvozo.mtcpweb.entity.WebViewDownloadModel;
import com.renvozo.mtcpweb.preload.WebViewPreloadManager;
import com.renvozo.mtcpweb.view.ScrollerWebView;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.listener.CommonWebViewListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The online web page's view: top bar (back, close, title, share), progress bar, the pull-down web
 * view (a preloaded one when there is one), the load-failed view and the download button.
 */
public class WebViewHolder implements IViewHolder {
    private View mRoot;
    private View mTopBar;
    private TextView mTitle;
    private View mCloseBtn;
    private View mRightMenu;
    private ProgressBar mProgressBar;
    private ScrollerWebView mScrollerWebView;
    private View mLoadFailedView;
    private View mDownloadButton;
    private CommonWebViewClient mWebViewClient;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        mRoot = inflater.inflate(R.layout.web_webview_fragment, container, false);
        mTopBar = mRoot.findViewById(R.id.rl_web_top_bar);
        mTitle = mRoot.findViewById(R.id.tv_web_top_bar_title);
        mCloseBtn = mRoot.findViewById(R.id.tv_web_top_bar_close);
        mRightMenu = mRoot.findViewById(R.id.tv_web_top_bar_right_menu);
        mProgressBar = mRoot.findViewById(R.id.pb_web_progress);
        mScrollerWebView = mRoot.findViewById(R.id.web_scroller_view);
        mLoadFailedView = mRoot.findViewById(R.id.rl_web_click_refresh);
        mDownloadButton = mRoot.findViewById(R.id.tv_web_download);
        return mRoot;
    }

    /**
     * customTopTitle: the page's first URL (the fragment hands it in); a web view preloaded for it
     * keeps its own clients, forwards to the listener and chrome client given here, and its own
     * web view client tells of the load errors.
     */
    @Override
    public void init(View.OnClickListener clickListener, CommonWebChromeClient commonWebChromeClient,
                     CommonWebViewClient commonWebViewClient, CommonWebViewListener viewListener,
                     boolean needTopBar, String customTopTitle) {
        mRoot.findViewById(R.id.tv_web_top_bar_left_menu).setOnClickListener(clickListener);
        mCloseBtn.setOnClickListener(clickListener);
        mRightMenu.setOnClickListener(clickListener);
        mLoadFailedView.setOnClickListener(clickListener);
        setEnableTopBar(needTopBar);
        mWebViewClient = commonWebViewClient;

        CommonWebView webView = getWebView();
        WebViewPreloadManager preloadManager = WebViewPreloadManager.getInstance();
        if (preloadManager.curWebViewIsPreloaded(customTopTitle)) {
            if (viewListener instanceof AbsWebViewFragment.WebViewListener) {
                preloadManager.setWebViewListener((AbsWebViewFragment.WebViewListener) viewListener, customTopTitle);
            }
            if (commonWebChromeClient instanceof AbsWebViewFragment.WebChromeClient) {
                preloadManager.setWebChromeClient((AbsWebViewFragment.WebChromeClient) commonWebChromeClient, customTopTitle);
            }
            mWebViewClient = preloadManager.getCommonWebViewClient(customTopTitle);
            return;
        }
        if (commonWebChromeClient != null) {
            webView.setWebChromeClient(commonWebChromeClient);
        }
        if (commonWebViewClient != null) {
            webView.setWebViewClient(commonWebViewClient);
        }
        webView.setCommonWebViewListener(viewListener);
    }

    @Override
    public void updateRightMenuVisible(boolean visible) {
        mRightMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgressBar(int progress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(progress);
    }

    /** With isShowLoadFailed the failed view shows when the page's load reported an error. */
    @Override
    public void hideProgressBar(boolean isShowLoadFailed) {
        mProgressBar.setVisibility(View.GONE);
        if (isShowLoadFailed && mWebViewClient != null && mWebViewClient.isReceiveError()) {
            showLoadedFailView();
        }
    }

    @Override
    public void setEnableTopBar(boolean enableTopBar) {
        mTopBar.setVisibility(enableTopBar ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnableScroller(boolean enable) {
        mScrollerWebView.setEnableScroller(enable);
    }

    @Override
    public void showScrollerText(String text) {
        mScrollerWebView.setText(text);
    }

    @Override
    public CommonWebView getWebView() {
        return mScrollerWebView == null ? null : mScrollerWebView.getWebView();
    }

    @Override
    public boolean goBack() {
        CommonWebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** Without headers of its own the page still gets the safe-domain headers. */
    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        CommonWebView webView = getWebView();
        if (webView != null) {
            webView.request(url, headers == null ? new HashMap<String, String>() : headers);
        }
    }

    @Override
    public void onResume() {
        CommonWebView webView = getWebView();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        CommonWebView webView = getWebView();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void destroy() {
        CommonWebView webView = getWebView();
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }

    @Override
    public void showTitle(String title) {
        mTitle.setText(title == null ? "" : title);
    }

    /** The close button shows once the page has history, so the user can leave in one step. */
    @Override
    public void showCloseBtn() {
        CommonWebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            mCloseBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CommonWebView webView = getWebView();
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void clearView() {
        CommonWebView webView = getWebView();
        if (webView != null) {
            webView.clearWebpage();
        }
    }

    @Override
    public void showLoadedFailView() {
        mLoadFailedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadFailedView() {
        mLoadFailedView.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowLoadFailedView() {
        return mLoadFailedView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void initDownloadButton(AbsWebViewFragment fragment, final WebViewDownloadModel downloadModel) {
        if (downloadModel == null || TextUtils.isEmpty(downloadModel.getDownloadUrl())) {
            mDownloadButton.setVisibility(View.GONE);
            return;
        }
        mDownloadButton.setVisibility(View.VISIBLE);
        mDownloadButton.setOnClickListener(v -> DownloadHelper.downloadApk(downloadModel.getDownloadUrl(), null));
    }

    @Override
    public String getTopBarTitle() {
        return mTitle.getText().toString();
    }
}
