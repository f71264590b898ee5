/*
 * Models the SSO check reply: meta holds the status, response wraps a list of DataBean, and each
 * DataBean bundles an app's client id, the user's uid and access token, display fields and a vip
 * bean. Every level stays null until set, so reading one account means checking meta, then
 * response, then the list, before indexing into it.
 */
package com.renvozo.library.account.bean;

import java.util.List;

/**
 * Reply of the SSO check: the accounts of other apps on this device that can log in here.
 */
public class AccountSdkLoginSsoCheckBean extends AccountSdkBaseBean {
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
        /**
         * A missing code stays 0, the success value, so a success code alone does not promise a
         * non-null response.
         */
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
     * The still valid SSO tokens.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        /**
         * Null when absent and possibly empty; the getter returns the stored list itself, so
         * changes made through it change this bean.
         */
        private List<DataBean> access_token_list;

        public List<DataBean> getAccess_token_list() {
            return access_token_list;
        }

        public void setAccess_token_list(List<DataBean> access_token_list) {
            this.access_token_list = access_token_list;
        }
    }

    /**
     * One SSO account: its app and its profile.
     */
    public static class DataBean extends AccountSdkBaseBean {
        /**
         * client_id and app_name describe the other app, while uid and access_token belong to the
         * account signed in there.
         */
        private String client_id;
        private String uid;
        /**
         * Held as a plain String and returned as is; nothing here checks whether it has expired.
         */
        private String access_token;
        private String app_name;
        private String icon;
        private String screen_name;
        /**
         * Stored as given; no field of AccountVipBean is read in this class.
         */
        private AccountVipBean vip;

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public AccountVipBean getVip() {
            return vip;
        }

        public void setVip(AccountVipBean vip) {
            this.vip = vip;
        }
    }
}
