/*
 * Holds one int; the empty constructor leaves status 0, so an unset status cannot be told from a
 * status of 0.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * Posted with the doctor's certification status.
 */
public class AuthenticationEvent {
    private int status;

    public AuthenticationEvent() {
    }

    public AuthenticationEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
