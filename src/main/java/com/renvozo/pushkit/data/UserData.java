/*
 * Adds a "user" object to a non-null JSON, holding uid when it is positive and gid when it is
 * non-empty, both read from InnerConfig. The object is added even when empty. The locals in
 * addUserData shadow the static fields set by reset, which it does not read.
 */
package com.renvozo.pushkit.data;

import android.text.TextUtils;

import com.renvozo.pushkit.InnerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData
{
    public static String gid;
    public static String uid;

    public static void reset(String nUid, String nGid) {
        gid = nGid;
        uid = nUid;
    }

    public static void addUserData(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        JSONObject userJson = new JSONObject();
        //uid大于0才添加
        long uid = InnerConfig.config().getUid();
        if (uid > 0) {
            userJson.put("uid", uid);
        }
        String gid = InnerConfig.config().getGID();
        if (!TextUtils.isEmpty(gid)) {
            userJson.put("gid", gid);
        }
        json.put("user", userJson);
    }
}
