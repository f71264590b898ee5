/*
 * Saves one long value, the contacts record time, in the app-private ACCOUNT_COMMON_TABLE
 * preferences file. The setter writes it and the getter reads it back.
 */
package com.renvozo.library.account.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

public class AccountSdkSharedPreferences {

    private static final String PREFERENCES_NAME = "ACCOUNT_COMMON_TABLE";

    private static final String KEY_CONTACTS_RECORD_TIME = "CONTACTS_RECORD_TIME";

    public static void setContactsRecordTime(long time) {
        SharedPreferences.Editor editor = BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(KEY_CONTACTS_RECORD_TIME, time);
        // apply() updates the in-memory preferences at once, so getContactsRecordTime sees the new
        // value before the disk write finishes.
        editor.apply();
    }

    public static long getContactsRecordTime() {
        // Returns -1 when nothing has been stored yet.
        return BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getLong(KEY_CONTACTS_RECORD_TIME, -1);
    }
}
