/*
 * Stand-in for the vivo push SDK (not served): only the members the push kit calls. It delivers
 * nothing by itself; the receiver takes what a caller hands it.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
    private final String skipContent;
    private final HashMap<String, String> params = new HashMap<>();

    public UPSNotificationMessage(String skipContent, Map<String, String> params) {
        this.skipContent = skipContent;
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public String getSkipContent() {
        return skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
