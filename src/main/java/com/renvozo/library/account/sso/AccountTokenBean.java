package com.renvozo.library.account.sso;

import java.io.Serializable;

/**
 * A decoded SSO token of another app (client id and access token), sent to the SSO check.
 */
public class AccountTokenBean implements Serializable {
    private String access_token;
    private String client_id;

    public AccountTokenBean() {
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
