/*
 * Result of a phone pre-fetch: onComplete on success, or onFailed with an int error code.
 */
package com.renvozo.library.account.quicklogin;

public interface OnPreGetPhoneCallback {
    void onComplete();

    void onFailed(int errorCode);
}
