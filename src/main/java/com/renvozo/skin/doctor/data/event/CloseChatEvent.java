/*
 * Wraps a single close-reason string given at construction, with a getter and setter; no value is
 * checked.
 */
package com.renvozo.skin.doctor.data.event;

public class CloseChatEvent {
    private String closeReason;

    public CloseChatEvent(String closeReason) {
        this.closeReason = closeReason;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public void setCloseReason(String closeReason) {
        this.closeReason = closeReason;
    }
}
