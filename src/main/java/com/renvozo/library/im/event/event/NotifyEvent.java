/*
 * Incoming custom event notification carrying the sender, session type, event type and raw payload
 * bytes. The receiver id and fixed codes go to IMNotify, with the message id set to 0.
 */
package com.renvozo.library.im.event.event;

import com.renvozo.library.im.event.IMNotify;

/**
 * 自定义事件
 */
public class NotifyEvent extends IMNotify {
    public final long senderId;//发送者ID
    public final int sessionType;//会话类型
    public final int eventType;
    public final byte[] data;//自定义数据

    public NotifyEvent(long senderId, long receiverId, int sessionType, int eventType, byte[] data) {
        super(0L, 4, 63, receiverId);
        this.senderId = senderId;
        this.sessionType = sessionType;
        this.eventType = eventType;
        this.data = data;
    }
}
