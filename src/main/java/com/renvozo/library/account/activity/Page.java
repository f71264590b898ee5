/*
 * Int constants naming the account SDK's login, register, bind, recent, switch-account and auth
 * pages, for use with the IntDef below.
 */
package com.renvozo.library.account.activity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({Page.PAGE_HISTORY_LOGIN,
        Page.PAGE_PLATFORM_LOGIN,
        Page.PAGE_QUICK_LOGIN,
        Page.PAGE_SMS_LOGIN,
        Page.PAGE_PASSWORD_LOGIN,
        Page.PAGE_PHONE_REGISTER,
        Page.PAGE_EMAIL_LOGIN,
        Page.PAGE_EMAIL_REGISTER,
        Page.PAGE_AD_SMS_LOGIN,
        Page.PAGE_AD_QUICK_LOGIN,
        Page.PAGE_BIND, Page.PAGE_UNKNOWN,
        Page.PAGE_SSO_LOGIN,
        Page.PAGE_RECENT,
        Page.PAGE_SWITCH_ACCOUNT,
        Page.PAGE_AUTH_LOGIN})
@Retention(RetentionPolicy.SOURCE)
public @interface Page {
    // The values are not contiguous: they jump from 11 to 14, and PAGE_UNKNOWN is -1.
    int PAGE_SSO_LOGIN = 0;
    int PAGE_HISTORY_LOGIN = 1;
    int PAGE_PLATFORM_LOGIN = 2;
    int PAGE_QUICK_LOGIN = 3;
    int PAGE_SMS_LOGIN = 4;
    int PAGE_PASSWORD_LOGIN = 5;
    int PAGE_PHONE_REGISTER = 6;
    int PAGE_EMAIL_LOGIN = 7;
    int PAGE_EMAIL_REGISTER = 8;
    int PAGE_AD_SMS_LOGIN = 9;
    int PAGE_AD_QUICK_LOGIN = 10;
    int PAGE_BIND = 11;
    int PAGE_RECENT = 14;
    int PAGE_SWITCH_ACCOUNT = 15;
    int PAGE_AUTH_LOGIN = 16;

    int PAGE_UNKNOWN = -1;
}
