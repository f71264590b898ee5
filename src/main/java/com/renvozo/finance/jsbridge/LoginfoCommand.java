/*
 * Answers the web page's loginfo bridge call by posting back a two-field map, built from the
 * stored user id, through the handler code carried by the command.
 */
package com.renvozo.finance.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.finance.MTFConfigure;
import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.mtcpweb.jsbridge.generator.CommonScriptFactory;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;

/**
 * 获取用户登录信息
 */
public class LoginfoCommand extends JavascriptCommand {

    public static final String JS_HOST_LOGINFO = "loginfo";

    public LoginfoCommand(Activity activity, CommonWebView webView, Uri url) {
        super(activity, webView, url);

    }


    @Override
    public void handleWork() {
        // 返回用户登录信息
        /**
         * 所需字段 {
         is_login: bool, // 用户是否已经登陆
         ① uid: string // 用户id
         }
         */
        HashMap<String, String> params = new HashMap<>(2);

        // Login state depends only on whether uid is empty. A null or empty uid gives is_login
        // "false", while "123" gives "true".
        String uid = MTFConfigure.getInstance().getUid();
        String isLogin = "false";
        if (!TextUtils.isEmpty(uid)) {
            isLogin = "true";
        }
        params.put("is_login", isLogin);
        // uid is added even when it is empty or null, so the page always receives both keys.
        params.put("uid", uid);

        // The script targets getHandlerCode(), so the page callback that made the request receives
        // the map.
        String json = CommonScriptFactory.createPostJsonScript(getHandlerCode(), params);
        load(json);
    }
}
