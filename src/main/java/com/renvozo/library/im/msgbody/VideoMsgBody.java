/*
 * Video body that adds nothing to CommonFileBody except its toString label.
 */
package com.renvozo.library.im.msgbody;

public class VideoMsgBody extends CommonFileBody {
    @Override
    public String toString() {
        return "VideoMsgBody{" + super.toString() + '}';
    }
}
