/*
 * A generic reply with a typed meta and an untyped Object response, for calls whose payload is not
 * read into its own bean, so callers must cast or convert the response themselves.
 */
package com.renvozo.library.account.bean;

/**
 * Generic meta/response reply.
 */
public class AccountSdkResponseBaseBean extends AccountSdkBaseBean {
    private MetaBean meta;
    /**
     * Declared as Object, so when a JSON parser fills it, it holds whatever generic form the
     * parser picks rather than a typed bean; check its type before casting.
     */
    private Object response;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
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
}
