/*
 * Carries an account SDK notice, reduced to its type string.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Data of an account SDK notice.
 */
public class NoticeEventBean {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
