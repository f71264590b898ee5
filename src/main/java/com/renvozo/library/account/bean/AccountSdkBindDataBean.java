/*
 * Serializable holder for third-party bind data: the login data string, the platform name, and a
 * flag that logging in should follow a finished bind.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

public class AccountSdkBindDataBean implements Serializable {

    private String loginData;

    private String platform;
    /**
     * 第三方绑定完成直接登录
     */
    private boolean loginOnFinish;

    public String getLoginData() {
        return loginData;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * The flag is false until this setter sets it.
     */
    public void setLoginOnFinish(boolean loginOnFinish) {
        this.loginOnFinish = loginOnFinish;
    }

    public boolean isLoginOnFinish() {
        return loginOnFinish;
    }
}
