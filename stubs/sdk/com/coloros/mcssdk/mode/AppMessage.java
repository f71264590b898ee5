/*
 * Stand-in for the OPPO (Heytap / ColorOS) push SDK (not served): only the members the push kit calls.
 * It delivers nothing by itself; the services take what a caller hands them.
 */
package com.coloros.mcssdk.mode;

public class AppMessage {
    private final String content;
    private final String rule;

    public AppMessage(String content, String rule) {
        this.content = content;
        this.rule = rule;
    }

    public String getContent() {
        return content;
    }

    public String getRule() {
        return rule;
    }
}
