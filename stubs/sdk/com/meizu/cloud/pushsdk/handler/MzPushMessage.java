/*
 * Stand-in for the Meizu push SDK (not served): only the members the push kit calls. It delivers
 * nothing by itself; the receiver takes what a caller hands it.
 */
package com.meizu.cloud.pushsdk.handler;

import java.io.Serializable;

public class MzPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String title;
    private final String content;
    private final int pushType;
    private final String selfDefineContentString;

    public MzPushMessage(String title, String content, int pushType, String selfDefineContentString) {
        this.title = title;
        this.content = content;
        this.pushType = pushType;
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getPushType() {
        return pushType;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
