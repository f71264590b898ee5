/*
 * Renders the web view's current drawing into an ARGB_8888 bitmap the size of the view and writes
 * it as a JPEG to a fresh image-cache path. It then posts that file's image to the page as Base64
 * under the command's handler code. Any failure along the way is only logged, so the page gets no
 * answer, and execute always returns true.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

/**
 * mtcommand://drawImage : draws what the web view shows into an image and posts it back to the page
 * as Base64 ({img}).
 */
public class MTCommandDrawImageScript extends MTScript {
    public static final String MT_SCRIPT = "drawImage";

    public MTCommandDrawImageScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        CommonWebView webView = getWebView();
        // A view that is missing or not yet laid out has zero width or height, and createBitmap
        // would throw on that, so the command is dropped without an answer.
        if (webView == null || webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return true;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
            webView.draw(new Canvas(bitmap));
            String path = FileNameGenerator.generateImageCachePath();
            BitmapUtils.saveBitmap2SD(bitmap, path, Bitmap.CompressFormat.JPEG);
            bitmap.recycle();
            doJsPostMessage(MTJavaScriptFactory.createImageBase64JsString(getHandlerCode(), path));
        } catch (Exception e) {
            Utils.e(TAG, "drawImage failed: " + e);
        }
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }
}
