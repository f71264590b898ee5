/*
 * Immutable event carrying the error string of a failed login.
 */
package com.renvozo.library.account.event;

public class AccountSdkLoginFailEvent {

    private final String mError;

    public AccountSdkLoginFailEvent(String error) {
        this.mError = error;
    }

    public String getError() {
        return mError;
    }
}
