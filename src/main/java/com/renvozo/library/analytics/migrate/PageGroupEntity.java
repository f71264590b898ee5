/*
 * Groups the pages read for one session under its session_id; the list starts empty and stays
 * empty when the session has no matching pages.
 */
package com.renvozo.library.analytics.migrate;

import java.util.ArrayList;
import java.util.List;

public class PageGroupEntity {

    public String sessionId;
    public List<PageEntity> pages = new ArrayList<>();

    @Override
    public String toString() {
        return "{" +
                "session_id=\'" + sessionId + '\'' +
                ", pages=" + pages +
                '}';
    }
}
