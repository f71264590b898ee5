/*
 * Holds the options for one login request: UI mode, starting scene, callback, phone arguments,
 * extra login data and dialog subtitle. Most setters return the builder so calls can be chained,
 * and getters read the values back. The class is Serializable, but the callback and phone fields
 * are transient, so a copy that went through Java serialization comes back with both of them null.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

import java.io.Serializable;

/**
 * 登录器对象, new 有多个重载构造方法，请按需创建登录器.
 */
public class LoginBuilder implements Serializable {
    private UI ui;
    /**
     * Starts at ALL, so a builder that never calls setDefaultScene still has a non-null scene.
     */
    private DefaultLoginScene loginScene = DefaultLoginScene.ALL;
    /**
     * Transient because a callback is a live object, so it must be set again on any deserialized
     * copy.
     */
    private transient OnMTAccountLoginCallback mCallBack;
    private transient AccountSdkPhoneExtra phone;
    private AccountSdkLoginDataBean extraLoginData;
    private String dialogSubTitle = null;

    /**
     * 全屏显示
     */
    public LoginBuilder() {
        this.ui = UI.FULL_SCREEN;
    }

    /**
     * A null argument falls back to FULL_SCREEN, the same mode the no-argument constructor uses.
     */
    public LoginBuilder(final UI ui) {
        if (ui == null) {
            this.ui = UI.FULL_SCREEN;
        } else {
            this.ui = ui;
        }
    }

    /**
     * 【非强制】传入默认进入的页面参数，如 ChooseLoginWay
     */
    public LoginBuilder setDefaultScene(DefaultLoginScene loginScene) {
        // No null fallback here, so passing null makes getLoginScene return null.
        this.loginScene = loginScene;
        return this;
    }

    /**
     * 传递登录回调接口
     */
    public LoginBuilder setLoginCallBack(OnMTAccountLoginCallback callBack) {
        mCallBack = callBack;
        return this;
    }

    /**
     * 手机号相关参数，如国际区号等内容
     */
    public LoginBuilder setArgument(AccountSdkPhoneExtra phone) {
        this.phone = phone;
        return this;
    }

    @Deprecated
    public LoginBuilder setExtraLoginData(AccountSdkLoginDataBean extraLoginData) {
        this.extraLoginData = extraLoginData;
        return this;
    }

    public OnMTAccountLoginCallback getCallBack() {
        return mCallBack;
    }

    public AccountSdkLoginDataBean getExtraLoginData() {
        return extraLoginData;
    }

    public DefaultLoginScene getLoginScene() {
        return loginScene;
    }

    public UI getUi() {
        return ui;
    }

    /**
     * Unlike the constructor, this stores null as given, and it returns nothing, so it cannot be
     * chained.
     */
    public void setUi(final UI ui) {
        this.ui = ui;
    }

    public void setLoginScene(DefaultLoginScene loginScene) {
        this.loginScene = loginScene;
    }

    public AccountSdkPhoneExtra getPhone() {
        return phone;
    }

    public String getDialogSubTitle() {
        return dialogSubTitle;
    }

    /**
     * 弹窗副标题
     */
    public LoginBuilder setDialogSubTitle(String dialogSubTitle) {
        this.dialogSubTitle = dialogSubTitle;
        return this;
    }
}
