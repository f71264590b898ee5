/*
 * The outer class has no fields; the token sits in the nested ResponseBean, whose access_token
 * stays null until it is set or filled from the reply.
 */
package com.renvozo.library.account.bean;

/**
 * Reply of the web fuzzy-token request.
 */
public class AccountSdkFuzzyTokenBean extends AccountSdkBaseBean {

    /**
     * The token for web pages.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }
    }
}
