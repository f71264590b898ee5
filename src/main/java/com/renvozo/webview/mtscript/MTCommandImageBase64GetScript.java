/*
 * Reads a local image named by the page and returns it to the page as base64. The work runs on a
 * new named thread. The result starts as the error response with ERROR_CODE and is replaced only
 * when the file exists and decodes as an image, so each request gets exactly one reply.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.io.FileUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;

/**
 * 读取本地图片并转换为 base64 回传给 H5
 */
public class MTCommandImageBase64GetScript extends MTScript {

    public static final String MT_SCRIPT = "getImageBase64";

    private static final int ERROR_CODE = 110;

    public MTCommandImageBase64GetScript(Activity activity, CommonWebView webView, Uri base64Uri) {
        super(activity, webView, base64Uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                execute(model);
            }
        });
        return true;
    }

    private void execute(Model model) {
        new Thread(() -> {
            String result = MTJavaScriptFactory.createJsPostString(getHandlerCode(), ERROR_CODE);
            try {
                String pic = model.pic;
                if (!TextUtils.isEmpty(pic)) {
                    //检查是文件路径还是相对路径
                    if (!FileUtils.isFileExist(pic)) {
                        pic = MTCommandWebH5Utils.getH5ModularPath("") + "/" + pic;
                    }

                    //PIC存在就需要转成base64
                    if (FileUtils.isFileExist(pic) && isImageFile(pic)) {
                        result = MTJavaScriptFactory.createImageBase64JsString(getHandlerCode(), pic);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            doJsPostMessage(result);
        }, "CommonWebView-" + MTCommandImageBase64GetScript.class.getSimpleName()).start();
    }

    private static boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, so no pixels are allocated. A file that
        // cannot be decoded leaves outWidth and outHeight at -1, which makes the check fail.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public static class Model implements UnProguard {

        public String pic;
    }
}
