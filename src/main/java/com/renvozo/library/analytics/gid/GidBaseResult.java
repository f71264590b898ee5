/*
 * Holds the service state code and HTTP status shared by every gid result; isSuccess judges
 * success from the state alone.
 */
package com.renvozo.library.analytics.gid;

public class GidBaseResult {
    protected int state = 0;
    /**
     * Stays -1 until doRequest stamps the status of a parsed reply.
     */
    protected int httpCode = -1;

    public int getHttpCode() {
        return httpCode;
    }

    public int getState() {
        return state;
    }

    /**
     * Two state codes count as success; the HTTP code is not consulted.
     */
    public boolean isSuccess() {
        return state == GidRespondsCode.STATUS_OK || state == GidRespondsCode.STATUS_OK_MODIFY;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "GidBaseResult{" +
                "state=" + state +
                ", httpCode=" + httpCode +
                '}';
    }
}
