/*
 * Holds the host app's callbacks for the web module in one process-wide instance and relays native
 * results through EventBus. Single callbacks for account, share, custom command, unresolved scheme
 * and JS HTTP proxy are stored by plain setters and read back by getters. Web activity lifecycle
 * callbacks accumulate in a list instead. The static notify methods never touch the stored
 * callbacks; they post the result event types defined by the login, bind phone, share and location
 * commands.
 */
package com.renvozo.mtcpweb.manager;

import com.renvozo.mtcpweb.jsbridge.command.PopupBindPhoneCommand;
import com.renvozo.mtcpweb.jsbridge.command.ShareCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.LocationCommand;
import com.renvozo.mtcpweb.jsbridge.command.common.LoginWebCommand;
import com.renvozo.mtcpweb.manager.callback.AccountCallback;
import com.renvozo.mtcpweb.manager.callback.CustomMTCommandCallback;
import com.renvozo.mtcpweb.manager.callback.ISDKCallback;
import com.renvozo.mtcpweb.manager.callback.MTJsHttpProxyCallback;
import com.renvozo.mtcpweb.manager.callback.ShareCallback;
import com.renvozo.mtcpweb.manager.callback.UnresolvedSchemeCallback;
import com.renvozo.mtcpweb.manager.callback.WebActivityLifecycleCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SDKCallbackManager {
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile SDKCallbackManager mInstance = null;

    public static SDKCallbackManager getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check, made
        // under the lock, stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (SDKCallbackManager.class) {
                if (mInstance == null) {
                    mInstance = new SDKCallbackManager();
                }
            }
        }
        return mInstance;
    }

    private AccountCallback mAccountCallback;
    private ShareCallback mShareCallback;
    private CustomMTCommandCallback mCustomMTCommandCallback;
    private UnresolvedSchemeCallback mUnresolvedSchemeCallback;
    private MTJsHttpProxyCallback mJsHttpProxyCallback;
    /**
     * Callbacks are kept in insertion order, and the same callback can be added twice because add
     * does no duplicate check.
     */
    private List<WebActivityLifecycleCallback> mWebActivityLifecycleCallbackList = new ArrayList<>();

    private SDKCallbackManager() {
    }

    public void setUnresolvedSchemeCallback(UnresolvedSchemeCallback unresolvedSchemeCallback) {
        mUnresolvedSchemeCallback = unresolvedSchemeCallback;
    }

    public UnresolvedSchemeCallback getUnresolvedSchemeCallback() {
        return mUnresolvedSchemeCallback;
    }

    public AccountCallback getAccountCallback() {
        return mAccountCallback;
    }

    public void setAccountCallback(AccountCallback accountCallback) {
        mAccountCallback = accountCallback;
    }

    public ShareCallback getShareCallback() {
        return mShareCallback;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        mShareCallback = shareCallback;
    }

    public CustomMTCommandCallback getCustomMTCommandCallback() {
        return mCustomMTCommandCallback;
    }

    public void setCustomMTCommandCallback(
            CustomMTCommandCallback customMTCommandCallback) {
        mCustomMTCommandCallback = customMTCommandCallback;
    }

    public MTJsHttpProxyCallback getJsHttpProxyCallback() {
        return mJsHttpProxyCallback;
    }

    public void setJsHttpProxyCallback(
            MTJsHttpProxyCallback jsHttpProxyCallback) {
        mJsHttpProxyCallback = jsHttpProxyCallback;
    }

    public void addWebActivityLifecycleCallback(WebActivityLifecycleCallback callback) {
        mWebActivityLifecycleCallbackList.add(callback);
    }

    public List<WebActivityLifecycleCallback> getWebActivityLifecycleCallback() {
        // Returns the live list, not a copy, so changes made by the caller act on the stored
        // callbacks.
        return mWebActivityLifecycleCallbackList;
    }

    /**
     * Only lifecycle callbacks are removed; any other ISDKCallback passed in is ignored. remove
     * drops just the first equal entry.
     */
    public synchronized <T extends ISDKCallback> void removeCallback(T callback) {
        try {
            if (callback instanceof WebActivityLifecycleCallback) {
                mWebActivityLifecycleCallbackList.remove(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearWebActivityLifecycleCallback() {
        mWebActivityLifecycleCallbackList.clear();
    }

    /**
     * Clears the account, share and unresolved scheme callbacks and every lifecycle callback. The
     * custom command and JS HTTP proxy callbacks stay set.
     */
    public void clearAllCallback() {
        setAccountCallback(null);
        setShareCallback(null);
        setUnresolvedSchemeCallback(null);
        mWebActivityLifecycleCallbackList.clear();
    }

    /**
     * 登录结束后,发送事件通知
     */
    public static void loginResultNotify(boolean isSuccess) {
        EventBus.getDefault().post(new LoginWebCommand.LoginResultEvent());
    }

    /**
     * 手机绑定结束后,发送事件通知
     */
    public static void bindMobileResultNotify(boolean isSuccess) {
        EventBus.getDefault().post(new PopupBindPhoneCommand.BindResultEvent(isSuccess));
    }

    /**
     * 分享结果回调，对外开放
     */
    public static void shareResultNotify(boolean isSuccess) {
        // Delegates with the platform "other" when the caller does not know the share channel.
        shareResultNotify(isSuccess, "other");
    }

    /**
     * 分享结果回调，对外开放
     *
     * @param platform 渠道
     */
    public static void shareResultNotify(boolean isSuccess, String platform) {
        EventBus.getDefault().post(new ShareCommand.ShareResultEvent(isSuccess, platform));
    }

    /**
     * 获取定位信息之后的回调
     */
    public static void locationResultEvent(boolean isSuccess, double longitude, double latitude) {
        // The coordinates are passed along with the flag exactly as given, so a caller reporting
        // failure still supplies some longitude and latitude values.
        EventBus.getDefault().post(new LocationCommand.LocationResultEvent(isSuccess, longitude, latitude));
    }
}
