package com.renvozo.finance.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.renvozo.finance.StatHelper;
import com.renvozo.finance.jsbridge.MTFDeviceCommand;
import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.WebOnlineFragment;
import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;

public class FinanceWebFragment extends WebOnlineFragment {
    private static final String TAG = FinanceWebFragment.class.getSimpleName();
    public static final String LAUNCH_WEB_PARAM = "param";

    /**
     * The params are stored as a serializable argument under LAUNCH_WEB_PARAM, so a fragment the
     * system recreates gets the same arguments back.
     */
    public static FinanceWebFragment newInstance(LaunchWebParams param) {
        FinanceWebFragment fragment=new FinanceWebFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable(LAUNCH_WEB_PARAM, param);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void updateWebViewSetting(CommonWebView webView) {
        // getActivity() is null while the fragment is detached, and the user-agent setup is
        // skipped then.
        if (getActivity() != null) {
            initUserAgent(getActivity(), webView);
        }
    }

    @Override
    protected boolean onPreExecuteScript(CommonWebView view, Uri uri) {
        boolean isCommand = false;
        if ("mtcommand".equalsIgnoreCase(uri.getScheme())) {

            if ("deviceinfo".equalsIgnoreCase(uri.getHost())) {
                new MTFDeviceCommand(getActivity(), view, uri).handleWork();
                return true;
            }
        }
        // Any other scheme or host, including other mtcommand hosts, falls through to the parent,
        // and the parent's answer is returned.
        isCommand = super.onPreExecuteScript(view, uri);

        return isCommand;
    }



    @Override
    protected void onLoadPageStarted(WebView webView, String s, Bitmap bitmap) {
        StatHelper.logH5LoadStart(webView, s);
    }

    @Override
    protected void onLoadPageError(WebView webView, int i, String s, String s1) {
        // Only the view and the last string argument go to StatHelper.
        StatHelper.logH5LoadError(webView, s1);
    }

    @Override
    protected void onLoadPageSuccess(WebView webView, String s) {
        StatHelper.logH5LoadSucceed(webView,s);
    }

    private void initUserAgent(Context mContext, CommonWebView mWebView) {
    }
}
