/*
 * Keeps a Facebook access token, a user name, and the raw user-info JSON with its save time, all
 * in one preferences file opened through DecodeSharedPreferences, and parses that JSON into a
 * FacebookUserInfo. saveUserInfo writes the JSON and its timestamp together. isNeedUpdateUserInfo
 * compares that timestamp with the current time, and getLocalUserInfo reads the JSON back and
 * hands it to getUserInfo. clear empties the whole file, so the token, name, user info and
 * timestamp are all removed at once.
 */
package com.renvozo.libmtsns.Facebook.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.libmtsns.Facebook.model.FacebookUserInfo;
import com.renvozo.libmtsns.framwork.util.DecodeSharedPreferences;
import com.renvozo.libmtsns.framwork.util.SNSLog;

import org.json.JSONObject;

public class FacebookStore {

    private static final String PREFERENCES_NAME     = "com_facebook_sdk_android";
    private static final String KEY_ACCESS_TOKEN     = "access_token";
    private static final String KEY_USER_NAME        = "userName";
    private static final String ITEM_USERINFO        = "USERINFO";
    private static final String ITEM_USERINFO_UPDATE_TIME = "USERINFO_UPDATE_TIME";

    public static void clear(Context context) {
        // A null context makes this a silent no-op.
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public static void writeToken(Context context, String token) {
        // A null token is ignored rather than stored, so any token already saved stays in place.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences sharedPreferences = DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_ACCESS_TOKEN, token);
        editor.commit();
    }

    public static String readToken(Context context) {
        SharedPreferences sharedPreferences = DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_APPEND);
        // An absent token comes back as "" rather than null.
        return sharedPreferences.getString(KEY_ACCESS_TOKEN, "");
    }

    public static void saveUserName(Context context, String userName) {
        SharedPreferences sharedPreferences = DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_NAME, userName);
        editor.commit();
    }

    public static String readUserName(Context context) {
        SharedPreferences sharedPreferences = DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_APPEND);
        return sharedPreferences.getString(KEY_USER_NAME, "");
    }

    public static boolean isNeedUpdateUserInfo(Context mContext, long second) {
        SharedPreferences prefers = DecodeSharedPreferences.getDecodeSharedPreferences(mContext, PREFERENCES_NAME, Context.MODE_APPEND);
        // A time that was never saved reads as 0, so the interval is the whole current epoch time
        // and the method reports that an update is due.
        long lastTime = prefers.getLong(ITEM_USERINFO_UPDATE_TIME, 0);
        long interval = System.currentTimeMillis() - lastTime;
        // A negative interval means the stored time lies in the future, as after the clock is set
        // back; the stamp is reset to now and an update is reported as due.
        if (interval < 0) {
            prefers.edit().putLong(ITEM_USERINFO_UPDATE_TIME, System.currentTimeMillis()).commit();
            return true;
        }
        // second is in seconds. Example: second = 3600 with a save two hours ago gives 7,200,000 >
        // 3,600,000, so it returns true; an interval exactly equal to the limit returns false.
        if (interval > (second * 1000)) {
            return true;
        }
        return false;
    }

    /**
     * 获取本地存储的登录用户信息
     */
    public static FacebookUserInfo getLocalUserInfo(Context context) {
        SharedPreferences preferences = DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_APPEND);
        String json = preferences.getString(ITEM_USERINFO, null);
        return getUserInfo(json);
    }

    public static FacebookUserInfo getUserInfo(String json) {
        // Null or empty JSON yields null without attempting a parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        FacebookUserInfo info = new FacebookUserInfo();
        try {
            // getString throws when id or name is missing, and the catch below turns that into a
            // null result; the other fields are read with opt and may be absent.
            JSONObject moJar = new JSONObject(json);
            // 获取用户的uid
            info.id = moJar.getString(FacebookUserInfo.ITEM_UID);
            // 获取用户的昵称
            info.nickName = moJar.getString(FacebookUserInfo.ITEM_SCREEN_NAME);
            // 获取用户的性别
            String gender = moJar.optString(FacebookUserInfo.ITEM_GENDER, null);
            // Exactly "male" maps to "1", any other non-empty gender maps to "2", and a missing or
            // empty gender defaults to "1".
            if (!TextUtils.isEmpty(gender)) {
                info.sex = gender.equals("male") ? "1" : "2";
            } else {
                info.sex = "1";
            }
            // 获取个人空间的链接
            info.linkUrl = moJar.optString(FacebookUserInfo.ITEM_LINK);
            // 获取用户的位置
            String location = moJar.optString(FacebookUserInfo.ITEM_LOCATION_JSONOBJECT, null);
            // optString returns a nested object as its JSON text, which is then parsed again; once
            // location is present, both its id and name are required.
            if (!TextUtils.isEmpty(location)) {
                JSONObject locationJson = new JSONObject(location);
                info.locationId = locationJson.getString(FacebookUserInfo.ITEM_LOCATION_ID);
                String localtionDestination = locationJson.getString(FacebookUserInfo.ITEM_LOCATION_NAME);
                if (!TextUtils.isEmpty(localtionDestination)) {
                    // Example: "Paris, France" gives city "Paris" and province "France"; a name
                    // with no ", " fills only city, and any third part is dropped.
                    String[] localitionSplit = localtionDestination.split(", ");
                    if (localitionSplit != null && localitionSplit.length > 0) {
                        info.city = localitionSplit[0];
                        if (localitionSplit.length > 1) {
                            info.province = localitionSplit[1];
                        }
                    }
                }
            }
            return info;
        } catch (Exception e) {
            // Any failure, including bad location JSON, is logged and discards the partly filled
            // object, so the caller gets null.
            SNSLog.e(e.toString());
        }
        return null;
    }

    public static boolean saveUserInfo(Context context, String userInfoJson) {
        SharedPreferences preferences = DecodeSharedPreferences.getDecodeSharedPreferences(context, PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ITEM_USERINFO, userInfoJson);
        // The timestamp is written in the same commit as the JSON so that isNeedUpdateUserInfo
        // measures from this save; the commit result is returned.
        editor.putLong(ITEM_USERINFO_UPDATE_TIME, System.currentTimeMillis());
        return editor.commit();
    }

}
