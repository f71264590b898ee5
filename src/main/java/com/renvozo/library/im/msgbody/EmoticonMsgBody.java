/*
 * Message body that identifies an emoticon by group id and item id, with text and ext strings. A
 * new instance holds 0 and null until chained setters fill it, for example new
 * EmoticonMsgBody().setGroupId(1).setItemId(3).
 */
package com.renvozo.library.im.msgbody;

public class EmoticonMsgBody extends MsgBody {
    private int groupId;
    private int itemId;
    private String text;
    private String ext;

    @Override
    public String toString() {
        return "EmoticonMsgBody{" +
                "groupId=" + groupId +
                ", itemId=" + itemId +
                ", text='" + text + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    public String getExt() {
        return ext;
    }

    public EmoticonMsgBody setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public int getGroupId() {
        return groupId;
    }

    public EmoticonMsgBody setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public int getItemId() {
        return itemId;
    }

    public EmoticonMsgBody setItemId(int itemId) {
        this.itemId = itemId;
        return this;
    }

    public String getText() {
        return text;
    }

    public EmoticonMsgBody setText(String text) {
        this.text = text;
        return this;
    }
}
