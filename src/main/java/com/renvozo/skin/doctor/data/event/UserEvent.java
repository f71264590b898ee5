/*
 * Holds one int type with plain accessors; the no-arg constructor leaves it at 0, which differs
 * from the lost-login value 1.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * User state change; type 1 means the login was lost.
 */
public class UserEvent {
    private int type;

    public UserEvent() {
    }

    public UserEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
