/*
 * Builds Weibo SDK message objects from plain values: text, an image from a path or a bitmap, a
 * web page, music, and local video. The web page and music builders give each object a new GUID as
 * identify and replace a null title or description with an empty string. The other builders copy
 * their argument in with no checks.
 */
package com.renvozo.libmtsns.SinaWeibo.base;

import android.graphics.Bitmap;
import android.net.Uri;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

public class WeiboUtils {
    private static final String EMPTY = "";

    public static TextObject getTextObj(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }


    public static ImageObject getImageObj(String imagePath) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        return imageObject;
    }

    public static ImageObject getImageObj(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    public static WebpageObject getWebpageObj(String title, String content, String url, Bitmap thumbImage) {
        WebpageObject webObject = new WebpageObject();
        // A new GUID on every call, so two pages built from the same values still have different
        // identify values.
        webObject.identify = Utility.generateGUID();

        webObject.setThumbImage(thumbImage);
        webObject.actionUrl = url;
        if (title != null) {
            webObject.title = title;
        } else {
            webObject.title = EMPTY;
        }

        if (content != null) {
            webObject.description = content;
        } else {
            webObject.description = EMPTY;
        }

        return webObject;
    }

    public static MusicObject getMusicObj(String actionUrl,String dataUrl,int duration, Bitmap thumbImage,
                                          String title, String description){
        MusicObject mediaObject = new MusicObject();
        mediaObject.identify = Utility.generateGUID();

        mediaObject.setThumbImage(thumbImage);
        mediaObject.actionUrl = actionUrl;
        mediaObject.dataUrl =dataUrl;
        // There is no separate parameter for a high-quality URL, so dataHdUrl repeats dataUrl.
        mediaObject.dataHdUrl = dataUrl;
        mediaObject.duration = duration;
        if (title != null) {
            mediaObject.title = title;
        } else {
            mediaObject.title = EMPTY;
        }

        if (description != null) {
            mediaObject.description = description;
        } else {
            mediaObject.description = EMPTY;
        }

        return mediaObject;
    }

    public static VideoSourceObject getVideoObject(String filePath) {
        VideoSourceObject videoSourceObject = new VideoSourceObject();
        videoSourceObject.videoPath = Uri.fromFile(new File(filePath));
        return videoSourceObject;
    }
}
