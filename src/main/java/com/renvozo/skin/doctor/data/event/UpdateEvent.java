package com.renvozo.skin.doctor.data.event;

/**
 * Posted after the update check is done.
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
