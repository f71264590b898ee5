/*
 * Plain holder for one row of the old t_page table; MigrateDatabaseHelper fills it for each
 * session and collects it in that session's PageGroupEntity.
 */
package com.renvozo.library.analytics.migrate;

public class PageEntity {

    public String sessionId;
    public String pageId;
    public long startTime;
    public long endTime;

    @Override
    public String toString() {
        return "{" +
                "session_id=\'" + sessionId + '\'' +
                ", page_id=\'" + pageId + '\'' +
                ", start_time=" + startTime +
                ", end_time=" + endTime +
                '}';
    }
}
