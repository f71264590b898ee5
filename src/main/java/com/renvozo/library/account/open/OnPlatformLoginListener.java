package com.renvozo.library.account.open;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.webview.core.CommonWebView;

/**
 * Every method has an empty default body, so subclasses override only the hooks they need.
 */
public abstract class OnPlatformLoginListener {
    /**
     * 发起三方登录
     *
     * @param activity    当前上下文
     * @param webView     web容器
     * @param platform    三方平台
     * @param requestCode 请求标识
     */
    public void onPlatformLogin(FragmentActivity activity, CommonWebView webView, AccountSdkPlatform platform, int requestCode) {}

    /**
     * 当使用google登录的时候会回调
     *
     * @param activity    当前上下文
     * @param webView     事件所在的WebView
     * @param platform    当前为Google平台
     * @param requestCode 请求标识
     * @param data        登录成功数据
     */
    public void onGoogleActivityResult(FragmentActivity activity, CommonWebView webView, AccountSdkPlatform platform, int requestCode, Intent data) {}

    /**
     * 三方{@link Activity#startActivityForResult(Intent, int)}请求结果回调
     *
     * @param requestCode 请求标识
     * @param resultCode  三方登录结果
     * @param data        登录成功数据
     * @see #onGoogleActivityResult(FragmentActivity, CommonWebView, AccountSdkPlatform, int, Intent)
     */
    public void onPlatformActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * 衔接 {@link Activity#onDestroy}
     * @see #onPlatformLogin(FragmentActivity, CommonWebView, AccountSdkPlatform, int)
     *
     */
    public void onActivityDestroy(Activity activity){}

}
