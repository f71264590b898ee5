/*
 * Carries the agreement settings for login screens. Two colour ints and a user agent string arrive
 * through setters. The constructor fills a list of policy beans with the terms of service first
 * and the personal information protection policy second.
 */
package com.renvozo.library.account.bean;

import android.content.Context;

import com.renvozo.library.account.R;

import java.util.ArrayList;

public class AccountSdkAgreementBean extends AccountSdkBaseBean {
    /**
     * Both colours stay 0 until their setters run.
     */
    private int defaultAgreementColor = 0;
    private int quickLoginAgreementColor = 0;
    /**
     * Sized for the two entries the constructor adds: index 0 is the terms of service and index 1
     * the privacy policy.
     */
    private final ArrayList<AccountPolicyBean> defaultAgreementPolicyBeans = new ArrayList<>(2);
    private String userAgent;

    /**
     * The context must be non-null, since getString is called on it to read each policy's Chinese
     * title; both URLs are stored as passed, null included.
     */
    public AccountSdkAgreementBean(Context context, String termsOfServiceUrl, String privacyPolicyUrl) {
        defaultAgreementPolicyBeans.add(
                new AccountPolicyBean(
                        R.string.terms_of_service,
                        termsOfServiceUrl,
                        context.getString(R.string.terms_of_service_zh)));
        defaultAgreementPolicyBeans.add(
                new AccountPolicyBean(
                        R.string.personal_information_protection_policy,
                        privacyPolicyUrl,
                        context.getString(R.string.personal_information_protection_policy_zh)));
    }

    public void setDefaultAgreementColor(int defaultAgreementColor) {
        this.defaultAgreementColor = defaultAgreementColor;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getDefaultAgreementColor() {
        return defaultAgreementColor;
    }

    public int getQuickLoginAgreementColor() {
        return quickLoginAgreementColor;
    }

    public void setQuickLoginAgreementColor(int quickLoginAgreementColor) {
        this.quickLoginAgreementColor = quickLoginAgreementColor;
    }

    /**
     * Returns the field itself, not a copy, so a caller that adds or removes entries changes this
     * bean's list.
     */
    public ArrayList<AccountPolicyBean> getDefaultAgreementPolicyBeans() {
        return defaultAgreementPolicyBeans;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
