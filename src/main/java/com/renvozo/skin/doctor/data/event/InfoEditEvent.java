/*
 * Carries one edited text value, an int type naming the field it belongs to, and a string no. It
 * has a no-arg constructor, an all-fields constructor and plain accessors, and keeps no other
 * state.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * An edited text: type says which field.
 */
public class InfoEditEvent {
    private int type;
    private String content;
    private String no;

    public InfoEditEvent() {
    }

    /**
     * None of the three values is checked, so a null content or no is stored as given.
     */
    public InfoEditEvent(int type, String content, String no) {
        this.type = type;
        this.content = content;
        this.no = no;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

}
