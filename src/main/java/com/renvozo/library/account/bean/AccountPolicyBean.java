/*
 * One agreement link for the login screens. getName prefers the string resource and getLabel
 * prefers the label, and each falls back to the text name.
 */
package com.renvozo.library.account.bean;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * One agreement link of the login screens: its name (a string resource or a text from the
 * server), its Chinese label and its URL.
 */
public class AccountPolicyBean extends AccountSdkBaseBean {
    /**
     * Transient, so both Java serialization and Gson skip it; a copy passed between screens has 0
     * here, and getName then returns name.
     */
    @StringRes
    private transient int nameRes;
    private String name;
    private String url;
    private String label;

    public AccountPolicyBean(@StringRes int nameRes, String url, String label) {
        this.nameRes = nameRes;
        this.url = url;
        this.label = label;
    }

    public AccountPolicyBean(String name, String url, String label) {
        this.name = name;
        this.url = url;
        this.label = label;
    }

    /**
     * The name in the app's language.
     */
    public String getName(Context context) {
        // 0 means no resource. With the String constructor, name is used and may be null.
        if (nameRes != 0) {
            return context.getString(nameRes);
        }
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The Chinese label, used with the carriers' agreements; falls back to the name.
     */
    public String getLabel() {
        // A null label falls back to name, which is null for beans built from a resource.
        return label != null ? label : name;
    }
}
