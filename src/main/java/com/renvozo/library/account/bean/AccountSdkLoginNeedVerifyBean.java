/*
 * Models the reply that asks for an SMS check: meta holds the code and message, and the response
 * names the bound phone. Both parts are independent fields that stay null until set, so a reply
 * without a response part leaves getResponse() null.
 */
package com.renvozo.library.account.bean;

/**
 * Reply of a third-party login that needs an SMS check of the bound phone (meta code 44001).
 */
public class AccountSdkLoginNeedVerifyBean extends AccountSdkBaseBean {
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
         * Reads 0 when absent, which is the success value and not the 44001 check case.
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
     * The phone to verify.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        /**
         * The number and its country calling code arrive as two separate strings and are never
         * joined here; phone_cc is a String rather than an int, so it is kept exactly as sent.
         */
        private String phone;
        private String phone_cc;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone_cc() {
            return phone_cc;
        }

        public void setPhone_cc(String phone_cc) {
            this.phone_cc = phone_cc;
        }
    }
}
