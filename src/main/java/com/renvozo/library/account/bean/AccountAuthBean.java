/*
 * Gson fills three levels here: ResponseBean.data holds the groups, each Cookies group holds a
 * list of AuthBean, and each AuthBean names a domain, its host and a client id. The field names
 * are the JSON keys, so they must keep the server's snake case. A missing level comes back as null
 * rather than as an empty list.
 */
package com.renvozo.library.account.bean;

import java.util.List;

/**
 * Reply of /api/web_view_auth/new_list.json: the domains that get the account cookies.
 */
public class AccountAuthBean extends AccountSdkBaseBean {

    /**
     * List of cookie groups.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
        /**
         * Null when the reply had no data.
         */
        private List<Cookies> data;

        public List<Cookies> getData() {
            return data;
        }

        public void setData(List<Cookies> data) {
            this.data = data;
        }
    }

    /**
     * A group of domains.
     */
    public static class Cookies extends AccountSdkBaseBean {
        /**
         * Read from the key "cookies" inside each group.
         */
        private List<AuthBean> cookies;

        public List<AuthBean> getCookies() {
            return cookies;
        }

        public void setCookies(List<AuthBean> cookies) {
            this.cookies = cookies;
        }
    }

    /**
     * One domain and the client id its cookie carries.
     */
    public static class AuthBean extends AccountSdkBaseBean {
        /**
         * The client id this domain's cookie carries, as the server sends it.
         */
        private String client_id;
        private String host;
        private String domain;

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }
    }
}
