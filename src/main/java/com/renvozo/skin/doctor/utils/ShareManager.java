/*
 * Holds one WeChat API object for the process, created from the application context and registered
 * under the app id on first use. Shares go out as web-page messages. The array overload builds the
 * message and sends it at once. The URL overload first fetches a thumbnail on a new thread,
 * because Glide's blocking get must not run on the main thread, and then calls the array overload
 * from that thread.
 */
package com.renvozo.skin.doctor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares web pages to WeChat friends or moments through the WeChat open SDK.
 */
public class ShareManager {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int THUMB_SIZE = 120;

    private static volatile ShareManager sInstance;
    private final IWXAPI wxApi;

    private ShareManager(Context context) {
        // The application context keeps the singleton from holding on to whichever activity first
        // asked for it.
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public static ShareManager getInstance(Context context) {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second check stops two threads from each creating an instance.
        if (sInstance == null) {
            synchronized (ShareManager.class) {
                if (sInstance == null) {
                    sInstance = new ShareManager(context);
                }
            }
        }
        return sInstance;
    }

    public IWXAPI getWXAPI() {
        return wxApi;
    }

    public boolean iSWXAppInstalledAndSupported() {
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() > 0;
    }

    /** timeline true shares to moments, false to a chat. */
    public void shareFriends(String title, String desc, String url, byte[] thumb, boolean timeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix gives each transaction its own tag unless two shares start within the
        // same millisecond.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /** Loads the thumbnail from imgUrl off the main thread, then shares; no image shares without one. */
    public void shareFriends(final Activity activity, final String title, final String desc, final String url,
                             final String imgUrl, final boolean timeline) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] thumb = null;
                if (!TextUtils.isEmpty(imgUrl)) {
                    try {
                        Bitmap bitmap = Glide.with(activity.getApplicationContext()).asBitmap().load(imgUrl)
                                .submit(THUMB_SIZE, THUMB_SIZE).get();
                        thumb = StringUtils.bmpToByteArray(bitmap, false);
                    } catch (Exception e) {
                        SDLogUtil.e(e.getMessage());
                    }
                }
                shareFriends(title, desc, url, thumb, timeline);
            }
        }).start();
    }
}
