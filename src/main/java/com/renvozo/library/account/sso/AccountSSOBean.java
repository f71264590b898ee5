package com.renvozo.library.account.sso;

import java.io.Serializable;

/**
 * The SSO record an app leaves for the other apps of the account system: its (encoded) client
 * id and access token.
 */
public class AccountSSOBean implements Serializable {
    private String access_token;
    private String client_id;

    public AccountSSOBean() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }
}
