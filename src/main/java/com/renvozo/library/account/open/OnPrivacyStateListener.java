/*
 * Lets the caller report whether the privacy terms are agreed, and record agreement.
 */
package com.renvozo.library.account.open;

public interface OnPrivacyStateListener {
    boolean isAgreed();

    void agree();
}
