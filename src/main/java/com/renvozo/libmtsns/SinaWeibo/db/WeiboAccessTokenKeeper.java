/*
 * Reads and writes the user name and user id, and clears stored data. It uses the same preferences
 * file name and key strings as SinaWeiboStore, but opens the file directly through
 * Context.getSharedPreferences with MODE_APPEND.
 */
package com.renvozo.libmtsns.SinaWeibo.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写微博授权相关的本地存储。
 *
 */
public class WeiboAccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    /**
     * 清空 Preferences 中 Token、Uid 信息。
     * 
     * @param context 应用程序上下文环境
     */
    public static void clear(Context context) {
        // Removes every key in the file, not just the token and uid.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    public static void saveUserName(Context context, String userName) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("userName", userName);
        editor.commit();
    }

    public static String readUserName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // Returns an empty string when no name was saved; readUserId below does the same for the
        // uid.
        return pref.getString("userName", "");
    }

    public static String readUserId(Context context){
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getString("uid", "");
    }
}
