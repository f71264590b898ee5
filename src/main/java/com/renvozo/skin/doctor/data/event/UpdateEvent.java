/*
 * Carries only an int type. The no-arg constructor leaves it at 0, so that case can't be told
 * apart from an explicit 0.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * Posted after the update check is done, and after the doctor of a new session is saved.
 */
public class UpdateEvent {
    private int type;

    public UpdateEvent() {
    }

    public UpdateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
