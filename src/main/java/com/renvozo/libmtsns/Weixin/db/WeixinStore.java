/*
 * Keeps WeChat sign-in results in one private preferences file: the token, open id and auth code
 * as plain strings, and the user profile as its raw JSON together with the time it was saved.
 * saveUserInfo runs the JSON through getUserInfo first, so only text that parses and has an openid
 * is ever stored. getLocalUserInfo parses the stored text again on every read.
 * isNeedUpdateUserInfo reads the save time that saveUserInfo writes next to the profile.
 */
package com.renvozo.libmtsns.Weixin.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.libmtsns.Weixin.model.WeixinUserInfo;

import org.json.JSONObject;

/**
 * Stores what WeChat sign-in brings: auth code, token, open id and the user's profile.
 */
public class WeixinStore {

    private static final String PREFS = "com_weixin_sdk_android";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_OPEN_ID = "openid";
    private static final String KEY_AUTH_CODE = "auth_code";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_USER_INFO_TIME = "user_info_time";

    /**
     * Every accessor opens the file by name again; Android returns the same cached instance for a
     * name within the process, so all calls share one in-memory copy.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getOpenId(Context context) {
        return prefs(context).getString(KEY_OPEN_ID, null);
    }

    public static void saveOpenId(Context context, String openId) {
        prefs(context).edit().putString(KEY_OPEN_ID, openId).apply();
    }

    public static String getAuthCode(Activity activity) {
        return prefs(activity).getString(KEY_AUTH_CODE, null);
    }

    public static void saveAuthCode(Context context, String authCode) {
        prefs(context).edit().putString(KEY_AUTH_CODE, authCode).apply();
    }

    /** @return false when the JSON is no user profile */
    public static boolean saveUserInfo(Context context, String json) {
        if (getUserInfo(json) == null) {
            return false;
        }
        // The profile and its time go in one edit, so they are written together, and commit is
        // used so the caller learns whether the write reached storage.
        return prefs(context).edit().putString(KEY_USER_INFO, json)
                .putLong(KEY_USER_INFO_TIME, System.currentTimeMillis()).commit();
    }

    public static WeixinUserInfo getLocalUserInfo(Context context) {
        return getUserInfo(prefs(context).getString(KEY_USER_INFO, null));
    }

    /** Parses a profile; null when the JSON is not one (no openid). */
    public static WeixinUserInfo getUserInfo(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            // Valid JSON without an openid still gives null, which is what makes saveUserInfo
            // refuse it.
            if (!o.has("openid")) {
                return null;
            }
            WeixinUserInfo info = new WeixinUserInfo();
            // optString gives "" and optInt gives 0 for absent keys, so a profile that has only an
            // openid still parses.
            info.openid = o.optString("openid");
            info.nickname = o.optString("nickname");
            info.sex = o.optInt("sex");
            info.province = o.optString("province");
            info.city = o.optString("city");
            info.country = o.optString("country");
            info.headimgurl = o.optString("headimgurl");
            info.unionid = o.optString("unionid");
            info.jsonString = json;
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the saved profile is older than the interval (ms), or there is none. */
    public static boolean isNeedUpdateUserInfo(Context context, long interval) {
        // 0 is the default when no time was ever saved. Example: saved 1000, now 5000, interval
        // 3000 gives 4000 > 3000, so an update is needed.
        long saved = prefs(context).getLong(KEY_USER_INFO_TIME, 0);
        return saved == 0 || System.currentTimeMillis() - saved > interval;
    }
}
