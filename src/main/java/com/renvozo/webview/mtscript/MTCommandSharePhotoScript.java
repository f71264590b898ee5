/*
 * Handles a web page's request to share an image. It reads a Model (title, image, type,
 * saveAlbum), checks storage permission, then either shares an HTTP URL directly or asks the page
 * for base64 image data. That data is handled by the static saveShareImage, which decodes it on a
 * worker thread, saves it to the gallery or storage, and passes the path to the instance held in
 * sTempInstance. notifyListener runs on the main thread, closes any loading dialog, calls the
 * listener's share hook and posts the outcome back to the page's handler. The static mSaveAlbum
 * and sTempInstance link the two paths, so only the latest base64 request is tracked.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.io.ContentResolverUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.BitmapKTXKt;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.util.Collections;

/**
 * 分享图片
 */
public class MTCommandSharePhotoScript extends MTScript {
    public static final String NAME = "MTJs:saveShareImage";
    public static final String MT_SCRIPT = "sharePhoto";
    /**
     * Shared by every saveShareImage worker thread, so decode-and-save runs one request at a time.
     */
    private static final Object mLock = new Object();
    /**
     * Sent to the page's handler when the listener reports a failed share.
     */
    private static final int ERROR_CODE = 110;
    /**
     * Static because the static saveShareImage reads it; each execute(Model) overwrites it.
     */
    private static boolean mSaveAlbum;
    /**
     * The instance waiting for base64 data. It is set before asking the page, and cleared after a
     * save attempt, on empty input, or by release.
     */
    private static MTCommandSharePhotoScript sTempInstance;
    /**
     * The page chooses 1 (HTTP) or 2 (base64); 3 and 4 only describe a locally saved result passed
     * to the listener.
     */
    public static final int TYPE_HTTP = 1;
    public static final int TYPE_FILE = 3;
    public static final int TYPE_CONTENT = 4;
    private static final int TYPE_BASE64 = 2;
    private String mShareTitle;
    /**
     * Set only when this request opened the loading dialog, so notifyListener closes only a dialog
     * it opened.
     */
    private boolean mIsShowDialog = false;

    /**
     * With a null activity, runOnMainThread drops every runnable, so an instance built this way
     * cannot notify anything.
     */
    public MTCommandSharePhotoScript() {
        super(null, null, null);
    }

    public MTCommandSharePhotoScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        // The model comes from the page through MTJs.getParams or from the URI query; if parsing
        // fails, a default Model with empty fields is used.
        requestParams(new MTScriptParamsCallback<Model>(Model.class){
            @Override
            public void onReceiveValue(Model model) {
                CommonWebView webView = getWebView();
                Activity activity = getActivity();
                // The permission request needs a FragmentActivity; if there isn't one, or the web
                // view is gone, the request is dropped silently.
                if(webView != null && activity instanceof FragmentActivity){
                    if (Utils.checkPermissionLowerThanP(webView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        execute(model);
                    } else {
                        // The callback ignores allGranted, so execute(model) still runs after a
                        // refused permission.
                        webView.getMTCommandScriptListener().requestPermissions((FragmentActivity) activity,
                                Collections.singletonList(new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.web_view_storage_permission_title), activity.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(activity)))), (permissionItems, allGranted) -> execute(model));
                    }
                }
            }
        });
        // Returns at once; the share itself completes asynchronously through the callbacks.
        return true;
    }

    protected void execute(Model model) {
        mShareTitle = model.title;
        mSaveAlbum = model.saveAlbum;
        mIsShowDialog = false;

        String img = model.image;
        int type = model.type;
        // Only types 1 and 2 are acted on; any other type gives no listener call and no reply to
        // the page.
        if (type == TYPE_BASE64) {//base64
            //加载弹窗
            if (mCommandScriptListener != null) {
                mIsShowDialog = true;
                mCommandScriptListener.onWebViewLoadingStateChanged(getActivity(), true);
            }

            // Must be set before the page is asked, so that saveShareImage can find this instance
            // when the data arrives.
            sTempInstance = this;
            doJsPostMessage("javascript:window.postImageData()");
        } else if (type == TYPE_HTTP) {//http
            if (mSaveAlbum) {//保存下载
                // Downloading is extra; the share still receives the original remote URL as
                // TYPE_HTTP.
                DownloadHelper.downloadImage(img);
            }

            notifyListener(img, type);
        }
    }

    private void notifyListener(String imgPath, int type) {
        // May be called from saveShareImage's worker thread, so the work moves to the UI thread;
        // if the activity is gone, nothing runs.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCommandScriptListener != null) {
                    //关闭加载弹窗
                    if (mIsShowDialog) {
                        mCommandScriptListener.onWebViewLoadingStateChanged(getActivity(), false);
                    }

                    Utils.d("MTScript", "onWebViewSharePhoto [title]" + mShareTitle + " [img]" + imgPath + " [type]" + type);
                    Activity activity = getActivity();
                    if (activity != null) {
                        mCommandScriptListener.onWebViewSharePhoto(activity, mShareTitle, imgPath, type
                                , new MTCommandScriptListener.ShareCallback() {
                                    @Override
                                    public void onShareSuccess() {
                                        doJsPostMessage(getDefaultCmdJsPost());
                                    }

                                    @Override
                                    public void onShareSuccess(String shareType) {
                                        // The share type is wrapped in a JS object literal, e.g.
                                        // "wechat" becomes {type:'wechat'}.
                                        doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), "{type:'" + shareType + "'}"));
                                    }

                                    @Override
                                    public void onShareFailure() {
                                        doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), ERROR_CODE));
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Clears the pending instance so a later saveShareImage call notifies no one.
     */
    public static void release() {
        sTempInstance = null;
    }

    public static void saveShareImage(final String img) {
        if (!TextUtils.isEmpty(img)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (mLock) {
                        try {
                            Application context = BaseApplication.getApplication();

                            // Malformed base64 throws and is caught below; the finally block still
                            // clears sTempInstance.
                            byte[] data = Base64.decode(img, Base64.NO_WRAP);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// 将字节数组转换为Bitmap对象
                            // An image that won't decode ends the request silently.
                            if (BitmapUtils.isAvailableBitmap(bitmap)) {
                                if (mSaveAlbum) {
                                    final String[] result = BitmapKTXKt.saveToGallery(bitmap,context, Bitmap.CompressFormat.JPEG);
                                    if (result != null && sTempInstance != null) {
                                        // From API 24 on, the content URI string from the gallery
                                        // save goes out as TYPE_CONTENT; older devices resolve it
                                        // to a file path and send TYPE_FILE.
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                            sTempInstance.notifyListener(result[0], TYPE_CONTENT);
                                        }else {
                                            sTempInstance.notifyListener(ContentResolverUtils.getRealPathFromUri(context, Uri.parse(result[0])), TYPE_FILE);
                                        }
                                    }
                                } else {
                                    // Without saveAlbum the image goes to a file on storage; a
                                    // null path means no notification.
                                    final String path = BitmapKTXKt.saveToSdCard(bitmap, Bitmap.CompressFormat.JPEG);
                                    if (path != null && sTempInstance != null) {
                                        sTempInstance.notifyListener(path, TYPE_FILE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Cleared on success and on failure alike, so each pending request is
                            // served at most once.
                            sTempInstance = null;
                        }
                    }
                }
            },"CommonWebView-MTCommandSharePhotoScript-saveShareImage");

            thread.start();
        } else {
            sTempInstance = null;
        }
    }


    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    /**
     * Filled by Gson from the page's parameters. It is public static with a no-arg constructor
     * because MTScriptParamsCallback creates it by reflection.
     */
    public static class Model implements UnProguard {
        public String title;
        public String image;
        public int type;
        public boolean saveAlbum;
    }
}
