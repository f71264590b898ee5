/*
 * Holds one count as an int; nothing stops it being negative, and the empty constructor leaves it
 * 0.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * Number of history consultations.
 */
public class DiseaseCaseEvent {
    private int num;

    public DiseaseCaseEvent() {
    }

    public DiseaseCaseEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
