/*
 * Models the result of a successful login or registration as a Gson-mapped bean: tokens and
 * expiries, the user object, server-suggested profile values, and flags that tell the client which
 * follow-up steps to show. Beyond plain accessors, getModuleClientBeanList turns the module client
 * map into a list and stamps each entry with its map key, and getTypeEvent picks an event type
 * from register_process alone. Three nested beans hold suggested profile data, wallet flags and
 * external platform user data. Of these, only SuggestedInfo is the type of a field here; the
 * external data field is declared as a plain Object.
 */
package com.renvozo.library.account.bean;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountSdkLoginSuccessBean extends AccountSdkBaseBean {

    private long refresh_time;
    /**
     * A long here, while the connect bean holds uid as a String, so copying a value between the
     * two beans needs a conversion.
     */
    private long uid;
    private String platform;
    private String suggested_description;
    /**
     * The suggested city is an int while country and province are longs, and SuggestedInfo keeps
     * city as a String, so the same concept has three numeric or text forms across these beans.
     */
    private int suggested_city;
    private long suggested_country;
    private long suggested_province;
    private String suggested_screen_name;
    /**
     * register_complete and register_process are separate flags; getTypeEvent consults only
     * register_process, so this one has no effect on the event type.
     */
    private boolean register_complete;
    private boolean register_process;
    private String register_token;
    private String open_access_token;
    /**
     * Primitive numeric and boolean fields default to 0 or false when their keys are missing from
     * the JSON.
     */
    private long expires_at;
    private int is_register;
    private String suggested_avatar_https;
    private String suggested_avatar;
    /**
     * An int in this bean but a String in the connect bean and in the client info bean, so values
     * must be converted when passed between them.
     */
    private int client_id;
    private String refresh_token;
    private long refresh_expires_at;
    /**
     * A nested object that Gson maps field by field into AccountUserBean; it stays null when the
     * key is absent.
     */
    private AccountUserBean user;
    private String suggested_gender;
    private SuggestedInfo suggested_info;
    private String access_token;
    private String webview_token;
    //开放平台强制信息填写时的字段
    private boolean show_user_info_form;
    private boolean need_complete_users_info;//是否强制信息填写
    /**
     * Kept as a raw Gson JsonArray, so its elements are untyped JSON and must be read element by
     * element; it is null when the key is missing.
     */
    private JsonArray required_fields;//要填写的字段
    //手机号相关
    private boolean need_phone; //是否需要绑定手机号
    // 是否需要校验邮箱
    private boolean need_verify_email;
    //允许收集个人信息
    private int allow_collect;

    /**
     * 设备级登录密码
     */
    @SerializedName("device_login_pwd")
    private String device_login_pwd;

    /**
     * 设备级登录密码过期时间
     */
    @SerializedName("device_login_pwd_expired_at")
    private String device_login_pwd_expired_at;

    /**
     * Declared as Object, so Gson fills it with its generic map, list or primitive form rather
     * than an ExternalUserData; code that wants that nested type has to convert the value itself.
     */
    @SerializedName("external_user_info")
    private Object externalUserInfo;

    /**
     * An explicit no-arg constructor that Gson can use to create the instance before it sets
     * fields.
     */
    public AccountSdkLoginSuccessBean() {
    }

    public String getOpen_access_token() {
        return open_access_token;
    }

    public void setOpen_access_token(String open_access_token) {
        this.open_access_token = open_access_token;
    }

    public String getRegister_token() {
        return register_token;
    }

    public void setRegister_token(String register_token) {
        this.register_token = register_token;
    }

    public String getWebview_token() {
        return webview_token;
    }

    public void setWebview_token(String key) {
        this.webview_token = key;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setSuggested_description(String suggested_description) {
        this.suggested_description = suggested_description;
    }

    public String getSuggested_description() {
        return suggested_description;
    }

    public void setSuggested_city(int suggested_city) {
        this.suggested_city = suggested_city;
    }

    public int getSuggested_city() {
        return suggested_city;
    }

    public void setSuggested_country(long suggested_country) {
        this.suggested_country = suggested_country;
    }

    public long getSuggested_country() {
        return suggested_country;
    }

    public void setSuggested_province(long suggested_province) {
        this.suggested_province = suggested_province;
    }

    public long getSuggested_province() {
        return suggested_province;
    }

    public void setSuggested_screen_name(String suggested_screen_name) {
        this.suggested_screen_name = suggested_screen_name;
    }

    public String getSuggested_screen_name() {
        return suggested_screen_name;
    }

    public void setRegister_complete(boolean register_complete) {
        this.register_complete = register_complete;
    }

    /**
     * Returns the same field as isRegister_complete; both getters exist side by side and always
     * agree.
     */
    public boolean getRegister_complete() {
        return register_complete;
    }

    /**
     * This flag alone decides the value that getTypeEvent returns.
     */
    public boolean isRegister_process() {
        return register_process;
    }

    public void setRegister_process(boolean register_process) {
        this.register_process = register_process;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public int getIs_register() {
        return is_register;
    }

    public void setSuggested_avatar_https(String suggested_avatar_https) {
        this.suggested_avatar_https = suggested_avatar_https;
    }

    public String getSuggested_avatar_https() {
        return suggested_avatar_https;
    }

    public void setSuggested_avatar(String suggested_avatar) {
        this.suggested_avatar = suggested_avatar;
    }

    public String getSuggested_avatar() {
        return suggested_avatar;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public int getClient_id() {
        return client_id;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public void setUser(AccountUserBean user) {
        this.user = user;
    }

    public AccountUserBean getUser() {
        return user;
    }

    public void setSuggested_gender(String suggested_gender) {
        this.suggested_gender = suggested_gender;
    }

    public String getSuggested_gender() {
        return suggested_gender;
    }

    public void setSuggested_info(SuggestedInfo suggested_info) {
        this.suggested_info = suggested_info;
    }

    public SuggestedInfo getSuggested_info() {
        return suggested_info;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public boolean isRegister_complete() {
        return register_complete;
    }

    public boolean isShow_user_info_form() {
        return show_user_info_form;
    }

    public void setShow_user_info_form(boolean show_user_info_form) {
        this.show_user_info_form = show_user_info_form;
    }

    public boolean isNeed_complete_users_info() {
        return need_complete_users_info;
    }

    public void setNeed_complete_users_info(boolean need_complete_users_info) {
        this.need_complete_users_info = need_complete_users_info;
    }

    /**
     * Returns the stored JsonArray itself, so changes made through the returned reference show up
     * in this bean.
     */
    public JsonArray getRequired_fields() {
        return required_fields;
    }

    public void setRequired_fields(JsonArray required_fields) {
        this.required_fields = required_fields;
    }

    public boolean isNeed_phone() {
        return need_phone;
    }

    public void setNeed_phone(boolean need_phone) {
        this.need_phone = need_phone;
    }

    public int getAllow_collect() {
        return allow_collect;
    }

    public void setAllow_collect(int allow_collect) {
        this.allow_collect = allow_collect;
    }

    public boolean isNeed_verify_email() {
        return need_verify_email;
    }

    public void setNeed_verify_email(boolean need_verify_email) {
        this.need_verify_email = need_verify_email;
    }

    public void setBind_phone_suggest(boolean bind_phone_suggest) {
        this.bind_phone_suggest = bind_phone_suggest;
    }

    public boolean isBind_phone_suggest() {
        return bind_phone_suggest;
    }

    /**
     * Declared after its accessors, which Java allows; Gson still maps it from the JSON key
     * spelled like the field name.
     */
    private boolean bind_phone_suggest;

    public String getDevice_login_pwd() {
        return device_login_pwd;
    }

    public void setDevice_login_pwd(String device_login_pwd) {
        this.device_login_pwd = device_login_pwd;
    }

    public String getDevice_login_pwd_expired_at() {
        return device_login_pwd_expired_at;
    }

    public void setDevice_login_pwd_expired_at(String device_login_pwd_expired_at) {
        this.device_login_pwd_expired_at = device_login_pwd_expired_at;
    }

    public Object getExternalUserInfo() {
        return externalUserInfo;
    }

    public void setExternalUserInfo(Object externalUserInfo) {
        this.externalUserInfo = externalUserInfo;
    }

    /**
     * The JSON object under module_client_token becomes a map whose keys are client ids and whose
     * values are module client beans; getModuleClientBeanList relies on those keys.
     */
    @SerializedName("module_client_token")
    private Map<String, AccountModuleClientBean> moduleClientBean;

    public Map<String, AccountModuleClientBean> getModuleClientBean() {
        return moduleClientBean;
    }

    public void setModuleClientBean(Map<String, AccountModuleClientBean> moduleClientBean) {
        this.moduleClientBean = moduleClientBean;
    }

    /**
     * Builds a new list on each call instead of caching one, so repeated calls return separate
     * lists that hold the same bean objects.
     */
    public List<AccountModuleClientBean> getModuleClientBeanList() {
        List<AccountModuleClientBean> list = new ArrayList<>();
        // A null map gives an empty list, so this method never returns null.
        if (moduleClientBean != null) {
            for (String key : moduleClientBean.keySet()) {
                // Entries whose value is null are skipped, so the list can be shorter than the
                // map.
                AccountModuleClientBean temp = moduleClientBean.get(key);
                if (temp != null) {
                    // Writes the map key into the bean itself, which changes the object still held
                    // in the map. For a map of {"123": bean}, bean's client_id becomes "123" after
                    // this call.
                    temp.setClient_id(key);
                    list.add(temp);
                }
            }
        }
        // The list follows the map's own key iteration order.
        return list;
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out device_login_pwd_expired_at, externalUserInfo and the
        // module client map.
        return "AccountSdkLoginSuccessBean{" +
                "refresh_time=" + refresh_time +
                ", uid=" + uid +
                ", platform='" + platform + '\'' +
                ", suggested_description='" + suggested_description + '\'' +
                ", suggested_city=" + suggested_city +
                ", suggested_country=" + suggested_country +
                ", suggested_province=" + suggested_province +
                ", suggested_screen_name='" + suggested_screen_name + '\'' +
                ", register_complete=" + register_complete +
                ", register_process=" + register_process +
                ", register_token='" + register_token + '\'' +
                ", open_access_token='" + open_access_token + '\'' +
                ", expires_at=" + expires_at +
                ", is_register=" + is_register +
                ", suggested_avatar_https='" + suggested_avatar_https + '\'' +
                ", suggested_avatar='" + suggested_avatar + '\'' +
                ", client_id=" + client_id +
                ", refresh_token='" + refresh_token + '\'' +
                ", refresh_expires_at=" + refresh_expires_at +
                ", user=" + user +
                ", suggested_gender='" + suggested_gender + '\'' +
                ", suggested_info=" + suggested_info +
                ", access_token='" + access_token + '\'' +
                ", webview_token='" + webview_token + '\'' +
                ", show_user_info_form=" + show_user_info_form +
                ", need_complete_users_info=" + need_complete_users_info +
                ", required_fields=" + required_fields +
                ", need_phone=" + need_phone +
                ", allow_collect=" + allow_collect +
                ", need_verify_email=" + need_verify_email +
                ", bind_phone_suggest=" + bind_phone_suggest +
                ", device_login_pwd=" + device_login_pwd +
                '}';
    }

    /**
     * 获取打点类型
     *
     * @return 2：注册事件，1：登录事件
     */
    public int getTypeEvent() {
        int typeEvent;

        // If register_process is true the result is 2; otherwise it is 1, even when is_register or
        // register_complete is set.
        if (isRegister_process()) {
            typeEvent = 2;
        } else {
            typeEvent = 1;
        }

        // Only the log line depends on the debug level; the return value does not.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountSdkLogin typeEvent:" + typeEvent);
        }
        return typeEvent;
    }

    /**
     * Suggested profile values as a nested JSON object. Its city is a String, but province and
     * country are longs, which differs from the top-level suggested_city int.
     */
    public static class SuggestedInfo extends AccountSdkBaseBean {

        private String city_name;
        private String province_name;
        private String location;
        private String description;
        private long province;
        private String gender;
        private String screen_name;
        private String avatar;
        private String country_name;
        private String city;
        /**
         * Like province, this is a primitive long, so it is 0 when the key is absent.
         */
        private long country;

        public SuggestedInfo() {
        }

        @Override
        public String toString() {
            return "SuggestedInfo{" +
                    "city_name='" + city_name + '\'' +
                    ", province_name='" + province_name + '\'' +
                    ", location='" + location + '\'' +
                    ", description='" + description + '\'' +
                    ", province=" + province +
                    ", gender='" + gender + '\'' +
                    ", screen_name='" + screen_name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", country_name='" + country_name + '\'' +
                    ", city='" + city + '\'' +
                    ", country=" + country +
                    '}';
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public String getProvince_name() {
            return province_name;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLocation() {
            return location;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public void setProvince(long province) {
            this.province = province;
        }

        public long getProvince() {
            return province;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getGender() {
            return gender;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public String getCountry_name() {
            return country_name;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCity() {
            return city;
        }

        public void setCountry(long country) {
            this.country = country;
        }

        public long getCountry() {
            return country;
        }
    }

    /**
     * A small Gson bean for two wallet flags; the annotations map the snake_case JSON keys to the
     * camelCase fields.
     */
    public static class WalletFlagBean extends AccountSdkBaseBean {

        @SerializedName("has_recharge")
        private boolean hasRecharge;
        @SerializedName("has_income")
        private boolean hasIncome;

        public WalletFlagBean() {
        }

        public void setHasRecharge(boolean hasRecharge) {
            this.hasRecharge = hasRecharge;
        }

        public boolean getHasRecharge() {
            return hasRecharge;
        }

        public void setHasIncome(boolean hasIncome) {
            this.hasIncome = hasIncome;
        }

        public boolean getHasIncome() {
            return hasIncome;
        }
    }

    /**
     * 外部平台用户数据
     */
    public static class ExternalUserData extends AccountSdkBaseBean {
        /**
         * The annotations bind the JSON keys avatar, screen_name and avatar_https to these fields;
         * the class is not the declared type of externalUserInfo, so a caller has to convert that
         * value into it.
         */
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("screen_name")
        private String screenName;
        @SerializedName("avatar_https")
        private String avatarHttps;

        public ExternalUserData() {

        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getScreenName() {
            return screenName;
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public String getAvatarHttps() {
            return avatarHttps;
        }

        public void setAvatarHttps(String avatarHttps) {
            this.avatarHttps = avatarHttps;
        }
    }
}
