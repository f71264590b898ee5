/*
 * Builds the "device" object of an upload JSON from fixed android.os.Build values. On devices
 * whose Build strings mention vivo or oppo, it also adds the matching push support flag.
 */
package com.renvozo.pushkit.data;

import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.PushkitUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceData
{
    public static final String osVersion = android.os.Build.VERSION.RELEASE;
    public static final int osVersionCode = android.os.Build.VERSION.SDK_INT;
    public static final String brand = android.os.Build.BRAND;
    public static final String board = android.os.Build.BOARD;
    public static final String model = android.os.Build.MODEL;
    public static final String manufacturer = android.os.Build.MANUFACTURER;
    public static int isSupportVivo = -1;//初始化为不可用
    public static int isSupportOppo = -1;

    public static void addDeviceData(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        JSONObject devJson = new JSONObject();
        devJson.put("osVersion", osVersion);//系统版本,如5.1.1
        devJson.put("osVersionCode", osVersionCode);//api级别,如22
        devJson.put("brand", brand);
        devJson.put("board", board);
        devJson.put("model", model);
        devJson.put("manufacturer", manufacturer);
        // Both checks run on every call, with the shared application context, before isSupportVivo
        // and isSupportOppo are read below.
        PushkitUtil.oppoOK(PushkitConst.applicationContext);
        PushkitUtil.vivoOK(PushkitConst.applicationContext);

        // Brand, board, model and manufacturer are joined and lower-cased before matching, so a
        // brand "OPPO" or a model "vivo X9" is enough. A device whose strings contain both words
        // gets both fields.
        String info = brand + " " + board + " "
                + model + " " + manufacturer;
        info = info.toLowerCase();
        if (info.contains("vivo")) {
            devJson.put("vPush", isSupportVivo);
        }
        if (info.contains("oppo")) {
            devJson.put("oPush", isSupportOppo);
        }

        json.put("device", devJson);
    }
}
