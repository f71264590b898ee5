/*
 * Lists the safety actions, each carrying the lowercase string returned by getValue.
 */
package com.renvozo.library.account.open;

public enum SafetyAction {
    VERIFY("verify"),
    ID_AUTH("id_auth"),
    REAL_NAME_AUTH("real_name_auth"),
    IDENTITY_AUTH("identity_auth");

    private String value;

    SafetyAction(final String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
