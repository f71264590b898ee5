/*
 * Holds one cached preload WebView together with its usage flags, a weak reference to the owning
 * Activity, three internal callback objects and a usage counter. Callers bracket each use with
 * increaseCount and decreaseCount and check isCountZero to see whether any use is still open.
 * destroy releases the WebView and the callbacks and clears their fields. The two flags and the
 * counter are plain state that only the setters change; nothing here keeps them in step with each
 * other.
 */
package com.renvozo.mtcpweb.entity;

import android.app.Activity;

import com.renvozo.mtcpweb.preload.callback.AdvertiseCommonWebViewClient;
import com.renvozo.mtcpweb.preload.callback.AdvertiseWebChromeClient;
import com.renvozo.mtcpweb.preload.callback.AdvertiseWebViewListener;
import com.renvozo.mtcpweb.view.SDKWebView;

import java.lang.ref.WeakReference;

/**
 * H5 预加载缓存实体
 *
 */
public class H5UrlToPreloadWebViewBean {
    /**
     * H5首页内容预加载
     *
     * 缓存 Webview
     */
    private SDKWebView mWebview;

    /**缓存是否已使用中*/
    private boolean mCurWebViewIsUsed;

    /**是否是预加载*/
    private boolean mHasPreload;

    /**所属 Activity 的弱引用*/
    private WeakReference<Activity> mActivityWeakRef;

    /**如果在App级别设置了listener，最后会调用到此内部listener*/
    private AdvertiseWebViewListener mAdvertiseWebViewListener;

    /**如果在App级别设置了WebChromeClient，最后会调用到此内部client*/
    private AdvertiseWebChromeClient mAdvertiseWebChromeClient;

    /**如果在App级别设置了WebViewClient，最后会调用到此内部client*/
    private AdvertiseCommonWebViewClient mAdvertiseCommonWebViewClient;

    /**
     * Counter of open uses; volatile makes each write visible to other threads. Nothing bounds it,
     * so a decrease without a matching increase leaves it at -1 and isCountZero stays false until
     * another increase.
     */
    private volatile int mCount = 0;


    /**
     * Leaves every reference null and both flags false; destroy tolerates that because each
     * release is null-checked.
     */
    public H5UrlToPreloadWebViewBean() {
    }

    /**
     * Only the WebView and the in-use flag are set; mHasPreload stays false and the Activity and
     * callbacks stay null until their setters run.
     */
    public H5UrlToPreloadWebViewBean(SDKWebView mWebview, boolean curWebViewIsUsed) {
        this.mWebview = mWebview;
        this.mCurWebViewIsUsed = curWebViewIsUsed;
        mCount = 0;
    }

    public SDKWebView getWebview() {
        return mWebview;
    }

    public void setWebview(SDKWebView webview) {
        this.mWebview = webview;
    }

    public boolean isCurWebViewIsUsed() {
        return mCurWebViewIsUsed;
    }

    public void setCurWebViewIsUsed(boolean curWebViewIsUsed) {
        this.mCurWebViewIsUsed = curWebViewIsUsed;
    }

    public boolean isHasPreload() {
        return mHasPreload;
    }

    public void setHasPreload(boolean hasPreload) {
        this.mHasPreload = hasPreload;
    }

    public WeakReference<Activity> getActivityWeakRef() {
        return mActivityWeakRef;
    }

    public void setActivityWeakRef(WeakReference<Activity> activityWeakRef) {
        this.mActivityWeakRef = activityWeakRef;
    }

    public AdvertiseWebViewListener getAdvertiseWebViewListener() {
        return mAdvertiseWebViewListener;
    }

    public void setAdvertiseWebViewListener(AdvertiseWebViewListener advertiseWebViewListener) {
        this.mAdvertiseWebViewListener = advertiseWebViewListener;
    }

    public AdvertiseWebChromeClient getAdvertiseWebChromeClient() {
        return mAdvertiseWebChromeClient;
    }

    public void setAdvertiseWebChromeClient(AdvertiseWebChromeClient advertiseWebChromeClient) {
        this.mAdvertiseWebChromeClient = advertiseWebChromeClient;
    }

    public AdvertiseCommonWebViewClient getAdvertiseCommonWebViewClient() {
        return mAdvertiseCommonWebViewClient;
    }

    public void setAdvertiseCommonWebViewClient(AdvertiseCommonWebViewClient advertiseCommonWebViewClient) {
        this.mAdvertiseCommonWebViewClient = advertiseCommonWebViewClient;
    }

    /**
     * True only when increases and decreases balance, e.g. two increases followed by two decreases
     * gives 0 and returns true.
     */
    public boolean isCountZero() {
        return mCount == 0;
    }

    public void increaseCount() {
        mCount++;
    }

    public void decreaseCount() {
        mCount--;
    }

    /**
     * Each resource is released and its field set to null, so a second call does nothing. The
     * Activity is not touched, only the reference to it is dropped. The flags and the counter keep
     * their values after destroy.
     */
    public void destroy() {
        if (mWebview != null) {
            mWebview.destroy();
            mWebview = null;
        }

        if (mActivityWeakRef != null) {
            mActivityWeakRef = null;
        }

        if (mAdvertiseWebViewListener != null) {
            mAdvertiseWebViewListener.destroy();
            mAdvertiseWebViewListener = null;
        }

        if (mAdvertiseWebChromeClient != null) {
            mAdvertiseWebChromeClient.destroy();
            mAdvertiseWebChromeClient = null;
        }

        if (mAdvertiseCommonWebViewClient != null) {
            mAdvertiseCommonWebViewClient.destroy();
            mAdvertiseCommonWebViewClient = null;
        }
    }

    @Override
    public String toString() {
        // Prints every field, including the counter, through the members' own toString.
        return "H5UrlToPreloadWebViewBean{" +
                "mWebview=" + mWebview +
                ", mCurWebViewIsUsed=" + mCurWebViewIsUsed +
                ", mHasPreload=" + mHasPreload +
                ", mActivityWeakRef=" + mActivityWeakRef +
                ", mAdvertiseWebViewListener=" + mAdvertiseWebViewListener +
                ", mAdvertiseWebChromeClient=" + mAdvertiseWebChromeClient +
                ", mAdvertiseCommonWebViewClient=" + mAdvertiseCommonWebViewClient +
                ", mCount=" + mCount +
                '}';
    }
}
