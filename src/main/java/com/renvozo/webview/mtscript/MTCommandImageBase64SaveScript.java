/*
 * Saves a base64-encoded image sent by the page to the gallery as JPEG, optionally showing a toast
 * with the saved path. Each save runs on its own thread, and the lock on the class object makes
 * concurrent saves run one at a time.
 */
package com.renvozo.webview.mtscript;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.BitmapKTXKt;
import com.renvozo.webview.utils.Utils;

/**直接向宿主发送base64图片，以JPEG格式保存到相册
 * 使用方式：MTJs:saveToClient xxx
 *
 */
public class MTCommandImageBase64SaveScript {

    public static final String NAME = "MTJs:saveToClient";

    public static void saveToClient(String base64) {
        save(base64, false);
    }

    public static void saveToClientWithToast(String base64) {
        save(base64, true);
    }

    private static void save(String base64, boolean showToast) {
        // A null or empty string returns at once without starting a thread.
        if(!TextUtils.isEmpty(base64)) {
            new Thread(() -> {
                synchronized (MTCommandImageBase64SaveScript.class) {
                    try {
                        // Malformed base64 makes Base64.decode throw IllegalArgumentException, and
                        // the catch below absorbs it, so nothing is saved.
                        byte[] decode = Base64.decode(base64, Base64.NO_WRAP);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        if (BitmapUtils.isAvailableBitmap(bitmap)) {
                            String[] paths = BitmapKTXKt.saveToGallery(bitmap, BaseApplication.getApplication(), Bitmap.CompressFormat.JPEG);
                            // paths[1] is the part shown to the user; a null result skips the
                            // toast.
                            if (showToast && paths != null) {
                                Utils.showToast(BaseApplication.getApplication().getString(R.string.meitu_webview_pic_save_at) + " " + paths[1]);
                            }
                        }
                        Utils.i("MTCommandImageBase64SaveScript", "save image success");
                    }catch ( Exception e ){
                        e.printStackTrace();
                    }
                }
            }, "CommonWebView-" + MTCommandImageBase64SaveScript.class.getSimpleName()).start();
        }
    }
}
