/*
 * Sends HTTP requests to the Sina Weibo open API to revoke authorization, post a status with an
 * image, suggest users to mention, check and create follow relations, and fetch a user profile.
 * Each static method builds an HttpRequestParams in one of two ways: from a parameter map, or from
 * a URL whose query string is built by hand with a null map. It then passes the request to the
 * HttpTool singleton. The caller's sync flag chooses syncRequest or asyncRequest, and the caller's
 * HttpHandlerCallBack is passed along for the response. The two follow methods read the token from
 * SinaWeiboStore, so a token must be saved there before they are called.
 */
package com.renvozo.libmtsns.SinaWeibo;

import android.content.Context;

import com.renvozo.libmtsns.SinaWeibo.db.SinaWeiboStore;
import com.renvozo.libmtsns.net.i.HttpHandlerCallBack;
import com.renvozo.libmtsns.net.impl.HttpTool;
import com.renvozo.libmtsns.net.model.HttpRequestParams;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Package-private with only static members, so code in this package calls it without creating an
 * instance.
 */
class SinaAPI {
    //分享的URL
    protected static final String URL_WEIBO_UPLOAD = "https://upload.api.weibo.com/2/statuses/upload.json";
    protected static final String URL_WEIBO_UPLOAD_PIC = "https://api.weibo.com/2/statuses/upload_pic.json";
    protected static final String URL_WEIBO_CREATE_WITH_PICS = "https://api.weibo.com/2/statuses/upload_url_text.json";
    protected static final String URL_WEIBO_AT_USERS = "https://api.weibo.com/2/search/suggestions/at_users.json";
    protected static final String URL_WEIBO_LOGOUT = "https://api.weibo.com/oauth2/revokeoauth2";
    protected static final String URL_FRIENDSHIPS_SHOW = "https://api.weibo.com/2/friendships/show.json";
    protected static final String URL_FRIENDSHIPS_CREATE = "https://api.weibo.com/2/friendships/create.json";
    protected static final String URL_WEIBO_SHOW =  "https://api.weibo.com/2/users/show.json";

    private static final int WEIBO_AT_USERS_TYPE = 0;
    private static final int WEIBO_AT_USERS_RANGE = 2;
    /**
     * Sent with every at-users query, together with the fixed type and range values above.
     */
    private static final int WEIBO_AT_USERS_COUNT = 50;//返回数量

    /**
     * 取消授权
     * 调用此方法后，用户需要重新授权才能获得token
     * @param accessToken 授权码
     * @param params
     * @param back
     */
    protected static void logout(String accessToken,
                                 PlatformSinaWeibo.ParamsLogoutAuthorized params, HttpHandlerCallBack back) {
        // The token goes in the parameter map here, while the query-style methods below append it
        // to the URL.
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("access_token", accessToken);
        HttpRequestParams rp = new HttpRequestParams(URL_WEIBO_LOGOUT, httpParams);
        if (params.isSync) {
            HttpTool.getInstance().syncRequest(back, rp);
        } else {
            HttpTool.getInstance().asyncRequest(back, rp);
        }
    }

    /**
     * 分享微博信息
     * @param accessToken
     * @param params
     * @param back
     */
    protected static void shareWeibo(String accessToken,
                                         PlatformSinaWeibo.ParamsShareSina params, HttpHandlerCallBack back) {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("access_token", accessToken);
        httpParams.put("status", params.text);
        // The image path is wrapped as a File so the file itself is handed to HttpTool; a null
        // imagePath makes the File constructor throw NullPointerException before any request is
        // built.
        httpParams.put("pic",new File(params.imagePath));
        // Latitude and longitude are sent as a pair: if either is null, neither one is added.
        if (params.lat != null && params.lon != null) {
            httpParams.put("lat", params.lat);
            httpParams.put("long", params.lon);
        }
        HttpRequestParams rp = new HttpRequestParams(URL_WEIBO_UPLOAD, httpParams);
        if (params.isSync) {
            HttpTool.getInstance().syncRequest(back, rp);
        } else {
            HttpTool.getInstance().asyncRequest(back, rp);
        }
    }

    /**
     * @上用户的列表
     * @param accessToken
     * @param params
     * @param back
     */
    protected static void getWeiboAtUsersList(String accessToken,
                                               PlatformSinaWeibo.ParamsAtUsers params, HttpHandlerCallBack back) {
        // Only the query text is URL-encoded; the token and the fixed count, type and range are
        // appended unchanged. For example, atText "a b" becomes q=a+b.
        String url = URL_WEIBO_AT_USERS + "?access_token=" + accessToken + "&q=" + URLEncoder.encode(params.atText) +
                "&count=" + WEIBO_AT_USERS_COUNT + "&type=" + WEIBO_AT_USERS_TYPE + "&range=" + WEIBO_AT_USERS_RANGE;
        // A null parameter map, because everything the request needs is already in the URL.
        HttpRequestParams rp = new HttpRequestParams(url, null);
        if (params.isSync) {
            HttpTool.getInstance().syncRequest(back, rp);
        } else {
            HttpTool.getInstance().asyncRequest(back, rp);
        }
    }

    /**
     * 检测用户是否关注某个人
     * @param context
     * @param params
     * @param back
     */
    protected static void  checkfollowUser(Context context,
                                           PlatformSinaWeibo.ParamsCheckFollowUser params, HttpHandlerCallBack back) {
        // Both values come from the local store; if nothing was saved they are empty strings and
        // are still sent.
        String access_token = SinaWeiboStore.readToken(context);
        String id = SinaWeiboStore.readUserId(context);
        // The account to check goes in source_id and the stored current user id goes in target_id.
        String url = URL_FRIENDSHIPS_SHOW + "?access_token=" + access_token + "&source_id=" +
                params.id2Focus + "&target_id=" + id;
        HttpRequestParams rp = new HttpRequestParams(url, null);
        if (params.isSync) {
            HttpTool.getInstance().syncRequest(back, rp);
        } else {
            HttpTool.getInstance().asyncRequest(back, rp);
        }
    }

    /**
     * 关注用户
     * @param context
     * @param params
     * @param back
     */
    protected static void  createfollowUser(Context context,
                                            PlatformSinaWeibo.ParamsCreateFollowUser params, HttpHandlerCallBack back) {
        String access_token = SinaWeiboStore.readToken(context);
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        httpParams.put("access_token", access_token);
        // The account to follow, taken from params.id2Focus.
        httpParams.put("uid",params.id2Focus);
        HttpRequestParams rp = new HttpRequestParams(URL_FRIENDSHIPS_CREATE, httpParams);
        if (params.isSync) {
            HttpTool.getInstance().syncRequest(back, rp);
        } else {
            HttpTool.getInstance().asyncRequest(back, rp);
        }
    }

    /**
     * 获取用户微博信息
     * @param accessToken
     * @param uid
     * @param isSync
     * @param back
     */
    protected static void  getWeiboUserInfo(String accessToken,String uid, boolean isSync, HttpHandlerCallBack back) {
        // Unlike the other methods, this one gets its sync mode as a plain boolean rather than
        // from a params object.
        String url=URL_WEIBO_SHOW+ "?access_token=" + accessToken + "&uid=" +uid;
        HttpRequestParams rp = new HttpRequestParams(url, null);
        if (isSync) {
            HttpTool.getInstance().syncRequest(back, rp);
        } else {
            HttpTool.getInstance().asyncRequest(back, rp);
        }
    }
}
