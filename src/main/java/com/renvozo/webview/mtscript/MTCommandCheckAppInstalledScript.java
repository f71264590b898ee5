/*
 * Answers a page's question about which packages are installed. The result keeps the order of
 * Model.packages, with one 1 or 0 per entry, and is posted back as a JavaScript call addressed to
 * the request's handler code. Nothing is posted when the list is null or empty or when the privacy
 * switch disables the check. The schemes field is never read.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.util.app.AppUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.WebViewPrivacySwitch;
import com.renvozo.webview.utils.UnProguard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * H5 侧判断给定包名的 app 是否已安装，受隐私开关控制
 */
public class MTCommandCheckAppInstalledScript extends MTScript {
    public static final String MT_SCRIPT = "isappinstalled";

    public MTCommandCheckAppInstalledScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                if (model.packages != null && model.packages.size() > 0 && WebViewPrivacySwitch.isEnableAppInstalledScript()) {
                    ArrayList<Integer> result = isPackagesInstalled(model.packages);
                    doJsPostMessage(getJSStringOfInstall(getHandlerCode(), result));
                }
            }
        });
        return true;
    }

    private ArrayList<Integer> isPackagesInstalled(List<String> packages) {
        ArrayList<Integer> isPackagesInstalledResult = new ArrayList<>();
        for (String packageName : packages) {
            isPackagesInstalledResult.add(AppUtils.isExistApkPackage(packageName) ? 1 : 0);
        }
        return isPackagesInstalledResult;
    }

    private String getJSStringOfInstall(String callbackFunction, ArrayList<Integer> result) {
        // Arrays.toString renders the list as a JavaScript array literal; for example, packages
        // [a, b] with only b installed give apps:[0, 1].
        return "javascript:MTJs.postMessage({handler:" + callbackFunction + ",result:{platform:'android',apps:" + Arrays.toString(result.toArray()) + "}});";
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public static class Model implements UnProguard {
        public List<String> packages;
        public List<String> schemes;
    }
}
