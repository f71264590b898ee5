/*
 * Pairs a String type naming the kind of consultation with its int total. Unlike the other events,
 * type here is text, so it must be matched with equals; the no-arg form gives null and 0.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * Number of waiting consultations of one kind.
 */
public class WaitCountEvent {
    private String type;
    private int total;

    public WaitCountEvent() {
    }

    public WaitCountEvent(String type, int total) {
        this.type = type;
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
