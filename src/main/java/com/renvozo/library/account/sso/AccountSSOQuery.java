package com.renvozo.library.account.sso;

/**
 * An installed app that offers an account SSO provider.
 */
public class AccountSSOQuery {
    private final String packageName;
    private final String authority;

    public AccountSSOQuery(String packageName, String authority) {
        this.packageName = packageName;
        this.authority = authority;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAuthority() {
        return authority;
    }
}
