/*
 * Keeps one lazily created, shared client configuration of names and flags. Each getInstance call
 * refreshes six flags and the third-party list from current account state. The remaining fields
 * keep whatever setters last stored. Each Boolean getter turns a null field into a fixed default,
 * so callers always get a value. A setter call on the shared instance changes what every holder of
 * it sees.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;

public class AccountSdkClientConfigs extends AccountSdkBaseBean {

    /**
     * Boxed, so an unset value stays null; the getter then reports true.
     */
    private Boolean use_sdk_profile;
    /**
     * 配置中的客户端名称
     */
    private String name;
    /**
     * 配置中的英文名称
     */
    private String en_name;

    /**
     * 多账号切换
     */
    private Boolean enable_account_switch = true;

    /**
     * 是否启用邮箱
     */
    private Boolean enable_email;

    /**
     * Of these four, the getters report preload and multi-idc as false when null, and identity
     * auth and send confirm as true.
     */
    private Boolean enable_preload;

    private Boolean enable_identity_auth;

    private Boolean enable_send_confirm;

    private Boolean enable_multi_idc;

    /**
     * 是否支持 material design 控件
     */
    private Boolean enable_android_material_design;

    /**
     * When null, voice verify code reads as true and hide logout button as false.
     */
    private Boolean enable_voice_verify_code;

    private Boolean hide_logout_button;

    /**
     * Plain String with no default; its getter returns null until set.
     */
    private String account_identity_auth_method;

    /**
     * 第三方列表
     */
    private JsonArray third_party_accounts;

    /**
     * 是否海外
     */
    private Boolean abroad;

    /**
     * 是否开启海外手机号码登陆
     */
    private Boolean abroad_enable_phone;


    /**
     * 绑定手机号时是否允许关联
     */
    private Boolean binding_phone_allow_assoc;

    /**
     * 终端相关属性:是否属于欧洲
     */
    private Boolean is_eu;

    /**
     * 是否允许收集用户信息
     */
    private Boolean allow_collection;

    /**
     * 是否只能使用中国手机号码
     */
    private Boolean only_china_phone_number;

    /**
     * 是否显示账号注销入口
     */
    private Boolean show_account_cancellation;

    /**
     * 标题栏配置
     */
    private AccountSdkClientTitleBarConfig title_bar;

    /**
     * Primitive, so unlike the boxed flags it starts false and has no null case.
     */
    private boolean enable_yy = false;

    /**
     * Starts as "default", and the setter restores that value for null or empty input.
     */
    private String theme = "default";

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    private static volatile AccountSdkClientConfigs instance;

    /**
     * Private, so other classes obtain the object through getInstance.
     */
    private AccountSdkClientConfigs() {
    }

    /**
     * Creates the instance at most once under the class lock. Then on every call it overwrites six
     * flags and the third-party list, so values set earlier through those setters last only until
     * the next call.
     */
    public static AccountSdkClientConfigs getInstance() {
        if (null == instance) {
            synchronized (AccountSdkClientConfigs.class) {
                if (null == instance) {
                    instance = new AccountSdkClientConfigs();
                }
            }
        }

        // A logged-in user's own collection setting applies; without a login the general one does.
        boolean allowCollection = MTAccount.isLogin()
                ? MTAccount.getAllowCollectionForUser()
                : MTAccount.getAllowCollection();

        instance.setIs_eu(AccountSdkAppUtils.isEU());
        instance.setAbroad(MTAccount.isAbroad());
        instance.setEnable_multi_idc(MTAccount.isIdc());
        instance.setEnable_android_material_design(AccountSdkUiManager.isSupportMaterialDesign());
        instance.setBinding_phone_allow_assoc(MTAccount.getEnableBindingPhoneAllowAssoc());
        instance.setAllow_collection(allowCollection);

        // Passes 0 when abroad and 1 otherwise, and the returned array replaces the stored list.
        JsonArray jsonArray = AccountSdkLoginThirdUIUtil.getThirdForWeb(MTAccount.isAbroad() ? 0 : 1);
        instance.setThird_party_accounts(jsonArray);
        return instance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public void setEnable_account_switch(Boolean enable_account_switch) {
        this.enable_account_switch = enable_account_switch;
    }

    public void setEnable_email(Boolean enable_email) {
        this.enable_email = enable_email;
    }

    public void setEnable_preload(Boolean enable_preload) {
        this.enable_preload = enable_preload;
    }

    public void setUse_sdk_profile(Boolean use_sdk_profile) {
        this.use_sdk_profile = use_sdk_profile;
    }

    public void setEnable_identity_auth(Boolean enable_identity_auth) {
        this.enable_identity_auth = enable_identity_auth;
    }

    public void setEnable_send_confirm(Boolean enable_send_confirm) {
        this.enable_send_confirm = enable_send_confirm;
    }

    public void setEnable_multi_idc(Boolean enable_multi_idc) {
        this.enable_multi_idc = enable_multi_idc;
    }

    public void setEnable_android_material_design(Boolean enable_android_material_design) {
        this.enable_android_material_design = enable_android_material_design;
    }

    public void setEnable_voice_verify_code(Boolean enable_voice_verify_code) {
        this.enable_voice_verify_code = enable_voice_verify_code;
    }

    public void setHide_logout_button(Boolean hide_logout_button) {
        this.hide_logout_button = hide_logout_button;
    }

    public void setAccount_identity_auth_method(String account_identity_auth_method) {
        this.account_identity_auth_method = account_identity_auth_method;
    }

    public void setThird_party_accounts(JsonArray third_party_accounts) {
        this.third_party_accounts = third_party_accounts;
    }

    /**
     * getInstance overwrites this value on each call, as it does the EU, multi-idc, material
     * design, phone association and collection flags.
     */
    public void setAbroad(Boolean abroad) {
        this.abroad = abroad;
    }

    public void setAbroad_enable_phone(Boolean abroad_enable_phone) {
        this.abroad_enable_phone = abroad_enable_phone;
    }

    public void setBinding_phone_allow_assoc(Boolean binding_phone_allow_assoc) {
        this.binding_phone_allow_assoc = binding_phone_allow_assoc;
    }

    public void setIs_eu(Boolean is_eu) {
        this.is_eu = is_eu;
    }

    public void setAllow_collection(Boolean allow_collection) {
        this.allow_collection = allow_collection;
    }

    public void setOnly_china_phone_number(Boolean only_china_phone_number) {
        this.only_china_phone_number = only_china_phone_number;
    }

    public void setShow_account_cancellation(Boolean show_account_cancellation) {
        this.show_account_cancellation = show_account_cancellation;
    }

    public String getName() {
        return name;
    }

    public String getEn_name() {
        return en_name;
    }

    /**
     * The field starts as true, so false comes back only after setting false or null; for example
     * setEnable_account_switch(null) makes this return false.
     */
    public Boolean getEnable_account_switch() {
        return enable_account_switch != null ? enable_account_switch : false;
    }

    /**
     * A null field reads as true, so email stays on unless set to false.
     */
    public Boolean getEnable_email() {
        return enable_email != null ? enable_email : true;
    }

    public Boolean getEnable_preload() {
        return enable_preload != null ? enable_preload : false;
    }

    public Boolean getUse_sdk_profile() {
        return use_sdk_profile != null ? use_sdk_profile : true;
    }

    public Boolean getEnable_identity_auth() {
        return enable_identity_auth != null ? enable_identity_auth : true;
    }

    public Boolean getEnable_send_confirm() {
        return enable_send_confirm != null ? enable_send_confirm : true;
    }

    public Boolean getEnable_multi_idc() {
        return ( enable_multi_idc != null ) ? enable_multi_idc : false;
    }

    public Boolean getEnable_android_material_design() {
        return ( enable_android_material_design != null ) ? enable_android_material_design : false;
    }

    public Boolean getEnable_voice_verify_code() {
        return enable_voice_verify_code != null ? enable_voice_verify_code : true;
    }

    public Boolean getHide_logout_button() {
        return hide_logout_button != null ? hide_logout_button : false;
    }

    public String getAccount_identity_auth_method() {
        return account_identity_auth_method;
    }

    public JsonArray getThird_party_accounts() {
        return third_party_accounts;
    }

    public Boolean getAbroad() {
        return abroad != null ? abroad : false;
    }

    public Boolean getAbroad_enable_phone() {
        // Null reads as true, unlike the plain abroad flag, which reads as false.
        return abroad_enable_phone != null ? abroad_enable_phone : true;
    }

    public Boolean getBinding_phone_allow_assoc() {
        return binding_phone_allow_assoc != null ? binding_phone_allow_assoc : false;
    }

    public Boolean getIs_eu() {
        return is_eu != null ? is_eu : false;
    }

    public Boolean getAllow_collection() {
        return allow_collection != null ? allow_collection : false;
    }

    public Boolean getOnly_china_phone_number() {
        return only_china_phone_number != null ? only_china_phone_number : false;
    }

    public Boolean getShow_account_cancellation() {
        return show_account_cancellation != null ? show_account_cancellation : false;
    }

    /**
     * No default: returns null until a title bar config is set.
     */
    public AccountSdkClientTitleBarConfig getTitle_bar() {
        return title_bar;
    }

    public void setTitle_bar(AccountSdkClientTitleBarConfig mTitle_bar) {
        this.title_bar = mTitle_bar;
    }

    public void setEnable_yy(boolean enable_yy) {
        this.enable_yy = enable_yy;
    }

    public boolean getEnable_yy() {
        return enable_yy;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Maps null or empty input to "default", so getTheme never returns null or an empty string.
     */
    public void setTheme(String theme) {
        this.theme = TextUtils.isEmpty(theme) ? "default" : theme;
    }
}
