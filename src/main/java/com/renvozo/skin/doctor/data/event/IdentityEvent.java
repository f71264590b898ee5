/*
 * Keeps the status code as a raw int; the empty constructor leaves 0, which reads as not passed.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * Identity check result: 1 passed, 0 not passed, 2 none.
 */
public class IdentityEvent {
    private int status;

    public IdentityEvent() {
    }

    public IdentityEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
