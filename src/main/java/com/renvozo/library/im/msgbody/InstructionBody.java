/*
 * Message body with an integer type, a text and an ext string. A new instance holds type 0 and
 * null strings until the chaining setters fill them.
 */
package com.renvozo.library.im.msgbody;

public class InstructionBody extends MsgBody {
    private int type;
    private String text;
    private String ext;

    public int getType() {
        return type;
    }

    public InstructionBody setType(int type) {
        this.type = type;
        return this;
    }

    public String getText() {
        return text;
    }

    public InstructionBody setText(String text) {
        this.text = text;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public InstructionBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    @Override
    public String toString() {
        return "InstructionBody{" +
                "type=" + type +
                ", text='" + text + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
