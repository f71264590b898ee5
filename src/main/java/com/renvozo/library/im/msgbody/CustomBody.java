/*
 * Message body holding a single content string, fixed at construction with no setter.
 */
package com.renvozo.library.im.msgbody;

public class CustomBody extends MsgBody {
    private String content;

    public CustomBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
