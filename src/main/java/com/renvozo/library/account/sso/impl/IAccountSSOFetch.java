/*
 * Contract for listing apps that offer sign-on data and reading the account saved for one of them.
 */
package com.renvozo.library.account.sso.impl;

import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOQuery;

import java.util.List;

public interface IAccountSSOFetch
{
    List<AccountSSOQuery> queryAccountApps();
    AccountSSOBean queryAccountSSO(AccountSSOQuery query);

}
