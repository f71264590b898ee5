/*
 * Shapes the login-method reply as a meta part with a status code and a response part with a
 * message and an array of MethodBean entries. The create factory builds a local result that holds
 * only the message, for callers that need to show text without a server reply.
 */
package com.renvozo.library.account.bean;

/**
 * Reply of the login-method query: a message and the login methods of the account.
 */
public class AccountSdkLoginMethodBean extends AccountSdkBaseBean {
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
         * Stays 0 when absent, which is the success value.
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
     * The message and the list of methods.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        private String msg;
        /**
         * Kept as an array rather than a list, and null when the reply has no method_list, so
         * check it before looping.
         */
        private MethodBean[] method_list;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public MethodBean[] getMethod_list() {
            return method_list;
        }

        public void setMethod_list(MethodBean[] method_list) {
            this.method_list = method_list;
        }
    }

    /**
     * One login method (e.g. phone, a platform) and its detail.
     */
    public static class MethodBean extends AccountSdkBaseBean {
        private String method;
        /**
         * A plain string detail paired with method; its form depends on the method and is not
         * parsed here.
         */
        private String content;

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * A result that only carries a message (no method list), for the result screen.
     */
    public static AccountSdkLoginMethodBean create(String msg) {
        // Both meta and method_list are left null, so callers that read getMeta().getCode() or
        // loop over the methods of such a result need a null check first.
        AccountSdkLoginMethodBean bean = new AccountSdkLoginMethodBean();
        ResponseBean response = new ResponseBean();
        response.setMsg(msg);
        bean.setResponse(response);
        return bean;
    }
}
