/*
 * Builds the JSON string of client metadata sent with an upload request. It first asks the context
 * to prepare its client info, then writes fixed identity fields, then either real device, locale
 * and network values or blank placeholders depending on the mode flag, and finally account and
 * package fields. A JSON object string is always returned, even when a put fails partway through.
 */
package com.renvozo.library.optimus.apm;

import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

import org.json.JSONObject;

public class ClientInfoEntity {

    /**
     * Keys of the client-info JSON; renaming one changes the field name the receiver of the body
     * sees.
     */
    private static final String INFO_LOGTYPE = "logType";
    private static final String INFO_APPKEY = "appKey";
    private static final String INFO_UID = "uid";
    private static final String INFO_TOKEN = "token";
    private static final String INFO_DEVICEMODEL = "deviceModel";
    private static final String INFO_RESOLUTION = "resolution";
    private static final String INFO_LANGUAGE = "language";
    private static final String INFO_COUNTRY = "country";
    private static final String INFO_CITY = "city";
    private static final String INFO_TIMEZONE = "timezone";
    private static final String INFO_LONGITUDE = "longitude";
    private static final String INFO_LATITUDE = "latitude";
    private static final String INFO_PACKAGENAME = "packageName";
    private static final String INFO_LASTUPLOADTIME = "lastUploadTime";
    private static final String INFO_CARRIER = "carrier";
    private static final String INFO_NETWORK = "network";
    private static final String INFO_OSTYPE = "osType";
    private static final String INFO_OSVERSION = "osVersion";
    private static final String INFO_OSVERSIONCODE = "osVersionCode";
    private static final String INFO_SDKTYPE = "sdkType";
    private static final String INFO_APPVERSION = "appVersion";
    private static final String INFO_SDKVERSION = "sdkVersion";
    private static final String INFO_ADVERTISINGID = "advertisingId";
    private static final String INFO_ABINFO = "abInfo";
    private static final String INFO_CHANNEL = "channel";
    private static final String INFO_GID = "gid";

    /**
     * The context must be non-null because initClientInfo is called on it before anything else;
     * logType is copied into the body unchanged.
     */
    static String buildClientInfoBody(ApmContext context, String logType) {
        JSONObject jsonObject = new JSONObject();
        // Runs before any getter below is read, so whatever it prepares is in place when the
        // fields are copied.
        context.initClientInfo();
        // True when not in base mode; in base mode the device, locale and network fields are
        // written as empty strings and 0 instead of real values.
        final boolean isOfficialEnv = !ApmConstants.isBaseMode();
        try {
            jsonObject.put(INFO_LOGTYPE, logType);
            jsonObject.put(INFO_APPKEY, context.getAppKey());
            jsonObject.put(INFO_APPVERSION, context.getAppVersion());
            // sdkType and osType are both the literal "android", and sdkVersion is a fixed literal
            // rather than read from the context.
            jsonObject.put(INFO_SDKTYPE, "android");
            jsonObject.put(INFO_SDKVERSION, "2.2.2");

            if (isOfficialEnv) {
                jsonObject.put(INFO_DEVICEMODEL, context.getDeviceModel());
                jsonObject.put(INFO_RESOLUTION, context.getResolution());
                jsonObject.put(INFO_CARRIER, context.getCarrier());
                jsonObject.put(INFO_NETWORK, context.getNetwork());
                jsonObject.put(INFO_OSVERSION, Build.VERSION.RELEASE);
                jsonObject.put(INFO_OSVERSIONCODE, Build.VERSION.SDK_INT);
                jsonObject.put(INFO_LANGUAGE, context.getLanguage());
                jsonObject.put(INFO_COUNTRY, context.getCountry());
                jsonObject.put(INFO_CITY, context.getCity());
                jsonObject.put(INFO_TIMEZONE, context.getTimezone());
                // Location and advertising ID keys are left out entirely when empty or null, so in
                // this branch the receiver may find them missing rather than blank.
                if (!TextUtils.isEmpty(context.getLongitude())) {
                    jsonObject.put(INFO_LONGITUDE, context.getLongitude());
                }
                if (!TextUtils.isEmpty(context.getLatitude())) {
                    jsonObject.put(INFO_LATITUDE, context.getLatitude());
                }
                if (!TextUtils.isEmpty(context.getAdvertisingId())) {
                    jsonObject.put(INFO_ADVERTISINGID, context.getAdvertisingId());
                }
            } else {
                // Same keys as the real branch, filled with "" or 0 so the body keeps its shape;
                // longitude, latitude and advertisingId are not written in this mode.
                jsonObject.put(INFO_DEVICEMODEL, "");
                jsonObject.put(INFO_RESOLUTION, "");
                jsonObject.put(INFO_CARRIER, "");
                jsonObject.put(INFO_NETWORK, "");
                jsonObject.put(INFO_OSVERSION, "");
                jsonObject.put(INFO_OSVERSIONCODE, 0);
                jsonObject.put(INFO_LANGUAGE, "");
                jsonObject.put(INFO_COUNTRY, "");
                jsonObject.put(INFO_CITY, "");
                jsonObject.put(INFO_TIMEZONE, "");
            }

            // Written in both modes; a getter that returns null leaves its key out, since
            // org.json's put with a null value removes the mapping.
            jsonObject.put(INFO_CHANNEL, context.getChannel());
            jsonObject.put(INFO_OSTYPE, "android");
            jsonObject.put(INFO_UID, context.getUid());
            jsonObject.put(INFO_GID, context.getGid());
            jsonObject.put(INFO_TOKEN, context.getAccessToken());
            jsonObject.put(INFO_PACKAGENAME, context.getPackageName());
            jsonObject.put(INFO_LASTUPLOADTIME, context.getLastUploadTime());
            jsonObject.put(INFO_ABINFO, context.getAbInfo());
        } catch (Throwable e) {
            ApmLogger.e("buildClientInfoBody error.", e);
        }
        return jsonObject.toString();
    }

}
