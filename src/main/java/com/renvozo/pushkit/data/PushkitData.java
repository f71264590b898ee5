/*
 * Fills the "pushkit" object of an upload JSON with the token details chosen by InnerConfig's
 * combine mode, plus the do-not-disturb state. Mode 1 reports the MT_PUSH channel token, any
 * manufacturer token and the cached client ID. Mode 0 reports only the single-mode token. Any
 * other value adds neither a token nor isSingle, but silent is still added.
 */
package com.renvozo.pushkit.data;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.pushkit.InnerConfig;
import com.renvozo.pushkit.OSUtil;
import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.SPHelper;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类存放了MTPush需要上传给消息的数据
 */

public class PushkitData
{
    private static final String SP_NAME = "mt_push.config";
    private static final String KEY_CLIENT_ID = "key_client_id_";

    /**
     * Any value other than -1 counts as ready, including values that addPushkitData does not
     * handle.
     */
    public static boolean isOk() {
        return InnerConfig.config().isCombine() != -1; //上报的token有用才可以
    }

    public static void addPushkitData(JSONObject root) throws JSONException {
        if (root == null) {
            return;
        }
        JSONObject pushJson = new JSONObject();
        TokenInfo reportInfo = null;
        int combine = InnerConfig.config().isCombine();
        if (combine == 1) {
            //混合推送
            pushJson.put("isSingle", false);
            TokenInfo innerInfo = InnerConfig.config().getTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
            reportInfo = innerInfo;
            TokenInfo manuInfo = InnerConfig.config().getCombineTokenInfo();
            if (manuInfo != null) {
                pushJson.put("manuToken", manuInfo.deviceToken);
                pushJson.put("manuChannel", manuInfo.pushChannel.name());
            }
            String clientID = getClientId(PushkitConst.applicationContext);
            if (!TextUtils.isEmpty(clientID)) {
                pushJson.put("clientId", clientID);
            }
        } else if (combine == 0) {
            //只使用Mt推送的单推模式
            pushJson.put("isSingle", true);
            reportInfo = InnerConfig.config().getSingleTokenInfo();
        }

        // reportInfo stays null if the config has no token for the chosen mode; deviceToken and
        // deviceChannel are then left out.
        if (reportInfo != null) {
            pushJson.put("deviceToken", reportInfo.deviceToken);
            pushJson.put("deviceChannel", reportInfo.pushChannel.name());
        }
        pushJson.put("silent", OSUtil.getSilent(PushkitConst.applicationContext)); //是否处于勿扰模式
        root.put("pushkit", pushJson);
    }

    /**
     * Reads table "mt_push.config" under "key_client_id_", which SPHelper stores as
     * "key_client_id_@string". A null context or a missing value yields "".
     */
    public static String getClientId(Context context) {
        //读取SP缓存的clientID
        return context != null ? SPHelper.getString(context, SP_NAME, KEY_CLIENT_ID, "") : "";
    }

}
