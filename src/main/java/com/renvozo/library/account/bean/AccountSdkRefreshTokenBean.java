/*
 * Models the refresh reply: meta holds the status, and the response holds the new access and
 * refresh tokens, their expiry values, a web view token, a device password string and a need_phone
 * flag. Gson maps each JSON key onto the field of the same name, except webview_token, which
 * @SerializedName sends to webviewToken.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the refresh-token call: the new token set.
 */
public class AccountSdkRefreshTokenBean extends AccountSdkBaseBean {
    /**
     * Both parts stay null until set, so a reply with meta but no response leaves getResponse()
     * null.
     */
    private MetaBean meta;
    private ResponseBean response;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * meta part of the reply: code 0 is success, msg the text to show.
     */
    public static class MetaBean extends AccountSdkBaseBean {
        private int code;
        private String msg;
        private String error;
        private String sid;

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

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }

    /**
     * The refreshed tokens.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        /**
         * Both tokens are null if the reply omits them; nothing here falls back to older values.
         */
        private String access_token;
        private String refresh_token;
        /**
         * The three long values default to 0 when missing and are kept exactly as parsed, with no
         * unit or clock conversion in this class.
         */
        private long expires_at;
        private long refresh_expires_at;
        private long refresh_time;
        /**
         * Without this annotation Gson would look for a key named webviewToken and leave the field
         * null.
         */
        @SerializedName("webview_token")
        private String webviewToken;
        /**
         * Held as a plain String next to the tokens and returned unchanged by its getter.
         */
        private String device_login_pwd;
        /**
         * A boolean, unlike the int need_phone switch in the config reply, and a missing key
         * leaves it false.
         */
        private boolean need_phone;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public long getExpires_at() {
            return expires_at;
        }

        public void setExpires_at(long expires_at) {
            this.expires_at = expires_at;
        }

        public long getRefresh_expires_at() {
            return refresh_expires_at;
        }

        public void setRefresh_expires_at(long refresh_expires_at) {
            this.refresh_expires_at = refresh_expires_at;
        }

        public long getRefresh_time() {
            return refresh_time;
        }

        public void setRefresh_time(long refresh_time) {
            this.refresh_time = refresh_time;
        }

        public String getWebviewToken() {
            return webviewToken;
        }

        public void setWebviewToken(String webviewToken) {
            this.webviewToken = webviewToken;
        }

        public String getDevice_login_pwd() {
            return device_login_pwd;
        }

        public void setDevice_login_pwd(String device_login_pwd) {
            this.device_login_pwd = device_login_pwd;
        }

        public boolean isNeed_phone() {
            return need_phone;
        }

        public void setNeed_phone(boolean need_phone) {
            this.need_phone = need_phone;
        }
    }
}
