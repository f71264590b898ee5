/*
 * Builds the common request parameters and serializes them to a JSON string. getParamsJsonString
 * parses the request URL and passes its host and path to getBaseParams. getBaseParams merges the
 * caller's parameters with account, device, network and app values. getJsonObjectString then turns
 * the merged map into a JSON object.
 */
package com.renvozo.finance.data.http.params;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.finance.MTFConfigure;
import com.renvozo.finance.MTFSDK;
import com.renvozo.finance.utils.AppUtil;
import com.renvozo.finance.utils.CommonParamsUtil;
import com.renvozo.finance.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParams {

    public static void initHeaderParams(Request.Builder request) {}

    public static Map<String, String> getBaseParams(String host, String path, Map<String, String> params) {
        // A fresh map leaves the caller's map unchanged; a null params map makes putAll throw
        // NullPointerException.
        final Map<String, String> map = new HashMap<>();
        map.putAll(params);
        // The fixed keys are written after the caller's values, so a caller key such as "uid" or
        // "token" is overwritten by the SDK value.
        map.put("token", MTFConfigure.getInstance().getAccessToken());
        map.put("uid", MTFConfigure.getInstance().getUid());
        map.put("os", Build.VERSION.RELEASE);
        map.put("osplatform", "android");
        map.put("sdk_name", "MTFSDK");
        map.put("sdk_version", "1.1.2");
        map.put("model", Build.MODEL);
        map.put("network", NetworkUtil.getCurrentNetworkType(MTFSDK.getApplicationContext()));
        map.put("channel", MTFConfigure.getInstance().getChannel());
        map.put("build", AppUtil.getAppVersionCode() + "");
        map.put("iccid", CommonParamsUtil.getIccId(MTFSDK.getApplicationContext()));
        map.put("imei", CommonParamsUtil.getImeiValue(MTFSDK.getApplicationContext()));
        map.put("android_id", CommonParamsUtil.getAndroidId(MTFSDK.getApplicationContext()));
        map.put("carrier", CommonParamsUtil.getCarrierInfo(MTFSDK.getApplicationContext()).getName());
        map.put("imsi", CommonParamsUtil.getImsi(MTFSDK.getApplicationContext()));
        map.put("displayname", AppUtil.getAppName());
        map.put("app_version", AppUtil.getAppVersionName());
        map.put("bundleid", AppUtil.getAppPackageName());
        map.put("language", CommonParamsUtil.getLanguage());
        map.put("gid", MTFConfigure.getInstance().getGid());
        return map;
    }


    /**
     * Serializes the map into a JSON object string.
     */
    private static String getJsonObjectString(Map<String, String> map) {
        Set<String> keys = map.keySet();
        Iterator<String> it = keys.iterator();
        // Key order in the output follows HashMap iteration, not insertion order.
        JSONObject obj = new JSONObject();
        while (it.hasNext()) {
            String key = it.next();
            String value = map.get(key);
            try {
                // Android's JSONObject removes a key whose value is null, so a value such as a
                // missing token is left out of the JSON rather than written as null.
                obj.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj.toString();
    }

    public static String getParamsJsonString(String path,Map<String, String> params, String sign) {
        // An empty or null path gives an empty string without building any parameters.
        if(TextUtils.isEmpty(path)){
            return "";
        }

        Uri uri=Uri.parse(path);
        final Map<String, String> allParams = CommonParams.getBaseParams(uri.getHost(),uri.getPath(), params);
        if(allParams!=null && allParams.size()>0){
            return getJsonObjectString(allParams);
        }else{
            return "";
        }
    }
}
