/*
 * Plain holder for one row of the old t_launch table, filled by the launch query in
 * MigrateDatabaseHelper; source reads NULL for rows stored before that column was added.
 */
package com.renvozo.library.analytics.migrate;

public class LaunchEntity {

    public long startTime;
    public long endTime;
    public String sessionId;
    public double duration;
    public String source;

    @Override
    public String toString() {
        return "LaunchEntity{" +
                "start_time=" + startTime +
                ", end_time=" + endTime +
                ", session_id='" + sessionId + '\'' +
                ", duration=" + duration +
                ", source='" + source + '\'' +
                '}';
    }
}
