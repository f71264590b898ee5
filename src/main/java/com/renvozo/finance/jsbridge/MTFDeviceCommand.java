/*
 * Answers a device-info bridge call. It fills a map with the shared common parameters for the
 * current activity, adds the SDK name and version fields, and posts the map back to the page's
 * handler.
 */
package com.renvozo.finance.jsbridge;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.mtcpweb.jsbridge.generator.CommonScriptFactory;
import com.renvozo.mtcpweb.manager.params.CommonParamsManager;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;

/**
 * 获取设备信息
 */
public class MTFDeviceCommand extends JavascriptCommand {

    private static final String SDK_NAME = "MTFSDK";

    /**
     * These are the scheme and host names this command answers to; MTFCommandGenerator here routes
     * only the loginfo host.
     */
    public static final String JS_SCHEME = "mtcommand", JS_HOST = "deviceinfo";

    public MTFDeviceCommand(Activity activity, CommonWebView webView, Uri url) {
        super(activity, webView, url);

    }


    @Override
    public void handleWork() {
        // 返回设备信息
        HashMap<String,String> map = new HashMap<>();

        CommonParamsManager.getInstance().addCommonParams(mActivity, map);

        //加上sdk_version, sdk_name
        map.put("sdk_version", "10102");
        // Both SDK keys are put after addCommonParams, so they overwrite any entries of the same
        // name it added.
        map.put("sdk_name", SDK_NAME);

        String json = CommonScriptFactory.createPostJsonScript(getHandlerCode(), map);
        load(json);
    }
}
