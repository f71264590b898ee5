/*
 * Opens another app for a page, downloading it first when needed. execute(Model) checks three
 * things in order. If the package is missing or older than model.version, it downloads, asking for
 * storage permission first and retrying once the request returns. Otherwise, if a scheme is given,
 * it fires an ACTION_VIEW intent that a listener may take over. Otherwise it launches the
 * installed package by name. The download path chooses between an APK download, loading the url in
 * the page, and the app market.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.DownloadApkHelper;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.util.Collections;

/**
 * CMD脚本：唤起其他应用程序
 */
public class MTCommandOpenAppScript extends MTScript {

    public static final String MT_SCRIPT = "openapp";

    /**
     * 为true时，即使没有md5也使用DownloadApkHelper下载apk
     */
    public static boolean sDownloadApkHelperEnable = false;

    /**
     * 当前展示的网页页面是否允许下载Apk
     */
    private boolean mCanDownloadApk = true;

    public MTCommandOpenAppScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);

        // The flag is read once here, so later changes on the web view are not seen; with a null
        // web view, downloads stay allowed.
        if (webView != null) {
            mCanDownloadApk = webView.isCanDownloadApk();
        }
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

    /**
     * @return true: 已处理;
     * false: webView为空或activity不是FragmentActivity，未处理
     */
    protected boolean execute(final Model model) {
        String pkg = model.packageName;
        String scheme = model.scheme;
        String url = model.url;

        Activity activity = getActivity();
        CommonWebView webView = getWebView();
        // Returns false without acting when there is no web view or the activity cannot host the
        // permission request.
        if (webView == null || !(activity instanceof FragmentActivity)) {
            return false;
        }

        if (isNeedDownloadApk(model)) {
            MTCommandScriptListener scriptListener = webView.getMTCommandScriptListener();
            if (Utils.checkPermissionLowerThanP(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                download(activity, webView, model);
            } else {
                WebViewPermissionBean bean = new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        activity.getString(R.string.web_view_storage_permission_title),
                        activity.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(activity)));
                // The callback runs execute(model) again whatever isGranted says, so every check
                // is redone from the start.
                scriptListener.requestPermissions((FragmentActivity) activity, Collections.singletonList(bean),
                        (permissions, isGranted) -> execute(model));
            }
            return true;
        }
        // The scheme takes priority over launching by package. Exceptions, such as no activity
        // matching the intent, are printed and the method still returns true.
        if (!TextUtils.isEmpty(scheme)) {
            //优先scheme
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(scheme));
                if (mCommandScriptListener != null && mCommandScriptListener.onOpenActivity(activity, intent)) {
                    return true;
                }
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Reached only when no download was needed and no scheme was given; an empty or unknown
        // package does nothing but still reports handled.
        if (!TextUtils.isEmpty(pkg) && AppUtils.isExistApkPackage(pkg)) {
            AppUtils.launchApp(activity, pkg);
        }
        return true;
    }

    /**
     * 是否需要下载APK
     */
    private boolean isNeedDownloadApk(Model model) {
        if (TextUtils.isEmpty(model.packageName)) {
            return false;
        }
        if (!AppUtils.isExistApkPackage(model.packageName)) {
            return true;
        }

        /* 版本更新时 需要重新下载 */
        if (model.version > 0) {
            // Example: installed version code 5 and model.version 7 gives 5 < 7, so a download is
            // needed. A version of 0 or less skips this check.
            int appVersion = Utils.getAppVersionCode(model.packageName);
            return appVersion < model.version;
        }
        return false;
    }

    @SuppressWarnings("unused")
    public static class Model implements UnProguard {
        @SerializedName("package")
        public String packageName;
        public String scheme;
        public String push_title;
        public String push_installed;
        public String push_not_installed;
        public String url;
        public String md5;

        public int version;//支持APK包版本检查
    }

    private void download(Context activity, CommonWebView webView, Model model) {
        String url = model.url;

        if (!TextUtils.isEmpty(url)) {
            if (Utils.isApkFile(url)) {//apk
                if (mCanDownloadApk) {
                    // Without an md5, the older DownloadHelper is used unless
                    // sDownloadApkHelperEnable forces the checking helper; with an md5, the
                    // checked download always runs.
                    if (TextUtils.isEmpty(model.md5) && !sDownloadApkHelperEnable) {
                        DownloadHelper.downloadApk(url);
                    } else {
                        //需要校验md5的新下载接口
                        DownloadApkHelper.downloadApk(activity, url, true, true, model.md5);
                    }
                } else {//跳转到应用市场
                    // When this page may not download APKs, the user is sent to the market for the
                    // package instead.
                    Utils.startAppMarket(activity, model.packageName);
                }
            } else {
                // A url that is not an APK is simply opened in the web view.
                loadUrl(webView, url);
            }
        } else {
            Utils.startAppMarket(activity, model.packageName);
        }
    }

    /**
     * Protected, so a subclass may override how non-APK urls are opened; a null web view is
     * ignored.
     */
    protected void loadUrl(CommonWebView webView, String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }
}
