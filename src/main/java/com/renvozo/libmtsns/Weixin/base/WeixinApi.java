/*
 * Builds the two WeChat open-API URLs and hands them to HttpTool. The host comes from the
 * stub.weixin.url system property when it is set, otherwise from the default constant.
 */
package com.renvozo.libmtsns.Weixin.base;

import android.net.Uri;

import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.net.i.HttpHandlerCallBack;
import com.renvozo.libmtsns.net.impl.HttpTool;
import com.renvozo.libmtsns.net.model.HttpRequestParams;

/**
 * WeChat's open API: exchange an auth code for a token, and fetch the user's profile.
 */
public class WeixinApi {

    private static final String API_HOST = "https://api.weixin.qq.com";

    private static String host() {
        return System.getProperty("stub.weixin.url", API_HOST);
    }

    public static void getAccesstoken(String appKey, String secret, String code, HttpHandlerCallBack callBack) {
        // Uri.Builder percent-encodes each query value, so keys, secrets and codes are sent as
        // given.
        String url = Uri.parse(host() + "/sns/oauth2/access_token").buildUpon()
                .appendQueryParameter("appid", appKey)
                .appendQueryParameter("secret", secret)
                .appendQueryParameter("code", code)
                .appendQueryParameter("grant_type", "authorization_code")
                .build().toString();
        // Always asynchronous; the result arrives through callBack.
        HttpTool.getInstance().asyncRequest(callBack, new HttpRequestParams(url, null));
    }

    public static void getUserInfo(String token, String openId, PlatformWeixin.ParamsWXGetUserInfo params,
            HttpHandlerCallBack callBack) {
        String url = Uri.parse(host() + "/sns/userinfo").buildUpon()
                .appendQueryParameter("access_token", token)
                .appendQueryParameter("openid", openId)
                .build().toString();
        HttpRequestParams requestParams = new HttpRequestParams(url, null);
        // Synchronous only when params is given with isSync set; null params fall back to
        // asynchronous.
        if (params != null && params.isSync) {
            HttpTool.getInstance().syncRequest(callBack, requestParams);
        } else {
            HttpTool.getInstance().asyncRequest(callBack, requestParams);
        }
    }
}
