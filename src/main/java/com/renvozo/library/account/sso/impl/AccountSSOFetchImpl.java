/*
 * Finds installed apps that offer account single sign-on and reads the login saved for one of
 * them. queryAccountApps filters the device's resolve infos and logs their package names when
 * debug logging is on. It then turns them into query objects. queryAccountSSO takes one of those
 * queries and loads the bean saved under its package name.
 */
package com.renvozo.library.account.sso.impl;

import android.content.pm.ResolveInfo;

import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOFileUtil;
import com.renvozo.library.account.sso.AccountSSOProviderFilterUtil;
import com.renvozo.library.account.sso.AccountSSOQuery;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;

import java.util.List;

public class AccountSSOFetchImpl implements IAccountSSOFetch
{

    public List<AccountSSOQuery> queryAccountApps(){
        List<ResolveInfo> mPackageInfoList = AccountSSOProviderFilterUtil.getAllResolveInfoFilter(BaseApplication.getApplication());
        // The null check and the debug level gate only the logging; the list goes on to
        // getAllSSOMessage unchanged.
        if(mPackageInfoList != null && AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("---- queryAccountApps --- ");
            for (ResolveInfo resolveInfo : mPackageInfoList) {
                if(resolveInfo != null) {
                    AccountSdkLog.d("resolvePackageName:" + resolveInfo.resolvePackageName);
                }
            }
        }
        List<AccountSSOQuery> queryList = AccountSSOProviderFilterUtil.getAllSSOMessage(mPackageInfoList,
                BaseApplication.getApplication());
        return queryList;
    }

    public AccountSSOBean queryAccountSSO(AccountSSOQuery query){
        // A null query yields null and no file lookup is made.
        if(query == null){
            return null;
        }
        return AccountSSOFileUtil.getAccountSSOFromFile(query.getPackageName());
    }
}
