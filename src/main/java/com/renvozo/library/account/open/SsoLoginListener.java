package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;

/**
 * 应用间的单点跳转自动登录回调的结果
 */
public interface SsoLoginListener {
    /**
     * 登录成功的回调
     *
     * @param loginSuccessBean 登录成功的数据
     */
    void onLoginSuccess(AccountSdkLoginSuccessBean loginSuccessBean);

    /**
     * 登录失败的回调
     *
     * @param code  错误码
     * @param error 错误信息
     */
    void onLoginFailed(int code, String error);
}
