/*
 * Mutable WiFi record with public fields; toString prints every field except bssid.
 */
package com.renvozo.library.analytics.base.entry;

/**
 * WiFi record
 */
public class WifiEntity {

    public long _id;
    public String sessionId;
    public String name;
    public long time;
    public String bssid;

    @Override
    public String toString() {
        return "WifiEntity{" +
                "_id=" + _id +
                ", sessionId='" + sessionId + '\'' +
                ", name='" + name + '\'' +
                ", time=" + time +
                '}';
    }
}
