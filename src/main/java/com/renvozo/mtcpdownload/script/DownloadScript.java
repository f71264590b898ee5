/*
 * Handles a page's request to download an app. execute needs an activity and a url, and otherwise
 * returns false. It then stores the page's extra statistics data under the app id, saves a fresh
 * record for the url and reports the download start. Finally it starts the APK download, whose
 * result becomes the command's result.
 */
package com.renvozo.mtcpdownload.script;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.mtcpdownload.db.DataBaseManager;
import com.renvozo.mtcpdownload.db.RecordInfo;
import com.renvozo.mtcpdownload.e.StatisticsHelper;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.DownloadApkHelper;
import com.renvozo.webview.mtscript.MTScript;

import java.util.HashMap;

/**
 * Page command that downloads an app: records the download, sends the download_start event and
 * hands the URL to the APK downloader. Parameters: url, package_name, version_code, appid, md5,
 * h5_extra_data, dp_extension.
 */
public class DownloadScript extends MTScript {

    public DownloadScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        String url = getParam("url");
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String pkgName = getParam("package_name");
        int versionCode = getParamInt("version_code");
        // Without an appid the package name is used, so both statistics entries are keyed by the
        // package.
        String appid = TextUtils.isEmpty(getParam("appid")) ? pkgName : getParam("appid");
        StatisticsHelper.putH5ExtraData(appid, getParam("h5_extra_data"));
        StatisticsHelper.putDpExtension(appid, getParam("dp_extension"));

        // The record is saved before the download begins, with the url as its tag and 0 as size
        // and status.
        DataBaseManager.getInstance(activity).replaceRecord(
                new RecordInfo(url, pkgName, versionCode, DownloadApkHelper.getDownloadFilePathByUrl(url), 0, 0));
        StatisticsHelper.trackDownloadStart2(activity, url, pkgName, versionCode, new HashMap<String, String>());
        return DownloadApkHelper.downloadApk(activity, url, true, true, getParam("md5"));
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }
}
