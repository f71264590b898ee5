/*
 * Message body for a location, stored as float longitude and latitude with an ext string. Setters
 * return this for chaining, and unset coordinates read 0.0.
 */
package com.renvozo.library.im.msgbody;

public class LbsMsgBody extends MsgBody {
    /**
     * A float holds about seven significant digits, so a coordinate near 100 degrees keeps only
     * about five decimal places.
     */
    private float lon;
    private float lat;
    private String ext;

    @Override
    public String toString() {
        return "LbsMsgBody{" +
                "lon=" + lon +
                ", lat=" + lat +
                ", ext='" + ext + '\'' +
                '}';
    }

    public String getExt() {
        return ext;
    }

    public LbsMsgBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public float getLon() {
        return lon;
    }

    public LbsMsgBody setLon(float lon) {
        this.lon = lon;
        return this;
    }

    public float getLat() {
        return lat;
    }

    public LbsMsgBody setLat(float lat) {
        this.lat = lat;
        return this;
    }
}
