/*
 * Represents one system message as received: its title and content, an optional link and picture,
 * and the time it was pushed. All five are strings, so pushTime arrives formatted and is not
 * parsed here; any field may be null when the message lacks it.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * A system message.
 */
public class SystemInfoBean {
    private String messageTitle;
    private String messageContent;
    /**
     * Null for a message that has no page to open.
     */
    private String messageUrl;
    private String picturePath;
    private String pushTime;

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

}
