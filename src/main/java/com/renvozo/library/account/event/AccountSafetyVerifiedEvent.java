/*
 * Event that carries only a type string, set in the constructor.
 */
package com.renvozo.library.account.event;

public class AccountSafetyVerifiedEvent {
    public String type;

    public AccountSafetyVerifiedEvent(String type) {
        this.type = type;
    }
}
