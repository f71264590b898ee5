/*
 * Plain data holder for a user's account profile, filled by Gson from JSON whose keys are given in
 * each @SerializedName and read back through getters. Every field is a mutable property with a
 * matching getter and setter; isStatusLogoffApp is the one accessor that derives a value.
 * ThirdPartyBean holds one entry of the external_platforms object. Keys absent from the JSON leave
 * fields at Java defaults: null, 0 or false.
 */
package com.renvozo.library.account.open;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountVipBean;

import java.io.Serializable;
import java.util.Map;

/**
 * 账号信息
 *
 */

public class AccountUserBean implements Serializable {
    /**
     * Gson matches each field to the JSON key in its annotation, not to the Java name. A field can
     * be renamed without changing what is parsed, while editing the annotation string changes
     * which key is read.
     */
    @SerializedName("assoc_phone")
    private String assocPhone;
    /**
     * Primitive int: a missing or null assoc_phone_cc leaves 0, so 0 cannot be told apart from an
     * absent code.
     */
    @SerializedName("assoc_phone_cc")
    private int assocPhoneCc;
    /**
     * A long like id, so JSON numbers beyond int range still fit.
     */
    @SerializedName("assoc_uid")
    private long assocUid;
    @SerializedName("avatar")
    private String avatar;
    /**
     * Separate key from avatar; both are plain Strings and nothing here picks between them.
     */
    @SerializedName("avatar_https")
    private String avatarHttps;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("blue_v_status")
    private int blueVStatus;
    /**
     * Numeric code with its display text kept apart in city_name; country and province split the
     * same way into a code and a name.
     */
    @SerializedName("city")
    private int city;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("country")
    private int country;
    @SerializedName("country_name")
    private String countryName;
    /**
     * An int, so the JSON number must fit in 32 bits; Gson rejects the whole parse on a larger
     * value rather than truncating it.
     */
    @SerializedName("created_at")
    private int createdAt;
    @SerializedName("description")
    private String description;
    @SerializedName("email")
    private String email;
    @SerializedName("email_verified")
    private boolean emailVerified;
    /**
     * Keys are the JSON object's own keys under external_platforms, each value parsed as a
     * ThirdPartyBean; a missing key leaves the map null rather than empty.
     */
    @SerializedName("external_platforms")
    private Map<String, ThirdPartyBean> externalPlatforms;
    @SerializedName("gender")
    private String gender;
    @SerializedName("has_assoc_phone")
    private boolean hasAssocPhone;
    /**
     * has_password and has_phone default to false when missing, which cannot be told apart from an
     * explicit false.
     */
    @SerializedName("has_password")
    private boolean hasPassword;
    @SerializedName("has_phone")
    private boolean hasPhone;
    /**
     * long id; 0 after parsing means the key was missing or the value was zero.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("idcard_status")
    private int idcardStatus;

    @SerializedName("location")
    private String location;

    /**
     * Kept as a String although the other ids here are numeric, so a numeric JSON value is read as
     * its text.
     */
    @SerializedName("old_account_uid")
    private String oldAccountUid;
    @SerializedName("phone")
    private String phone;
    /**
     * Same default rule as assocPhoneCc: 0 when phone_cc is missing.
     */
    @SerializedName("phone_cc")
    private int phoneCc;
    @SerializedName("profile_status")
    private int profileStatus;
    @SerializedName("province")
    private int province;
    @SerializedName("province_name")
    private String provinceName;
    @SerializedName("screen_name")
    private String screenName;
    /**
     * Nested object parsed by the fields of AccountSdkLoginSuccessBean.WalletFlagBean; null when
     * the key is absent.
     */
    @SerializedName("wallet_flag")
    private AccountSdkLoginSuccessBean.WalletFlagBean walletFlag;
    @SerializedName("vip")
    private AccountVipBean vip;

    @SerializedName("red_v_status")
    private int redVStatus;

    //是否是海外
    @SerializedName("overseas_status")
    private int overseasStatus;

    //是否审核通过后显示
    @SerializedName("is_show_after_approval")
    private boolean showAfterApproval;

    //静默获取是否成功
    @SerializedName("silent_login_status")
    private int silentLoginStatus;

    //开启消息是否打开， 1 打开
    @SerializedName("status_logoff_app")
    private int statusLogoffApp;

    //登录历史记录
    @SerializedName("login_history")
    private String loginHistory;

    /**
     * The class declares no serialVersionUID, so the JVM computes one from the class shape;
     * adding, removing or retyping fields makes copies serialized before the change unreadable.
     */
    @SerializedName("assoc_phone_encoded")
    private String assocPhoneEncoded;

    public void setAssocPhone(String assocPhone) {
        this.assocPhone = assocPhone;
    }

    public String getAssocPhone() {
        return assocPhone;
    }

    public void setAssocPhoneCc(int assocPhoneCc) {
        this.assocPhoneCc = assocPhoneCc;
    }

    public int getAssocPhoneCc() {
        return assocPhoneCc;
    }

    public void setAssocUid(long assocUid) {
        this.assocUid = assocUid;
    }

    public long getAssocUid() {
        return assocUid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatarHttps(String avatarHttps) {
        this.avatarHttps = avatarHttps;
    }

    public String getAvatarHttps() {
        return avatarHttps;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBlueVStatus(int blueVStatus) {
        this.blueVStatus = blueVStatus;
    }

    public int getBlueVStatus() {
        return blueVStatus;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getCity() {
        return city;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public int getCountry() {
        return country;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * Stores the caller's map reference directly, so later changes to that map show through
     * getExternalPlatforms.
     */
    public void setExternalPlatforms(Map<String, ThirdPartyBean> externalPlatforms) {
        this.externalPlatforms = externalPlatforms;
    }

    public Map<String, ThirdPartyBean> getExternalPlatforms() {
        return externalPlatforms;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setHasAssocPhone(boolean hasAssocPhone) {
        this.hasAssocPhone = hasAssocPhone;
    }

    public boolean isHasAssocPhone() {
        return hasAssocPhone;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    public boolean isHasPhone() {
        return hasPhone;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setIdcardStatus(int idcardStatus) {
        this.idcardStatus = idcardStatus;
    }

    public int getIdcardStatus() {
        return idcardStatus;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setOldAccountUid(String oldAccountUid) {
        this.oldAccountUid = oldAccountUid;
    }

    public String getOldAccountUid() {
        return oldAccountUid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhoneCc(int phoneCc) {
        this.phoneCc = phoneCc;
    }

    public int getPhoneCc() {
        return phoneCc;
    }

    public void setProfileStatus(int profileStatus) {
        this.profileStatus = profileStatus;
    }

    public int getProfileStatus() {
        return profileStatus;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getProvince() {
        return province;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setWalletFlag(AccountSdkLoginSuccessBean.WalletFlagBean walletFlag) {
        this.walletFlag = walletFlag;
    }

    public AccountSdkLoginSuccessBean.WalletFlagBean getWalletFlag() {
        return walletFlag;
    }

    public AccountVipBean getVip() {
        return vip;
    }

    public void setVip(AccountVipBean vip) {
        this.vip = vip;
    }

    public int getRedVStatus() {
        return redVStatus;
    }

    public void setRedVStatus(int redVStatus) {
        this.redVStatus = redVStatus;
    }

    public int getOverseasStatus() {
        return overseasStatus;
    }

    public void setOverseasStatus(int overseasStatus) {
        this.overseasStatus = overseasStatus;
    }

    public boolean isShowAfterApproval() {
        return showAfterApproval;
    }

    public void setShowAfterApproval(boolean showAfterApproval) {
        this.showAfterApproval = showAfterApproval;
    }

    /**
     * Raw int from silent_login_status; unlike statusLogoffApp, no accessor here turns it into a
     * boolean.
     */
    public int getSilentLoginStatus() {
        return silentLoginStatus;
    }

    public void setSilentLoginStatus(int silentLoginStatus) {
        this.silentLoginStatus = silentLoginStatus;
    }

    /**
     * login_history arrives as a single String; any structure inside it is left to the caller to
     * parse.
     */
    public String getLoginHistory() {
        return loginHistory;
    }

    public void setLoginHistory(String loginHistory) {
        this.loginHistory = loginHistory;
    }

    public int getStatusLogoffApp() {
        return statusLogoffApp;
    }

    public void setStatusLogoffApp(int statusLogoffApp) {
        this.statusLogoffApp = statusLogoffApp;
    }

    /**
     * Derived from statusLogoffApp: true only for exactly 1, so 0, 2 or -1 all give false;
     * getStatusLogoffApp returns the raw int.
     */
    public boolean isStatusLogoffApp() {
        return statusLogoffApp == 1;
    }

    public String getAssocPhoneEncoded() {
        return assocPhoneEncoded;
    }

    public void setAssocPhoneEncoded(String assocPhoneEncoded) {
        this.assocPhoneEncoded = assocPhoneEncoded;
    }

    /**
     * Static nested, so it can be created without an enclosing AccountUserBean instance.
     */
    public static class ThirdPartyBean {
        @SerializedName("avatar")
        private String avatar;
        /**
         * A String here, while the outer class's id is a long.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("screen_name")
        private String screenName;
        /**
         * false when verified is absent; verified_reason is read separately and may be present
         * either way.
         */
        @SerializedName("verified")
        private boolean verified;
        @SerializedName("verified_reason")
        private String verifiedReason;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getScreenName() {
            return screenName;
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isVerified() {
            return verified;
        }

        public void setVerified(boolean verified) {
            this.verified = verified;
        }

        public String getVerifiedReason() {
            return verifiedReason;
        }

        public void setVerifiedReason(String verifiedReason) {
            this.verifiedReason = verifiedReason;
        }
    }

}
