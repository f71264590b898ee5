/*
 * Audio file body that adds a content string and an ext string to the upload fields of
 * FileMsgBody; its own setters return this for chaining.
 */
package com.renvozo.library.im.msgbody;

public class AudioMsgBody extends FileMsgBody {
    /**
     * 语音内容
     */
    private String content;

    private String ext;

    @Override
    public String toString() {
        // ext is not included in this text.
        return "AudioMsgBody{" + super.toString() + " content=" + content + "}";
    }

    public String getContent() {
        return content;
    }

    public AudioMsgBody setContent(String content) {
        this.content = content;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public AudioMsgBody setExt(String ext) {
        this.ext = ext;
        return this;
    }
}
