/*
 * Saves an image from a URL given by the page into the gallery, then reports the saved path or an
 * error code back to the page. If the storage permission check passes, the download runs at once;
 * otherwise the host's requestPermissions dialog is shown first. A missing WebView, or a host that
 * is not a FragmentActivity, gets no response.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.util.Collections;

/**
 * 按 url 下载图片保存到本地，必要时先申请存储权限
 */
public class MTCommandDownloadImageScript extends MTScript {
    public static final String MT_SCRIPT = "saveImage";

    public MTCommandDownloadImageScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                CommonWebView webView = getWebView();
                Activity activity = getActivity();
                if (webView != null && activity instanceof FragmentActivity) {
                    if (Utils.checkPermissionLowerThanP(webView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        downloadImage(model);
                    } else {
                        webView.getMTCommandScriptListener().requestPermissions((FragmentActivity) activity,
                                Collections.singletonList(new WebViewPermissionBean(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        activity.getString(R.string.web_view_storage_permission_title), activity.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(activity)))), (list, grantResults) -> {
                                    // The grant results are not read, so downloadImage runs even
                                    // after a denial and reports the failure code if saving then
                                    // fails.
                                    downloadImage(model);
                                });
                    }
                }
            }
        });
        return true;
    }

    protected void downloadImage(Model model) {
        String callbackSuccess;
        if (DownloadHelper.downloadImage(model.url)) {
            //保存成功返回路径
            final String fileName = Utils.getApplicationLabel(BaseApplication.getApplication()) + File.separator + FileNameGenerator.generateImageSaveName(model.url);
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + fileName;
            callbackSuccess = MTJavaScriptFactory.createJsPostString(getHandlerCode(), "{code:0, path:'" + path + "'}");
        } else {
            //保存失败
            callbackSuccess = MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110);
        }
        doJsPostMessage(callbackSuccess);
    }

    @Override
    public boolean isNeedProcessInterval() {
        // This is the only command in this group that returns true here.
        return true;
    }

    public static class Model implements UnProguard {
        public String url;
    }
}
