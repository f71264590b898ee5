/*
 * Wraps a push payload whose only field, action, is itself a JSON string still to be parsed.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Push payload; action is JSON of a BannerBeanPush.
 */
public class PushBean {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
