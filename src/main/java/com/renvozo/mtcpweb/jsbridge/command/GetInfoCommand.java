/*
 * Replies immediately, without reading page parameters, with the app language and the device's
 * local language.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.util.device.LocalizeUtil;
import com.renvozo.mtcpweb.util.ApkUtil;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;

/**
 * 功    能：webview--java交互处理类
 */
public class GetInfoCommand extends JavascriptCommand {

    public GetInfoCommand(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public void handleWork() {
        HashMap<String, String> map = new HashMap<>();
        String language = ApkUtil.getLanguage();
        // The app language is wrapped in single quotes, while "local" is passed exactly as
        // LocalizeUtil returns it.
        map.put("language", "'" + language + "'");
        map.put("local", "" + LocalizeUtil.getLocalLanguage());
        load(getJsPostMessage(map));
    }

    @Override
    public void handleEvent(Object event) {
    }
}
