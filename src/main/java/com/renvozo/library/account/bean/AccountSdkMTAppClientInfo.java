/*
 * Collects client-side parameters for a login request into a Gson-mapped bean: screen metrics,
 * supported capabilities, device, network and locale details, app and SDK versions, client
 * credentials, tokens and account lists. Every field has a getter and setter, and nothing is
 * computed here. Callers fill the fields before serialization. Under Gson's default naming the
 * field names become the JSON keys, except accountUUID, which is written under mt_g.
 */
package com.renvozo.library.account.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 发送到后台登录接口的客户端参数
 */

public class AccountSdkMTAppClientInfo extends AccountSdkBaseBean {
    /**
     * 移动端上报状态栏高度
     */
    private int status_bar_height;
    /**
     * 移动端上报的标题栏高度
     */
    private int title_bar_height;
    /**
     * 移动端登录支持能力类型
     */
    private JsonObject client_supports;

    /**
     * 过期时间
     */
    private long expires_at;

    /**
     * 客户端的设备名称
     */
    private String device_name;

    /**
     * 客户端登录的账号信息
     */
    private JsonArray client_login_history;

    /**
     * 客户端记录的切换账号列表
     */
    private JsonArray client_switch_account_list;

    /**
     * 刷新Token过期时间
     */
    private long refresh_expires_at;

    /**
     * 刷新用的Token
     */
    private String refresh_token;

    /**
     * 登录成功后得到的Token
     */
    private String access_token;

    /**
     * 请求接口里面的clientId
     */
    private String client_id;

    /**
     * 请求接口里面的clientSecret
     */
    private String client_secret;

    /**
     * 请求接口里面的channelId
     */
    private String client_channel_id;

    /**
     * 客户端使用语言
     */
    private String client_language;

    /**
     * 记录当前的网络状态
     */
    private String client_network;

    /**
     * 当前客户端的网络运营商
     */
    private String client_operator;

    /**
     * 客户端当前使用的操作系统
     */
    private String client_os;

    /**
     * 客户端当前使用的产品型号
     */
    private String client_model;

    /**
     * 当前客户端的版本号
     */
    private String version;

    /**
     * 当前的sdk版本号
     */
    private String sdk_version;

    /**
     * The host and module client id fields below have no documentation of their own; they sit
     * beside the plain client_id and client_secret and are set separately by callers.
     */
    private String host_client_id;
    private String module_client_id;
    /**
     * A String that stays null unless set; Gson's default settings leave null fields out of the
     * JSON output.
     */
    private String module_client_secret;
    /**
     * Kept apart from client_os, so the two values are set independently.
     */
    private String os_type;

    /**
     * Despite its name this is a single String, so any list of tokens must already be encoded into
     * one string by the caller.
     */
    private String access_token_list;

    /**
     * A String, unlike the long uid in the login success bean, so callers convert it before
     * setting.
     */
    private String uid;

    /**
     * GID，设备ID
     */
    private String gid;

    /**
     * 账户唯一id
     */
    @SerializedName(value = "mt_g")
    private String accountUUID;

    /**
     * An explicit no-arg constructor so the bean can be built empty and filled through its
     * setters.
     */
    public AccountSdkMTAppClientInfo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String suid) {
        this.uid = suid;
    }

    public int getStatus_bar_height() {
        return status_bar_height;
    }

    public void setStatus_bar_height(int status_bar_height) {
        this.status_bar_height = status_bar_height;
    }

    public int getTitle_bar_height() {
        return title_bar_height;
    }

    public void setTitle_bar_height(int title_bar_height) {
        this.title_bar_height = title_bar_height;
    }

    /**
     * A JsonObject is written as a nested JSON object as it stands, with no typed mapping of its
     * members.
     */
    public JsonObject getClient_supports() {
        return client_supports;
    }

    public void setClient_supports(JsonObject client_supports) {
        this.client_supports = client_supports;
    }

    /**
     * Both account list fields are raw JsonArrays that serialize as nested JSON arrays; their
     * element shape is decided by whoever builds them.
     */
    public JsonArray getClient_login_history() {
        return client_login_history;
    }

    public void setClient_login_history(JsonArray client_login_history) {
        this.client_login_history = client_login_history;
    }

    public JsonArray getClient_switch_account_list() {
        return client_switch_account_list;
    }

    public void setClient_switch_account_list(JsonArray client_switch_account_list) {
        this.client_switch_account_list = client_switch_account_list;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    /**
     * A primitive long, so an unset expiry is written as 0 rather than omitted.
     */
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

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public String getClient_channel_id() {
        return client_channel_id;
    }

    public void setClient_channel_id(String client_channel_id) {
        this.client_channel_id = client_channel_id;
    }

    public String getClient_language() {
        return client_language;
    }

    public void setClient_language(String client_language) {
        this.client_language = client_language;
    }

    public String getClient_network() {
        return client_network;
    }

    public void setClient_network(String client_network) {
        this.client_network = client_network;
    }

    public String getClient_operator() {
        return client_operator;
    }

    public void setClient_operator(String client_operator) {
        this.client_operator = client_operator;
    }

    public String getClient_os() {
        return client_os;
    }

    public void setClient_os(String client_os) {
        this.client_os = client_os;
    }

    public String getClient_model() {
        return client_model;
    }

    public void setClient_model(String client_model) {
        this.client_model = client_model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public String getHost_client_id() {
        return host_client_id;
    }

    public void setHost_client_id(String host_client_id) {
        this.host_client_id = host_client_id;
    }

    public String getModule_client_id() {
        return module_client_id;
    }

    public void setModule_client_id(String module_client_id) {
        this.module_client_id = module_client_id;
    }

    public String getModule_client_secret() {
        return module_client_secret;
    }

    public void setModule_client_secret(String module_client_secret) {
        this.module_client_secret = module_client_secret;
    }

    public String getOs_type() {
        return os_type;
    }

    public void setOs_type(String os_type) {
        this.os_type = os_type;
    }

    public String getAccess_token_list() {
        return access_token_list;
    }

    public void setAccess_token_list(String access_token_list) {
        this.access_token_list = access_token_list;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * Gson reads and writes this value under the key mt_g because of the annotation on the field.
     */
    public String getAccountUUID() {
        return accountUUID;
    }

    public void setAccountUUID(String accountUUID) {
        this.accountUUID = accountUUID;
    }
}
