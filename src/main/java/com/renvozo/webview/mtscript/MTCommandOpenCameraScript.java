/*
 * Lets a page take a photo and sends its details back to the page as JavaScript. execute first
 * lets mCommandScriptListener take over, then makes sure storage and camera permissions are held,
 * asking only for the missing ones. execute(activity, model) then stores the size limits and
 * handler code in static fields, creates a cache file path and starts ACTION_IMAGE_CAPTURE with
 * REQUEST_CODE. postImageInfoToH5 builds two script strings in the background from the saved path
 * or a given one. It then resets the static state and loads both strings into the web view.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.util.io.StorageUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * CMD脚本：打开相机，返回图片各种信息给H5
 */
public class MTCommandOpenCameraScript extends MTScript {
    public static final String MT_SCRIPT = "openCamera";
    public static final int REQUEST_CODE = 680;//打开相机

    /**
     * Static so the capture path and limits survive until the static postImageInfoToH5 reads them;
     * only one capture can be pending at a time.
     */
    private static String sImagePath = null;
    private static int sMaxWidth = 0;
    private static int sMaxHeight = 0;
    private static String sHandlerCode = "0";

    public MTCommandOpenCameraScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    public static void postImageInfoToH5(final WebView webView, final String imagePath) {
        new AsyncTask<Void, Void, String[]>() {

            @Override
            protected String[] doInBackground(Void... params) {
                final String path;
                // An empty imagePath means use the file handed to the camera; that saved path is
                // cleared so it is used only once.
                if (TextUtils.isEmpty(imagePath)) {
                    path = sImagePath;
                    sImagePath = null;
                } else {
                    path = imagePath;
                }
                return MTJavaScriptFactory.createImageInfoJsString(sHandlerCode, path, sMaxWidth, sMaxHeight);
            }

            @Override
            protected void onPostExecute(String[] jsStrings) {
                // Width, height and handler code go back to the defaults only after the strings
                // were built. Both results are loaded in order.
                sMaxWidth = sMaxHeight = 0;
                sHandlerCode = "0";
                if (webView != null) {
                    webView.loadUrl(jsStrings[0]);
                    webView.loadUrl(jsStrings[1]);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static String getCurrentHandlerCode() {
        return sHandlerCode;
    }

    @Override
    public boolean execute() {
        // Returns true right away; all the work runs in the callback.
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                CommonWebView webView = getWebView();
                Activity activity = getActivity();
                if (webView == null || !(activity instanceof FragmentActivity)) {
                    return;
                }
                // A listener returning true handles the camera itself, so no permissions are asked
                // for.
                if (mCommandScriptListener != null && mCommandScriptListener.onOpenCamera(activity, toJson(model.data))) {
                    return;
                }
                // There are four cases. If both permissions are granted, the camera starts now;
                // otherwise only the missing ones, one or both, are requested.
                boolean isGrantedStoragePermission = Utils.checkPermissionLowerThanP(webView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean isGrantedCameraPermission = Utils.checkPermission(webView.getContext(), Manifest.permission.CAMERA);

                if (isGrantedStoragePermission && isGrantedCameraPermission) {
                    execute(activity, model);
                } else if (isGrantedStoragePermission) {
                    WebViewPermissionBean bean = new WebViewPermissionBean(Manifest.permission.CAMERA,
                            activity.getString(R.string.web_view_camera_permission_title),
                            activity.getString(R.string.web_view_camera_permission_desc, Utils.getAppName(activity)));
                    // Each callback calls execute(activity, model) whatever isGranted says.
                    webView.getMTCommandScriptListener().requestPermissions((FragmentActivity) activity, Collections.singletonList(bean),
                            (permissions, isGranted) -> execute(activity, model));
                } else if (isGrantedCameraPermission) {
                    WebViewPermissionBean bean = new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            activity.getString(R.string.web_view_storage_permission_title),
                            activity.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(activity)));
                    webView.getMTCommandScriptListener().requestPermissions((FragmentActivity) activity, Collections.singletonList(bean),
                            (permissions, isGranted) -> execute(activity, model));
                } else {
                    List<WebViewPermissionBean> permissions = new ArrayList<>();
                    permissions.add(new WebViewPermissionBean(Manifest.permission.CAMERA,
                            activity.getString(R.string.web_view_camera_permission_title),
                            activity.getString(R.string.web_view_camera_permission_desc, Utils.getAppName(activity))));
                    permissions.add(new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            activity.getString(R.string.web_view_storage_permission_title),
                            activity.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(activity))));
                    webView.getMTCommandScriptListener().requestPermissions((FragmentActivity) activity, permissions,
                            (permission, isGranted) -> execute(activity, model));
                }
            }
        });
        return true;
    }

    private void execute(Activity activity, final Model model) {
        sMaxWidth = model.width;
        sMaxHeight = model.height;
        // These values are saved before the storage check, so they stay set even when the camera
        // does not start.
        sHandlerCode = getHandlerCode();

        if (StorageUtils.isExternalStorageReadable() && StorageUtils.isExternalStorageWriteable()) {
            try {
                // The path is kept in sImagePath so postImageInfoToH5 can read the photo when it
                // is called with an empty path.
                sImagePath = FileNameGenerator.generateImageCachePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes to this uri, which is why both the read and write grant
                // flags are set.
                Uri uri = FileNameGenerator.getUriForShareOthers(getWebView(), new File(sImagePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without readable and writable storage, nothing is launched and only a warning is
            // logged.
            Utils.w("MTScript", "无法读写存储卡, 不能启动相机");
        }
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public static class Model implements UnProguard {

        public int width;
        public int height;

        public HashMap data;
    }
}
