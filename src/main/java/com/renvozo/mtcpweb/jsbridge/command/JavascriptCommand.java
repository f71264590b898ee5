/*
 * Base class for bridge commands called from the page. execute runs handleWork synchronously and
 * always reports the call as handled. Subclasses build reply scripts with getJsPostMessage or
 * getRequestSuccessJsStr and send them through load. The no-op hooks let a host activity pass
 * events, activity results, new intents, back presses and destruction to whichever command it
 * holds.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.mtcpweb.jsbridge.generator.CommonScriptFactory;
import com.renvozo.finance.utils.ContextUtils;
import com.renvozo.mtcpweb.util.PermissionUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.Base64Util;
import com.renvozo.webview.utils.Utils;

import java.util.HashMap;

/**
 * 功    能：javascript指令基类
 */
public abstract class JavascriptCommand extends MTScript {
    protected final Activity mActivity;

    public JavascriptCommand(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
        mActivity = activity;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public boolean execute() {
        // Returns true even when handleWork only starts an asynchronous parameter request and
        // replies later.
        handleWork();
        return true;
    }

    public abstract void handleWork();

    public String getJsPostMessage(HashMap<String, String> hashMap) {
        return CommonScriptFactory.createPostMessageScript(getHandlerCode(), hashMap);
    }

    /**
     * data is inserted as a raw JavaScript expression. Null or empty becomes '' so the script
     * stays valid; with handler 5 that yields {handler: 5, data: '' }.
     */
    public String getRequestSuccessJsStr(String data) {
        if (TextUtils.isEmpty(data)) {
            data = " '' ";
        }
        return "javascript:MTJs.postMessage({handler: " +
                getHandlerCode() + ", data: " + data + "});";
    }

    public void load(String jsStr) {
        doJsPostMessage(jsStr);
    }

    public boolean isContextValid() {
        return ContextUtils.isContextValid(mActivity);
    }

    /**
     * Images over 1,920,000 pixels are downscaled. For example, 3000x2000 (6,000,000 pixels) is
     * loaded within 1600x1200, saved as JPEG to filePath plus "_WxH", and that copy is encoded.
     * The reply carries the scaled size. If loading fails, the original file and size are used.
     * Status is always 0, and size or encoding failures propagate to the caller.
     */
    public static String createImageBase64JsResult(String handlerCode, String filePath) throws Exception {
        StringBuilder builder = new StringBuilder();
        int[] imageInfo = BitmapUtils.getBitmapWidthAndHeightByPath(filePath);
        int MAX_IMAGE_SIZE = 1600 * 1200;
        if (imageInfo[0] * imageInfo[1] > MAX_IMAGE_SIZE) {
            Bitmap bitmap = BitmapUtils.loadBitmapFromSDcard(filePath, 1600, 1200);
            if (bitmap != null) {
                Utils.d("MTJavaScriptFactory", "scale image from " + imageInfo[0] + "x" + imageInfo[1]);
                imageInfo[0] = bitmap.getWidth();
                imageInfo[1] = bitmap.getHeight();
                String mtListImageParamWH = imageInfo[0] + "x" + imageInfo[1];
                filePath += "_" + mtListImageParamWH;
                BitmapUtils.saveBitmap2SD(bitmap, filePath, Bitmap.CompressFormat.JPEG);
                bitmap.recycle();
                Utils.d("MTJavaScriptFactory", "scale image to " + mtListImageParamWH);
            }
        }
        builder.append("javascript:MTJs.postMessage({data: \"")
                .append(Base64Util.encodeFile(filePath))
                .append("\", status: ").append(0)
                .append(", width: ").append(imageInfo[0])
                .append(", height: ").append(imageInfo[1])
                .append(", handler: ").append(handlerCode)
                .append("});");
        return builder.toString();
    }

    /**
     * Builds an empty-data, zero-size reply. Status 2 means canceled, 1 means read-storage
     * permission is missing, and 3 covers any other failure.
     */
    public static String createImageBase64JsError(Context context, String handlerCode, boolean isCanceled) {
        int status;
        if (isCanceled) {
            status = 2;
        } else {
            if (PermissionUtil.lackPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                status = 1;
            } else {
                status = 3;
            }
        }
        return "javascript:MTJs.postMessage({data: \"" +
                "" +
                "\", status: " + status +
                ", width: 0" + ", height: 0" + ", handler: " + handlerCode + "});";
    }

    public void handleEvent(Object event) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleActivityNewIntent(Intent intent) {
    }

    /**
     * By default the command reports the back press as not handled.
     */
    public boolean handleGoBack() {
        return false;
    }

    public void handleActivityDestory() {
    }
}
