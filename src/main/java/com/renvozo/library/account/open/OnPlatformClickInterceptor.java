package com.renvozo.library.account.open;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkPlatform;

/**
 * Returning true skips the SDK's own login for the tapped platform, and the caller must then start
 * authorization itself.
 */
public interface OnPlatformClickInterceptor {
    /**
     * 第三方Icon 点击拦截
     * @param activity 当前上下文的Activity
     * @param mPlatform 当前点击的第三方
     * @return true 拦截（调用方需自己发起登录授权）, false 不拦截继续普通流程
     */
    boolean intercept(Activity activity, AccountSdkPlatform mPlatform);
}
