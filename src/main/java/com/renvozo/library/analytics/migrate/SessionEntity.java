/*
 * Plain holder for one old t_session row; MigrateDatabaseHelper sets the id, times, app version,
 * network and ab codes, while state keeps its default of 0 because the session query does not copy
 * it.
 */
package com.renvozo.library.analytics.migrate;

public class SessionEntity {

    public String sessionId;
    public long startTime;
    public long endTime;
    public int state = 0;
    public String appVersion;
    public String network;
    public String abCodes;

    @Override
    public String toString() {
        return "SessionEntity{" +
                "session_id='" + sessionId + '\'' +
                ", start_time=" + startTime +
                ", end_time=" + endTime +
                ", state=" + state +
                ", app_version='" + appVersion + '\'' +
                ", network='" + network + '\'' +
                ", ab_codes='" + abCodes + '\'' +
                '}';
    }
}
