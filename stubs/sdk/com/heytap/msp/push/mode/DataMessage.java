/*
 * Stand-in for the OPPO (Heytap / ColorOS) push SDK (not served): only the members the push kit calls.
 * It delivers nothing by itself; the services take what a caller hands them.
 */
package com.heytap.msp.push.mode;

public class DataMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
