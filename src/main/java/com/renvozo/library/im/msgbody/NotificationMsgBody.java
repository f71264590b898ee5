/*
 * Notification body with an integer code, a text and an ext string. The constructor sets all
 * three, and chaining setters can change them later. Unlike the setter-only bodies, it has no
 * empty instance.
 */
package com.renvozo.library.im.msgbody;

public class NotificationMsgBody extends MsgBody {
    private int code;
    private String text;
    /*扩展字段*/
    private String ext;
    public NotificationMsgBody(int code, String text, String ext) {
        this.code = code;
        this.text = text;
        this.ext = ext;
    }

    public int getCode() {
        return code;
    }

    public NotificationMsgBody setCode(int code) {
        this.code = code;
        return this;
    }

    public String getText() {
        return text;
    }

    public NotificationMsgBody setText(String text) {
        this.text = text;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public NotificationMsgBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    @Override
    public String toString() {
        return "NotificationMsgBody{" + "code=" + code + ", text='" + text + '\'' + ", ext='" + ext + '\'' + '}';
    }
}
