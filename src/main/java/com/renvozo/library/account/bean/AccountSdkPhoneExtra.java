/*
 * Carries an area code and phone number between Android screens as one Serializable bundle extra.
 * Static helpers store it and read it back. The read helper returns the value only when both parts
 * look usable.
 */
package com.renvozo.library.account.bean;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 存储手机号和手机区号的extra
 */

public class AccountSdkPhoneExtra implements Serializable {
    /**
     * The single bundle key that both setExtra and getPhoneExtra use; changing it on one side
     * breaks the other.
     */
    public static final String EXTRA_EXTRA = "PhoneExtra";

    private final String areaCode;
    private final String phoneNumber;

    public AccountSdkPhoneExtra(String areaCode, String phoneNumber) {
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public static void setExtra(Bundle bundle, AccountSdkPhoneExtra accountSdkPhoneExtra) {
        // A null bundle or null extra is ignored silently, so nothing is stored and no error is
        // raised.
        if (bundle != null && accountSdkPhoneExtra != null) {
            bundle.putSerializable(EXTRA_EXTRA, accountSdkPhoneExtra);
        }
    }

    public static AccountSdkPhoneExtra getPhoneExtra(Intent intent) {
        // Calls getExtras on the intent directly, so a null intent throws instead of returning
        // null.
        return getPhoneExtra(intent.getExtras());
    }

    public static AccountSdkPhoneExtra getPhoneExtra(Bundle bundle) {
        if (bundle != null) {
            // The cast assumes the value under this key is an AccountSdkPhoneExtra; any other
            // Serializable under this key would throw ClassCastException.
            AccountSdkPhoneExtra accountSdkPhoneExtra = (AccountSdkPhoneExtra) bundle.getSerializable(EXTRA_EXTRA);
            // Rejects an empty area code, "0", "+0" or an empty number. For example, ("+1", "")
            // returns null, and so does ("0", "5551234").
            if (accountSdkPhoneExtra != null
                    && !TextUtils.isEmpty(accountSdkPhoneExtra.getAreaCode())
                    && !"0".equals(accountSdkPhoneExtra.getAreaCode())
                    && !"+0".equals(accountSdkPhoneExtra.getAreaCode())
                    && !TextUtils.isEmpty(accountSdkPhoneExtra.getPhoneNumber())) {

                return accountSdkPhoneExtra;
            }
        }

        return null;
    }
}
