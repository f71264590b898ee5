/*
 * Contract between the verification flow and its screen: phone number, countdown, scheme parameter
 * and dark mode.
 */
package com.renvozo.finance.features.auth;

public interface AuthCheckListener {

    void setPhoneNumber(String phoneNumber);

    void startCountDown();

    String getPhoneNumber();

    String getSchemeParameter();

    void setMode(boolean isDark);
}
