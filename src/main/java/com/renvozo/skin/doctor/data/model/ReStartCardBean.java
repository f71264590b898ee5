/*
 * Holds the title and body text of the re-open card carried inside an IM custom message, both as
 * plain strings.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Re-open card inside an IM custom message.
 */
public class ReStartCardBean {
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
