/*
 * Stores Weibo login state in a single preferences file named com_weibo_sdk_android. This covers
 * the access and refresh tokens, the expiry time, the user id, the user name, and the cached
 * profile JSON with the time it was saved. Most methods open the file through
 * DecodeSharedPreferences, but readAccessToken, and isSessionValid through it, open it with
 * Context.getSharedPreferences directly. Writes use commit, so each value is stored before the
 * method returns. getLocalUserInfo and getUserInfo turn the saved JSON into a WeiboUserInfo, and
 * isNeedUpdateUserInfo compares the saved time with a limit from the caller to decide when the
 * profile should be fetched again.
 */
package com.renvozo.libmtsns.SinaWeibo.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.libmtsns.SinaWeibo.model.WeiboUserInfo;
import com.renvozo.libmtsns.framwork.util.DecodeSharedPreferences;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONObject;

public class SinaWeiboStore {
    private static final String KEY_UID = "uid";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_USER_NAME = "userName";

    private static final String ITEM_USERINFO_UPDATE_TIME = "USERINFO_UPDATE_TIME";

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    /**
     * 保存 Token 对象到  SharedPreferences。
     *
     * @param context 应用程序上下文环境
     * @param token   Token 对象
     * @param uid     用户 id
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token, String uid) {
        // With no context or no token, nothing is written and any earlier login stays in place.
        if (null == context || null == token) {
            return;
        }

        SharedPreferences pref =
                DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Per SharedPreferences.Editor, a null uid removes the key instead of storing a value.
        editor.putString(KEY_UID, uid);
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();
    }

    /**
     * 获取 token.
     */
    public static String readToken(Context context) {
        SharedPreferences pref =
                DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no token was saved, so callers must test for emptiness
        // rather than null.
        String token = pref.getString(KEY_ACCESS_TOKEN, "");
        // The log shows only whether a token exists, never its value.
        SNSLog.d("readToken: pref:" + (TextUtils.isEmpty(token) ? "empty" : "present"));
        return token;
    }

    /**
     * 获取 refreshtoken.
     */
    public static String readRefreshToken(Context context) {
        SharedPreferences pref =
                DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_PRIVATE);
        String refreshToken = pref.getString(KEY_REFRESH_TOKEN, "");
        SNSLog.d("refreshToken: pref:" + (TextUtils.isEmpty(refreshToken) ? "empty" : "present"));
        return refreshToken;
    }

    /**
     * 从 SharedPreferences 读取 Token 信息。
     *
     * @param context 应用程序上下文环境
     *
     * @return 返回 Token 对象
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (null == context) {
            return null;
        }

        // A token object is returned even when nothing is stored; it then holds empty strings and
        // an expiry time of 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));

        return token;
    }

    /**
     * 清空 SharedPreferences 中 Token信息。
     *
     * @param context 应用程序上下文环境
     */
    public static void clear(Context context) {
        if (null == context) {
            return;
        }

        SharedPreferences pref =
                DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the file, including the user name, the profile JSON and its update
        // time, not only the token.
        editor.clear();
        editor.commit();
    }

    /**
     * 判断 token 是否过期。
     *
     * @param context 应用程序上下文环境
     *
     * @return true：没过期，false：过期
     */
    public static boolean isSessionValid(Context context) {
        if (null == context) {
            return false;
        }

        // The SDK token object decides validity from the stored values; with nothing stored, its
        // expiry time is 0.
        return readAccessToken(context).isSessionValid();
    }

    /**
     * 保存用户名称到  SharedPreferences。
     *
     * @param context 应用程序上下文环境
     * @param userName   用户名称
     */
    public static void saveUserName(Context context, String userName) {
        SharedPreferences pref =
                DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_USER_NAME, userName);
        editor.commit();
    }

    public static String readUserName(Context context) {
        SharedPreferences pref =
                DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_PRIVATE);
        return pref.getString(KEY_USER_NAME, "");
    }

    /**
     * 获得缓存的用户信息
     *
     * @param context
     * @return
     */
    public static WeiboUserInfo getLocalUserInfo(Context context) {
        SharedPreferences pref =
                DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A null default is passed to getUserInfo, which returns null when the JSON is missing or
        // empty.
        return getUserInfo(pref.getString(KEY_USER_INFO, null));
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @return
     */
    public static boolean saveUserInfo(Context context, String jsonUserInfo) {
        SharedPreferences pref =
                DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_USER_INFO, jsonUserInfo);
        // Records the save time so isNeedUpdateUserInfo can measure how old the cache is.
        editor.putLong(ITEM_USERINFO_UPDATE_TIME, System.currentTimeMillis());
        // Returns commit's result, which is true when the write reached storage.
        return editor.commit();
    }

    /**
     * 获取用户 id
     *
     * @param context
     * @return
     */
    public static String readUserId(Context context) {
        SharedPreferences pref =
                DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_PRIVATE);
        return pref.getString(KEY_UID, "");
    }

    /**
     * expired is in seconds while the stored time is in milliseconds, hence the factor of 1000.
     * Example: saved at 1,000,000 ms, now 4,700,000 ms, expired 3600 gives an elapsed time of
     * 3,700,000, which is greater than 3,600,000, so the method returns true.
     */
    public static boolean isNeedUpdateUserInfo(Context context, long expired) {
        SharedPreferences pref =
                DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_PRIVATE);
        // With no stored time, lastUpdateTime is 0, so the elapsed time is huge and an update is needed.
        long lastUpdateTime = pref.getLong(ITEM_USERINFO_UPDATE_TIME, 0);
        long current = System.currentTimeMillis();
        current = current - lastUpdateTime;
        // A negative span means the clock now reads earlier than the saved time; resetting the
        // saved time to now gives later checks a usable starting point.
        if (current < 0) {
            // 时间被调整了
            pref.edit().putLong(ITEM_USERINFO_UPDATE_TIME, System.currentTimeMillis()).commit();
            return true;
        } else {
            // An elapsed time exactly equal to the limit still counts as fresh.
            return current > expired * 1000;
        }
    }

    /**
     * 解析微博用户信息 json
     *
     * @param jsonStr
     */
    public static WeiboUserInfo getUserInfo(String jsonStr) {
        // Null or empty input returns null, the same result as a parse failure.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        WeiboUserInfo weiboUserInfo = new WeiboUserInfo();
        try {
            JSONObject userObject = new JSONObject(jsonStr);
            weiboUserInfo.nickName = userObject.optString("screen_name");
            String sex_tmp = userObject.optString("gender");
            // Only "m" maps to "1"; "f", an unknown value or a missing gender all become "2".
            if (sex_tmp.equals("m")) {
                weiboUserInfo.sex = "1"; // 男
            } else {
                weiboUserInfo.sex = "2"; // 女
            }

            weiboUserInfo.headimgurl = userObject.optString("profile_image_url");
            weiboUserInfo.profileUrl = userObject.optString("profile_url");
            weiboUserInfo.jsonString = jsonStr;

            // A missing or non-numeric province reads as -1 and is stored as an empty string; 11
            // becomes "11". City follows the same rule.
            int province = userObject.optInt("province", -1);
            weiboUserInfo.province = (province == -1) ? "" : ("" + province);

            int city = userObject.optInt("city", -1);
            weiboUserInfo.city = (city == -1) ? "" : ("" + city);

            SNSLog.d("weibo province:" + weiboUserInfo.province + " city:" + weiboUserInfo.city);

        } catch(Exception e) {
            // Any parse error is logged and null is returned, so callers never receive a
            // half-filled object.
            SNSLog.e(e.toString());
            return null;
        }

        return weiboUserInfo;
    }
}
