/*
 * Event carrying the login bean through a public field.
 */
package com.renvozo.library.account.event;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;

public class AccountSdkRefreshTokenEvent {

    public AccountSdkLoginSuccessBean connectBean;

    public AccountSdkRefreshTokenEvent(AccountSdkLoginSuccessBean connectBean) {
        this.connectBean = connectBean;
    }
}
