/*
 * Models the user-status reply as a meta status plus three int flags on the account. Both parts
 * stay null until set, so a reply without a response part leaves getResponse() null; read meta
 * first.
 */
package com.renvozo.library.account.bean;

/**
 * Reply of /account/get_user_status: whether the account exists or is logged off.
 */
public class AccountSdkUserStatusBean extends AccountSdkBaseBean {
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
     * exist 0: no such account; log_off / log_off_audit: logged off, or under log-off review.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        /**
         * An int rather than a boolean; a missing key leaves 0, the same value that means no such
         * account, so a reply lacking the flag reads as a missing account.
         */
        private int exist;
        /**
         * log_off and log_off_audit are separate flags, both kept as ints, and this class does not
         * rank or combine them.
         */
        private int log_off;
        private int log_off_audit;

        public int getExist() {
            return exist;
        }

        public void setExist(int exist) {
            this.exist = exist;
        }

        public int getLog_off() {
            return log_off;
        }

        public void setLog_off(int log_off) {
            this.log_off = log_off;
        }

        public int getLog_off_audit() {
            return log_off_audit;
        }

        public void setLog_off_audit(int log_off_audit) {
            this.log_off_audit = log_off_audit;
        }
    }
}
