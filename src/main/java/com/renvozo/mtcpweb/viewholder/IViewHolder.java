/*
 * Declares the operations a web page screen expects from its view layer. These include building
 * the root view from an inflater and wiring the chrome client, web view client, listener and click
 * handler into it. The view layer also shows or hides the top bar, title, close button, progress
 * bar and load-failed view, and loads URLs with extra headers into the CommonWebView it exposes.
 * It receives the host's resume, pause, destroy and activity-result events. goBack returns a
 * boolean so the caller can tell whether the view consumed the back action.
 */
package com.renvozo.mtcpweb.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.mtcpweb.AbsWebViewFragment;
import com.renvozo.mtcpweb.entity.WebViewDownloadModel;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.renvozo.webview.listener.CommonWebViewListener;

import java.util.Map;

public interface IViewHolder {

    View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * Receives every callback object at once, together with the top bar flag and custom title, so
     * an implementation can attach them to its web view in one step.
     */
    void init(View.OnClickListener clickListener,
              CommonWebChromeClient commonWebChromeClient,
              CommonWebViewClient commonWebViewClient,
              CommonWebViewListener viewListener,
              boolean needTopBar, String customTopTitle
    );

    void updateRightMenuVisible(boolean visible);

    void showProgressBar(int progress);

    /**
     * The flag tells the implementation whether hiding the progress bar should also reveal the
     * load-failed view.
     */
    void hideProgressBar(boolean isShowLoadFailed);

    void setEnableTopBar(boolean enableTopBar);

    void setEnableScroller(boolean enable);

    void showScrollerText(String text);

    CommonWebView getWebView();

    boolean goBack();

    void loadUrl(String url, Map<String, String> headers);

    void onResume();

    void onPause();

    void destroy();

    void showTitle(String koubeiTitle);

    void showCloseBtn();

    void hideSoftInput(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void clearView();

    void showLoadedFailView();

    void hideLoadFailedView();

    boolean isShowLoadFailedView();

    void initDownloadButton(AbsWebViewFragment fragment, WebViewDownloadModel downloadModel);

    String getTopBarTitle();
}
