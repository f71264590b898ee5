/*
 * Stand-in for the old Weibo SDK 4.x API (com.sina.weibo.sdk), which is not served: only the
 * members the sharing library calls. The parts of a message shared to Weibo.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

/** A message shared to Weibo: text, picture, media card and video, each optional. */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
    public VideoSourceObject videoSourceObject;

    public Bundle toBundle() {
        Bundle b = new Bundle();
        if (textObject != null) {
            b.putString("_weibo_message_text", textObject.text);
        }
        if (imageObject != null) {
            b.putString("_weibo_message_image_path", imageObject.imagePath);
            b.putByteArray("_weibo_message_image_data", imageObject.imageData);
        }
        if (mediaObject != null) {
            b.putParcelable("_weibo_message_media", mediaObject);
        }
        if (videoSourceObject != null) {
            b.putParcelable("_weibo_message_video", videoSourceObject.videoPath);
        }
        return b;
    }
}
