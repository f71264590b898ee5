/*
 * A plain data holder with no setters or getters; its fields are filled reflectively and are read
 * only through toString.
 */
package com.renvozo.library.analytics.gid;

/**
 * What the gid server keeps about this device (GidApi.getGidRelatedInfo), with the HTTP code of
 * the query; filled from the reply by Gson.
 */
public class GidRelatedInfo {
    /**
     * Gson calls the no-arg constructor, so -1 stays when the reply has no httpCode field.
     */
    private int httpCode = -1;
    private String gid;
    private int status;
    private long updateTime;

    public GidRelatedInfo() {
    }

    @Override
    public String toString() {
        return "GidRelatedInfo{httpCode=" + httpCode + ", gid='" + gid + "', status=" + status
                + ", updateTime=" + updateTime + '}';
    }
}
