/*
 * Stand-in for the Huawei HMS push SDK (Huawei's own repository, not served): only the members the
 * push kit calls. It delivers nothing by itself; the services and receivers take what a caller hands them.
 */
package com.huawei.hms.push;

import java.io.Serializable;

public class RemoteMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class Notification implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final String data;
    private final Notification notification;
    private final String messageId;
    private final long sentTime;

    public RemoteMessage(String messageId, String data, Notification notification) {
        this.messageId = messageId;
        this.data = data;
        this.notification = notification;
        // Stamped when this object is built, where HMS reports the time the sender sent the
        // message.
        this.sentTime = System.currentTimeMillis();
    }

    /**
     * This and the other getters with a fixed null or 0 return what the delivered message carries
     * in HMS.
     */
    public String getCollapseKey() {
        return null;
    }

    public String getData() {
        return data;
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getOriginalUrgency() {
        return 0;
    }

    public int getUrgency() {
        return 0;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getMessageType() {
        return null;
    }

    public int getTtl() {
        return 0;
    }

    public Notification getNotification() {
        return notification;
    }
}
