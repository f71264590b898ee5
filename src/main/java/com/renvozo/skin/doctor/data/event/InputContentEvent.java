/*
 * Holds text entered in a dialog together with an int type naming the target field. A no-arg
 * instance has type 0 and null content until its setters are called.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * Text typed in the input dialog; type says which field.
 */
public class InputContentEvent {
    private int type;
    private String content;

    public InputContentEvent() {
    }

    public InputContentEvent(int type, String content) {
        this.type = type;
        this.content = content;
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

}
