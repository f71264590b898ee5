package com.renvozo.library.account.sso;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the other installed apps that offer an account SSO provider.
 */
public class AccountSSOProviderFilterUtil {

    /**
     * Action the SSO providers of the account apps answer to.
     */
    public static final String ACTION_ACCOUNT_SSO = "com.renvozo.account.sso";

    private static final String AUTHORITY_SUFFIX = ".accountsso";

    public static List<ResolveInfo> getAllResolveInfoFilter(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        return pm.queryIntentContentProviders(new Intent(ACTION_ACCOUNT_SSO), 0);
    }

    /**
     * One entry per other app whose provider has an SSO authority; this app itself is left out.
     */
    public static List<AccountSSOQuery> getAllSSOMessage(List<ResolveInfo> resolveInfos, Context context) {
        List<AccountSSOQuery> result = new ArrayList<>();
        if (resolveInfos == null || context == null) {
            return result;
        }
        for (ResolveInfo info : resolveInfos) {
            ProviderInfo provider = info == null ? null : info.providerInfo;
            if (provider == null || TextUtils.isEmpty(provider.authority)
                    || context.getPackageName().equals(provider.packageName)) {
                continue;
            }
            for (String authority : provider.authority.split(";")) {
                if (authority.endsWith(AUTHORITY_SUFFIX)) {
                    result.add(new AccountSSOQuery(provider.packageName, authority));
                    break;
                }
            }
        }
        return result;
    }
}
