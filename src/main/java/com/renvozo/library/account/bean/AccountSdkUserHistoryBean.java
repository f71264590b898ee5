/*
 * Gson-mapped record of one recently logged-in account, holding its identity, contact details, VIP
 * info, device password and login methods. Fields with @SerializedName are read and written under
 * those JSON keys. The transient refresh and display flags are skipped by Gson and live only in
 * memory. Equality and hashing use only uid, so records for the same account match in lists and
 * sets even when their other fields differ.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 用来接收查询最近登陆账号结果
 */

public class AccountSdkUserHistoryBean extends AccountSdkBaseBean {

    // 是否展示在最近登陆账号上，默认展示
    @SerializedName("showInRecent")
    private boolean showInRecent = true;

    @SerializedName("uid")
    private String uid;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("screen_name")
    private String screen_name;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("one_click")
    private String one_click;

    @SerializedName("platform")
    private String platform;

    /**
     * Starts as an empty AccountVipBean rather than null when the bean is built with new;
     * setVip(null) can still make it null.
     */
    @SerializedName("vip")
    private AccountVipBean vip = new AccountVipBean();

    //是否刷新手机号
    private transient boolean refreshPhone;

    //是否刷新Vip
    private transient boolean refreshVip;

    @SerializedName("phone_cc")
    private String phone_cc;

    @SerializedName("devicePassword")
    private String devicePassword;

    private String loginHistory;

    /**
     * Defaults to true and gates getDevicePassword(): while it is false, the stored password stays
     * in place but the one-argument check hides it.
     */
    @SerializedName("devicePasswordEnable")
    private boolean devicePasswordEnable = true;

    @SerializedName("method_list")
    private List<LoginMethodBean> loginMethodList;

    //是否需要显示登录方式的列表
    private transient boolean showLoginMethodList;

    public String getOne_click() {
        return one_click;
    }

    public void setOne_click(String one_click) {
        this.one_click = one_click;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_cc() {
        return phone_cc;
    }

    public void setPhone_cc(String phone_cc) {
        this.phone_cc = phone_cc;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Always applies the enabled check.
     */
    public String getDevicePassword() {
        return getDevicePassword(true);
    }

    /**
     * With needCheckEnabled false, returns the stored value whatever the flag says. For example,
     * when the password is set and devicePasswordEnable is false, passing true gives null and
     * passing false gives the stored string.
     */
    public String getDevicePassword(boolean needCheckEnabled) {
        if (needCheckEnabled && !devicePasswordEnable) {
            return null;
        } else {
            return devicePassword;
        }
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public boolean isShowInRecent() {
        return showInRecent;
    }

    public void setShowInRecent(boolean showInRecent) {
        this.showInRecent = showInRecent;
    }

    public AccountVipBean getVip() {
        return vip;
    }

    public void setVip(AccountVipBean vip) {
        this.vip = vip;
    }

    public boolean isRefreshPhone() {
        return refreshPhone;
    }

    public void setRefreshPhone(boolean refreshPhone) {
        this.refreshPhone = refreshPhone;
    }

    public boolean isRefreshDevicePassword() {
        return refreshDevicePassword;
    }

    public void setRefreshDevicePassword(boolean refreshDevicePassword) {
        this.refreshDevicePassword = refreshDevicePassword;
    }

    //是否刷新设备密码
    private transient boolean refreshDevicePassword;

    public boolean isRefreshVip() {
        return refreshVip;
    }

    public void setRefreshVip(boolean refreshVip) {
        this.refreshVip = refreshVip;
    }

    public String getLoginHistory() {
        return loginHistory;
    }

    public void setLoginHistory(String loginHistory) {
        this.loginHistory = loginHistory;
    }

    public List<LoginMethodBean> getLoginMethodList() {
        return loginMethodList;
    }

    public void setLoginMethodList(List<LoginMethodBean> loginMethodList) {
        this.loginMethodList = loginMethodList;
    }

    public boolean isShowLoginMethodList() {
        return showLoginMethodList;
    }

    public void setShowLoginMethodList(boolean showLoginMethodList) {
        this.showLoginMethodList = showLoginMethodList;
    }

    public void setDevicePasswordEnable(boolean devicePasswordEnable) {
        this.devicePasswordEnable = devicePasswordEnable;
    }

    public boolean isDevicePasswordEnable() {
        return devicePasswordEnable;
    }

    /**
     * Compares uid only, using TextUtils.equals, so two records that both have a null uid are
     * equal. instanceof also lets subclass instances match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountSdkUserHistoryBean)) {
            return false;
        }
        AccountSdkUserHistoryBean that = (AccountSdkUserHistoryBean) o;
        return TextUtils.equals(this.uid, that.uid);
    }

    /**
     * Agrees with equals: a null uid hashes to 0, and otherwise the uid's own hash is used.
     */
    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

    /**
     * Lists every field declared in this class, including transient ones but not inherited ones,
     * only while logging is not NONE; otherwise it falls back to the superclass toString.
     * getDeclaredFields gives no fixed order. setAccessible is needed because the fields are
     * private.
     */
    @Override
    public String toString() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            final StringBuilder builder = new StringBuilder();
            builder.append("***** AccountSdkUserHistoryBean *****").append("\n");
            for (final Field field : getClass().getDeclaredFields()) {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                try {
                    // If get throws, the field's name and colon are already appended, and the loop
                    // continues with the next field.
                    builder.append(field.getName()).append(":").append(field.get(this)).append(";\n");
                } catch (final IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return builder.toString();
        }

        return super.toString();
    }
}
