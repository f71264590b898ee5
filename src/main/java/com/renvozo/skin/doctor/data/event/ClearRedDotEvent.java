/*
 * Holds one msgId string; built with the empty constructor it holds null, so receivers should
 * expect a missing id.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * Posted when the messages of one conversation were read.
 */
public class ClearRedDotEvent {
    private String msgId;

    public ClearRedDotEvent() {
    }

    public ClearRedDotEvent(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

}
