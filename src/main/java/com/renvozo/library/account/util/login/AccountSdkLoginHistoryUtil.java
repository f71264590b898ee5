/*
 * Decides whether an account type counts as a usable third-party login. The type must be
 * third-party according to AccountSdkPlatform, and it must not match any platform that MTAccount
 * reports as disabled for the given client configs.
 */
package com.renvozo.library.account.util.login;

import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.MTAccount;

import java.util.List;

public class AccountSdkLoginHistoryUtil {


    public static boolean isThirdLogin(String accountType, AccountSdkClientConfigs accountSdkClientConfigs) {
        if (AccountSdkPlatform.isThirdPartAccount(accountType)) {
            List<AccountSdkPlatform> disabledPlatforms = MTAccount.getDisabledPlatforms(accountSdkClientConfigs);
            if (!disabledPlatforms.isEmpty()) {
                for (AccountSdkPlatform string : disabledPlatforms) {
                    // Compares each disabled platform's value with the account type; the first
                    // match returns false.
                    if (string.getValue().equals(accountType)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }
}
