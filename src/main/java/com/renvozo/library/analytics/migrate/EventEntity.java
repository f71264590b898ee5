/*
 * Plain holder for one row of the old t_event table plus the parameter rows that
 * MigrateDatabaseHelper attaches to it while it builds the migration data.
 */
package com.renvozo.library.analytics.migrate;

import java.util.ArrayList;
import java.util.List;

public class EventEntity {

    /**
     * Row _id from t_event; the param query matches it against event_minor_id to find this event's
     * params.
     */
    public long id;
    public String sessionId;
    public String eventId;
    public long startTime;
    public long endTime;
    public double duration;
    public String eventType;
    public List<ParamEntity> params = new ArrayList<>();

    @Override
    public String toString() {
        return "{" +
                "session_id=\'" + sessionId + '\'' +
                ", event_id=\'" + eventId + '\'' +
                ", start_time=" + startTime +
                ", end_time=" + endTime +
                ", duration=" + duration +
                '}';
    }
}
