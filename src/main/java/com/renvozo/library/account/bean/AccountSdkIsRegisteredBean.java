/*
 * Models a Gson-parsed reply to a registration check. A meta part carries the status code and
 * messages. A response part carries a registration value and two user records. Each user record
 * holds uid, screen name, avatar, an untyped external value, a login history string and a list of
 * login methods, each tied to a JSON key by SerializedName. The classes are plain holders with no
 * checks, so any part absent from the JSON stays null or 0.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountSdkIsRegisteredBean extends AccountSdkBaseBean {
    /**
     * meta
     */
    private MetaBean meta;
    /**
     * response
     */
    private ResponseInfo response;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public ResponseInfo getResponse() {
        return response;
    }

    public void setResponse(ResponseInfo response) {
        this.response = response;
    }

    /**
     * Holds the registration value and two user records, user and current_user, each null when the
     * reply omits it.
     */
    public static class ResponseInfo extends AccountSdkBaseBean {
        /**
         * user
         */
        private UserData user;
        /**
         * is_registered
         */
        private int is_registered;

        /**
         * No SerializedName here, so its JSON key comes from the field name under the Gson naming
         * policy in use.
         */
        private UserData current_user;

        public UserData getUser() {
            return user;
        }

        public void setUser(UserData user) {
            this.user = user;
        }

        /**
         * An int rather than a boolean; a reply without the key leaves 0.
         */
        public int getIs_registered() {
            return is_registered;
        }

        public void setIs_registered(int is_registered) {
            this.is_registered = is_registered;
        }

        public UserData getCurrent_user() {
            return current_user;
        }

        public void setCurrent_user(UserData current_user) {
            this.current_user = current_user;
        }
    }

    /**
     * The fields loginHistory and loginMethod differ from their keys login_history and
     * method_list, which SerializedName bridges, so renaming these fields leaves the keys
     * unchanged.
     */
    public static class UserData extends AccountSdkBaseBean {
        /**
         * uid
         */
        @SerializedName("uid")
        private String uid;
        /**
         * screen_name
         */
        @SerializedName("screen_name")
        private String screen_name;
        /**
         * avatar
         */
        @SerializedName("avatar")
        private String avatar;
        /**
         * external
         */
        @SerializedName("external")
        private Object external;
        /**
         * login_history
         */
        @SerializedName("login_history")
        private String loginHistory;
        /**
         * method_list
         */
        @SerializedName("method_list")
        private List<LoginMethodBean> loginMethod;

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Gson fills an Object field with its generic types, such as a map for a JSON object, a
         * list for an array or a Double for a number.
         */
        public Object getExternal() {
            return external;
        }

        public void setExternal(Object external) {
            this.external = external;
        }

        public String getLoginHistory() {
            return loginHistory;
        }

        public void setLoginHistory(String loginHistory) {
            this.loginHistory = loginHistory;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Returns the list reference itself, or null when method_list was absent.
         */
        public List<LoginMethodBean> getLoginMethod() {
            return loginMethod;
        }

        public void setLoginMethod(List<LoginMethodBean> loginMethod) {
            this.loginMethod = loginMethod;
        }

        /**
         * Builds a one-line summary, quoting uid, screen name, avatar and history; external and
         * loginMethod print through their own toString, and null fields print as null. For uid
         * "42" it starts UserData{uid='42', screen_name=...
         */
        @Override
        public String toString() {
            return "UserData{" +
                    "uid='" + uid + '\'' +
                    ", screen_name='" + screen_name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", external=" + external +
                    ", loginHistory='" + loginHistory + '\'' +
                    ", loginMethod=" + loginMethod +
                    '}';
        }
    }

    /**
     * Gson fills all six fields by reflection, but only code, msg and error have accessors here.
     */
    public static class MetaBean extends AccountSdkBaseBean {

        private int code;
        private String msg;
        private String error;
        private String sid;
        private String request_uri;
        private String request_id;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }
}
