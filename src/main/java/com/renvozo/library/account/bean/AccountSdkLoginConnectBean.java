/*
 * Holds the tokens, ids and account data of a login connection as a plain bean that Gson maps from
 * JSON. Every field has a getter and setter. The only logic is a short toString.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountSdkLoginConnectBean extends AccountSdkBaseBean {

    private String platform;
    private String suggested_info_ex;
    private String user_ex;
    private String access_token;
    /**
     * The annotation fixes the JSON key as uid even if the field is later renamed; uid is a String
     * here, unlike the long uid in the login success bean.
     */
    @SerializedName("uid")
    private String uid;
    /**
     * A primitive long, so a missing JSON key leaves 0 rather than null; callers cannot tell an
     * absent expiry from a zero one.
     */
    private long expires_at;
    /**
     * Like the other primitive fields, this stays 0 when the key is absent.
     */
    private int is_register;
    private String refresh_token;
    private long refresh_expires_at;
    /**
     * With no annotation, Gson's default naming reads this list from a JSON key spelled
     * moduleClients; the success bean instead reads module clients from a map under
     * module_client_token.
     */
    private List<AccountModuleClientBean> moduleClients;
    /**
     * 后台返回的登录token存储时间
     */
    private long refresh_time;
    /**
     * 后台返回的登录时生成的client_id
     */
    private String client_id;
    /**
     * webview登录需要的access token
     */
    private String webview_token;
    /**
     * open access token
     */
    private String open_access_token;

    /**
     * 设备级登录密码
     */
    @SerializedName("device_login_pwd")
    private String deviceLoginPwd;

    /**
     * 设备级登录密码过期时间
     */
    @SerializedName("device_login_pwd_expired_at")
    private String deviceLoginPwdExpiredAt;

    /**
     * An explicit no-arg constructor that Gson can call to create the instance before it fills
     * fields by reflection.
     */
    public AccountSdkLoginConnectBean() {
    }

    @Override
    public String toString() {
        // Prints only access_token, refresh_expires_at and client_id; every other field, including
        // the refresh token and device password, is left out of the text.
        return "AccountSdkLoginConnectBean:{" + "access_token=" + access_token +
                ",refresh_expires_at=" + refresh_expires_at +
                ",client_id=" + client_id + "" + '}';
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public int getIs_register() {
        return is_register;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSuggested_info_ex() {
        return suggested_info_ex;
    }

    public void setSuggested_info_ex(String suggested_info_ex) {
        this.suggested_info_ex = suggested_info_ex;
    }

    public String getUser_ex() {
        return user_ex;
    }

    public void setUser_ex(String user_ex) {
        this.user_ex = user_ex;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<AccountModuleClientBean> getModuleClients() {
        return moduleClients;
    }

    public void setModuleClients(List<AccountModuleClientBean> moduleClients) {
        this.moduleClients = moduleClients;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getWebview_token() {
        return webview_token;
    }

    public void setWebview_token(String webview_token) {
        this.webview_token = webview_token;
    }

    public String getOpen_access_token() {
        return open_access_token;
    }

    public void setOpen_access_token(String open_access_token) {
        this.open_access_token = open_access_token;
    }

    public String getDeviceLoginPwd() {
        return deviceLoginPwd;
    }

    public void setDeviceLoginPwd(String deviceLoginPwd) {
        this.deviceLoginPwd = deviceLoginPwd;
    }

    /**
     * The password expiry is held as a String, while the token expiries are longs, so any time
     * comparison has to parse it first.
     */
    public String getDeviceLoginPwdExpiredAt() {
        return deviceLoginPwdExpiredAt;
    }

    public void setDeviceLoginPwdExpiredAt(String deviceLoginPwdExpiredAt) {
        this.deviceLoginPwdExpiredAt = deviceLoginPwdExpiredAt;
    }
}
