/*
 * Holds what a web page passes for a jump or a statistics call: an int type, an eventId, an
 * attributes string, and msg_title, msg_desc, msg_url and msg_cdn_url. The class only stores these
 * values. It does not choose between a jump and a statistics call by type, and attributes stays as
 * raw text.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Parameters of a jump or statistics call from a web page.
 */
public class JumpParamBean {
    /**
     * Reads as 0 when not set.
     */
    private int type;
    private String eventId;
    private String attributes;
    private String msg_title;
    private String msg_desc;
    private String msg_url;
    private String msg_cdn_url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getMsg_desc() {
        return msg_desc;
    }

    public void setMsg_desc(String msg_desc) {
        this.msg_desc = msg_desc;
    }

    public String getMsg_url() {
        return msg_url;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }

    public String getMsg_cdn_url() {
        return msg_cdn_url;
    }

    public void setMsg_cdn_url(String msg_cdn_url) {
        this.msg_cdn_url = msg_cdn_url;
    }

}
