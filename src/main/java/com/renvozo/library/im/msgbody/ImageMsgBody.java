/*
 * Image body with no fields beyond CommonFileBody; only its toString label differs.
 */
package com.renvozo.library.im.msgbody;

public class ImageMsgBody extends CommonFileBody {

    @Override
    public String toString() {
        return "ImageMsgBody{" + super.toString() + "}";
    }
}
