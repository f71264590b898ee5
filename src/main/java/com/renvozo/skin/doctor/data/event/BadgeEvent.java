/*
 * Carries the count as given; built with the empty constructor it reports 0, the same as no unread
 * messages.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * Posted when the unread count may have changed.
 */
public class BadgeEvent {
    private int count;

    public BadgeEvent() {
    }

    public BadgeEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
