/*
 * Holds one long id, which is 0 until set, with plain accessors.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Id of a created record.
 */
public class CommonBean {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
