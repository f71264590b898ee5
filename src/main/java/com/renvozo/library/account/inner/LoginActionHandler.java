package com.renvozo.library.account.inner;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformClickInterceptor;

/**
 * 第三方登录 handler
 *
 */

public class LoginActionHandler {
    /**
     * 开始第三方登录
     *
     * @param activity activity
     * @param platform 平台
     * @param callback 回调
     */
    public static void launch(final Activity activity, final AccountSdkPlatform platform, final HandlerCallback callback) {
        // A null interceptor counts as "not intercepted", so the callback runs; a non-null
        // interceptor returning true suppresses the callback entirely.
        OnPlatformClickInterceptor interceptor = MTAccount.getOnPlatformClickInterceptor();
        if (!(interceptor != null && interceptor.intercept(activity, platform))) {
            // A null callback is tolerated and makes the launch a no-op apart from running the
            // interceptor.
            if (callback != null) {
                callback.start();
            }
        }
    }


    /**
     * Implemented by the caller; start() is the only point where third-party login should begin.
     */
    public interface HandlerCallback {
        /**
         * 当点击的第三方登录平台, 不被 MTAcount 或者业务层拦截之后, 被调用. 业务层应该在此处, 开始进行第三方登录
         */
        void start();
    }
}
