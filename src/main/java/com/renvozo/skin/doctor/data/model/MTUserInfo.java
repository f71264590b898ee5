/*
 * Holds two strings, description and screen_name, with accessors that keep the snake-case names;
 * both are null until set.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * User part of the account SDK's login JSON.
 */
public class MTUserInfo {
    private String description;
    private String screen_name;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

}
