/*
 * Carries only a meta part for the SMS or voice code calls: success or failure is read from its
 * code, with msg for the text and error and sid kept alongside.
 */
package com.renvozo.library.account.bean;

/**
 * Reply of the SMS or voice code requests.
 */
public class AccountSdkSmsVerifyBean extends AccountSdkBaseBean {
    /**
     * There is no response field, so any payload beyond meta in the reply is dropped when it is
     * read into this bean.
     */
    private MetaBean meta;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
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
}
