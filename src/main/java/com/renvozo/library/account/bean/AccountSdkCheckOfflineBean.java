/*
 * Gson fills the two parts of the reply: meta with the status code and message, and response with
 * the offline flag, the text to show and details of the other login. A caller reads meta's code
 * first, then response. Every part may be null when its object is missing from the reply. DataBean
 * keeps all its values as strings and parses none of them. Field names are the JSON keys, so their
 * snake case must stay.
 */
package com.renvozo.library.account.bean;

/**
 * Reply of the "kicked offline" check.
 */
public class AccountSdkCheckOfflineBean extends AccountSdkBaseBean {
    /**
     * Null when the reply had no meta object.
     */
    private MetaBean meta;
    /**
     * Null when the reply had no response object.
     */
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
         * An absent code also reads 0, the same value as success.
         */
        private int code;
        private String msg;
        private String error;
        /**
         * Read from the key "sid" and kept as sent.
         */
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
     * offline 1: the account was logged in elsewhere; text explains it.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        /**
         * Stays 0 when the key is absent, which is distinct from the value 1.
         */
        private int offline;
        private String text;
        /**
         * Null when the response has no data object.
         */
        private DataBean data;

        public int getOffline() {
            return offline;
        }

        public void setOffline(int offline) {
            this.offline = offline;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }
    }

    /**
     * Where the other login happened.
     */
    public static class DataBean extends AccountSdkBaseBean {
        /**
         * Kept as the server's text; no date parsing happens here.
         */
        private String login_date;
        private String login_device_name;
        private String login_type;
        private String screen_name;
        private String self_device_name;
        /**
         * A String even though its name suggests a count, so it is never turned into a number
         * here.
         */
        private String open_single_login_num;
        /**
         * Kept as sent under the key "app".
         */
        private String app;

        public String getLogin_date() {
            return login_date;
        }

        public void setLogin_date(String login_date) {
            this.login_date = login_date;
        }

        public String getLogin_device_name() {
            return login_device_name;
        }

        public void setLogin_device_name(String login_device_name) {
            this.login_device_name = login_device_name;
        }

        public String getLogin_type() {
            return login_type;
        }

        public void setLogin_type(String login_type) {
            this.login_type = login_type;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public String getSelf_device_name() {
            return self_device_name;
        }

        public void setSelf_device_name(String self_device_name) {
            this.self_device_name = self_device_name;
        }

        public String getOpen_single_login_num() {
            return open_single_login_num;
        }

        public void setOpen_single_login_num(String open_single_login_num) {
            this.open_single_login_num = open_single_login_num;
        }

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }
    }
}
