/*
 * Event that carries an Activity through a public field, held by a strong reference.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSafetyVerifiyIgnoredEvent {
    public Activity activity;

    public AccountSafetyVerifiyIgnoredEvent(Activity activity) {
        this.activity = activity;
    }
}
