/*
 * Public-field holder for a batch of notify messages and their sender, receiver, offline flag and
 * receive time.
 */
package com.renvozo.skin.doctor.data.event;

import com.renvozo.library.im.event.msg.NotifyMessage;

import java.util.List;

/**
 * socket消息数据
 */
public class IMEvent {
    public List<NotifyMessage> messageList;
    public long senderId = 0;
    public long receivedId = 0;
    public boolean isOffline = false;
    public long receivedAt = 0;
}
