/*
 * Holds a read-only list of reason strings, which is null if none was supplied.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * Reasons offered when a chat is closed.
 */
public class ChatCloseReasonBean {
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
