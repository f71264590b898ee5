/*
 * Plain text body with an ext string. Both start as null and are set through chaining setters.
 */
package com.renvozo.library.im.msgbody;

public class TextMsgBody extends MsgBody {
    private String text;
    private String ext;

    @Override
    public String toString() {
        return "TextMsgBody{" +
                "text='" + text + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    public String getExt() {
        return ext;
    }

    public TextMsgBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextMsgBody setText(String text) {
        this.text = text;
        return this;
    }

}
