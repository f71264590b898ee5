/*
 * Named integer codes for token missing, refresh, invalid and no-refresh-needed states.
 */
package com.renvozo.library.account.util;

public class AccountSdkApiCode
{
    public static final int CODE_TOKEN_NOT_EXIST = 10109;
    public static final int CODE_REFRESH_VALID = 10110;
    public static final int CODE_TOKEN_INVALID = 10111;
    public static final int CODE_REFRESH_NOT_NEED = 10112;
}
