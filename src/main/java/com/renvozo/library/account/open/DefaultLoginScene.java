package com.renvozo.library.account.open;

/**
 * The first login page to show: the SDK's choice, phone + password, or SMS.
 */
public enum DefaultLoginScene {
    ALL,
    PHONE,
    SMS_LOGIN
}
