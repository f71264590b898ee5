/*
 * Compile-time String keys naming the fields of a saved history user. Being static final, they are
 * inlined into every class that uses them, so a changed value only takes effect there once that
 * class is recompiled.
 */
package com.renvozo.library.account.util;

public class AccountSdkHistoryDefine {

    public static final String KEY_UID = "id"; // user's id
    public static final String KEY_USER_UID = "uid"; // user's encrypt id
    public static final String KEY_USER_NAME = "screen_name"; // user's nickname
    public static final String KEY_USER_AVATAR = "avatar";  // user's avatar
    public static final String KEY_USER_PHONE = "phone";
    public static final String KEY_USER_PHONE_CC = "phone_cc";
    public static final String KEY_USER_EMAIL = "email";
    public static final String KEY_USER_PLATFORM = "platform";
}
