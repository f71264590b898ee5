/*
 * Only the nested ResponseBean carries data. Gson maps its snake-case JSON keys onto camelCase
 * fields through SerializedName, so the annotations, not the field names, must match the server.
 * Fields without an annotation, avatar and vip, use their own names as keys. Absent keys leave
 * false or null.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the device-password check: whether the stored device password still logs in.
 */
public class AccountSdkCheckDevicePwdBean extends AccountSdkBaseBean {

    /**
     * The check result and the profile of the remembered account.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        /**
         * An absent key leaves false, so a reply without is_valid reads as invalid.
         */
        @SerializedName("is_valid")
        private boolean valid;
        @SerializedName("device_login_pwd")
        private String deviceLoginPwd;
        /**
         * Kept as the raw string the server sends; nothing here parses it.
         */
        @SerializedName("login_history")
        private String loginHistory;
        @SerializedName("login_method_list")
        private List<LoginMethodBean> loginMethodList;
        @SerializedName("screen_name")
        private String screenName;
        private String avatar;
        /**
         * Null when the reply has no vip object.
         */
        private AccountVipBean vip;

        /**
         * Gson ignores getters and setters and reads the field through its annotation, so renaming
         * these does not change the mapping.
         */
        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getDeviceLoginPwd() {
            return deviceLoginPwd;
        }

        public void setDeviceLoginPwd(String deviceLoginPwd) {
            this.deviceLoginPwd = deviceLoginPwd;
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

        public AccountVipBean getVip() {
            return vip;
        }

        public void setVip(AccountVipBean vip) {
            this.vip = vip;
        }
    }
}
