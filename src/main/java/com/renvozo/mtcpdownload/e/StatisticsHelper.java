/*
 * Builds string parameter maps for download, install and promotion events and posts them through
 * EventPoster, always with the number 1006. Most track methods follow one path: a fresh map, their
 * own fields, then addExtraParams, then addCommonParams, then the post. addExtraParams adds the
 * per-app H5 data and dp extension, looked up by normalized key, plus the caller's extra map.
 * Those two static maps are filled by putH5ExtraData and putDpExtension and read at track time, so
 * a value must be put before an event for it to appear. Download and install events use postEvent;
 * click events use postDefaultTypeEvent.
 */
package com.renvozo.mtcpdownload.e;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.analytics.event.EventPoster;
import com.renvozo.mtcpdownload.KeyNormalizer;
import com.renvozo.mtcpdownload.util.DownloadLogUtils;
import com.renvozo.mtcpdownload.util.ThreadManager;

import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsHelper {
    private static final boolean DEBUG = DownloadLogUtils.isEnabled;

    /**
     * Both maps are keyed by KeyNormalizer.normalize of an app id or package name. Writes lock on
     * the class, and lookups return "" for a missing key.
     */
    private static HashMap<String, String> h5ExtraData = new HashMap<>();
    private static HashMap<String, String> dpExtensions = new HashMap<>();

    /**
     * Within this class the only write is the reset to 0 in trackDownloadPause2.
     */
    public static int downloadSession = 0;

    private static String getH5ExtraData(String id) {
        // The id is normalized the same way the put methods normalize it, so the lookup finds
        // entries stored under the normalized form.
        id = KeyNormalizer.normalize(id);
        return h5ExtraData.containsKey(id) ? h5ExtraData.get(id) : "";
    }

    public static void trackInstallComplete2(Context context, String pkgName) {
        if (DEBUG) {
            DownloadLogUtils.d("StatisticsHelper",
                    "trackInstallComplete() called with: context = [" + context + "], pkgName = ["
                            + pkgName + "]");
        }

        HashMap<String, String> params = newParamMap();
        params.put("apk_package_name", pkgName);
        // The package name is the lookup key for the stored H5 data and dp extension here, while
        // the click events use appid.
        addExtraParams(params, pkgName, null);
        addCommonParams(params);

        EventPoster.postEvent(context, 1006, "install_complete", params);
    }

    public static void trackUIButtonClick2(Context context, String appid, int state) {
        if (DEBUG) {
            DownloadLogUtils.d("StatisticsHelper",
                    "trackUIButtonClick() called with: context = [" + context + "], appId = ["
                            + appid + "], state = [" + state + "]");
        }

        HashMap<String, String> params = newParamMap();
        params.put("appid", appid);
        // The int becomes its decimal string; for example, state 3 is stored as "3".
        params.put("state", state + "");
        addExtraParams(params, appid, null);
        addCommonParams(params);

        EventPoster.postDefaultTypeEvent(context, 1006, "dp_dlpage_prom_click", params);
    }

    public static void trackNotificationClick2(Context context, String appid, int state, HashMap<String, String> extra) {
        if (DEBUG) {
            DownloadLogUtils.d("StatisticsHelper",
                    "trackNotificationClick() called with: context = [" + context + "], appId = ["
                            + appid + "], state = " + "[" + state + "], extraMap = [" + extra + "]");
        }

        HashMap<String, String> params = newParamMap();
        params.put("appid", appid);
        params.put("state", state + "");
        // Extra entries are added after h5_extra_data and dp_extension, so an extra key with
        // either name replaces the stored value. addCommonParams then overwrites any extra key
        // named client_timestamp or sdk_version_code.
        addExtraParams(params, appid, extra);
        addCommonParams(params);

        EventPoster.postDefaultTypeEvent(context, 1006, "dp_info_click", params);
    }

    public static void trackToastPicClick2(Context context, String appid, String imgUrl) {
        if (DEBUG) {
            DownloadLogUtils.d("StatisticsHelper",
                    "trackToastPicClick() called with: context = [" + context + "], appId = ["
                            + appid + "], imageUrl = [" + imgUrl + "]");
        }

        HashMap<String, String> params = newParamMap();
        params.put("appid", appid);
        params.put("imageurl", imgUrl);
        addExtraParams(params, appid, null);
        addCommonParams(params);

        EventPoster.postDefaultTypeEvent(context, 1006, "dp_toastpic_click", params);
    }

    public static void trackDownloadProgress2(Context context, String downloadUrl, String pkgName, int versionCode, int progress, long apkSize, HashMap<String, String> extra) {
        if (DEBUG) {
            DownloadLogUtils.d("StatisticsHelper",
                    "trackDownloadProgress() called with: context = [" + context + "], downloadUrl = [" + downloadUrl + "], pkgName = [" + pkgName + "], versionCode = [" + versionCode + "], progress = [" + progress + "], apkSize = [" + apkSize + "], extraMap = [" + extra + "]");
        }

        HashMap<String, String> params = newParamMap();
        params.put("download_url", downloadUrl);
        params.put("apk_package_name", pkgName);
        params.put("apk_version_code", versionCode + "");
        params.put("progress", progress + "");
        // The long size is sent as its decimal string, for example 1048576 becomes "1048576".
        params.put("apk_size", apkSize + "");

        addExtraParams(params, pkgName, extra);
        addCommonParams(params);

        EventPoster.postEvent(context, 1006, "download_progress", params);
    }

    public static void trackDownloadPause2(Context context, String downloadUrl, String pkgName,
                                           int versionCode, int caused, HashMap<String, String> extraMap) {

        if (DEBUG) {
            DownloadLogUtils.d("StatisticsHelper",
                    "trackDownloadPause() called with: context = [" + context + "], downloadUrl = ["
                            + downloadUrl + "], pkgName = [" + pkgName + "], versionCode = [" + versionCode
                            + "], caused = [" + caused + "], extraMap = [" + extraMap + "]");
        }

        HashMap<String, String> params = newParamMap();
        params.put("download_url", downloadUrl);
        params.put("pause_cause", caused + "");
        params.put("apk_package_name", pkgName);
        params.put("apk_version_code", versionCode + "");
        addExtraParams(params, pkgName, extraMap);
        addCommonParams(params);

        EventPoster.postEvent(context, 1006, "download_pause", params);
        // The counter is reset only after the pause event has been posted.
        StatisticsHelper.downloadSession = 0;
    }

    public static void trackDownloadConnected2(Context context, String downloadUrl, String pkgName, int versionCode, long apkSize, HashMap<String, String> extra) {
        if (DEBUG) {
            DownloadLogUtils.d("StatisticsHelper",
                    "trackDownloadConnected() called with: context = [" + context + "], downloadUrl = [" + downloadUrl + "], pkgName = [" + pkgName + "], versionCode = [" + versionCode + "], apkSize = [" + apkSize + "], extraMap = [" + extra + "]");
        }

        HashMap<String, String> params = newParamMap();
        params.put("download_url", downloadUrl);
        params.put("apk_package_name", pkgName);
        params.put("apk_version_code", versionCode + "");
        params.put("apk_size", apkSize + "");

        addExtraParams(params, pkgName, extra);
        addCommonParams(params);

        EventPoster.postEvent(context, 1006, "download_connected", params);
    }

    public static void trackDownloadStart2(final Context context, final String downloadUrl, final String pkgName, final int versionCode, final HashMap<String, String> extraMap) {
        if (DEBUG) {
            DownloadLogUtils.d("StatisticsHelper",
                    "trackDownloadStart() called with: context = [" + context + "], downloadUrl = ["
                            + downloadUrl + "], pkgName = [" + pkgName + "], versionCode = [" + versionCode
                            + "], extraMap = [" + extraMap + "]");
        }

        // 解析服务器 IP 需要网络访问，放到后台线程执行
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // The map is built inside the task, so client_timestamp records when the task
                // runs, not when trackDownloadStart2 was called.
                HashMap<String, String> params = StatisticsHelper.newParamMap();
                try {
                    // The host is taken from the URL and resolved to an address string. If the URL
                    // is malformed or the lookup fails, the exception is only logged, server_ip is
                    // left out, and the event is still posted.
                    params.put("server_ip", InetAddress.getByName(new URL(downloadUrl).getHost()).getHostAddress());
                } catch (Exception e) {
                    if (DEBUG) {
                        DownloadLogUtils.d("StatisticsHelper",
                                "trackDownloadStart run() called Exception = " + e.toString());
                    }
                }
                params.put("download_url", downloadUrl);
                params.put("apk_package_name", pkgName);
                params.put("apk_version_code", versionCode + "");
                StatisticsHelper.addExtraParams(params, pkgName, extraMap);
                StatisticsHelper.addCommonParams(params);

                EventPoster.postEvent(context, 1006, "download_start", params);
            }
        });
    }

    public static void trackInstallPageShow2(Context context, String pkgName, HashMap<String, String> extraMap) {
        if (DEBUG) {
            DownloadLogUtils.d("StatisticsHelper",
                    "trackInstallPageShow() called with: context = [" + context + "], pkgName = ["
                            + pkgName + "], extraMap = [" + extraMap + "]");
        }

        HashMap<String, String> params = newParamMap();
        params.put("apk_package_name", pkgName);
        addExtraParams(params, pkgName, extraMap);
        addCommonParams(params);

        EventPoster.postEvent(context, 1006, "install_page_show", params);
    }

    /**
     * Pairs keys.get(i) with values.get(i) and skips addExtraParams entirely. Keys without a
     * matching value are dropped, and surplus values are ignored. For example, keys [a, b, c] with
     * values [1, 2] give a=1 and b=2. A null list on either side skips the pairing.
     */
    public static void trackPopupClick(Context context, List<String> keys, List<String> values,
                                       String cfmDownload, String tickBox) {
        HashMap<String, String> params = newParamMap();

        if (keys != null && values != null) {
            for (int i = 0; i < keys.size(); i++) {
                if (i < values.size()) {
                    params.put(keys.get(i), values.get(i));
                }
            }
        }
        // These puts come after the paired entries, so they replace any caller key named
        // cfm_download or tick_box.
        params.put("cfm_download", cfmDownload);
        params.put("tick_box", tickBox);

        addCommonParams(params);

        EventPoster.postDefaultTypeEvent(context, 1006, "popup_click", params);
    }

    public static void putH5ExtraData(String appid, String extraData) {

        // A null or empty extraData is ignored, leaving any earlier value in place. This class has
        // no method that removes entries.
        if (!TextUtils.isEmpty(extraData)) {
            appid = KeyNormalizer.normalize(appid);
            synchronized (StatisticsHelper.class) {
                h5ExtraData.put(appid, extraData);
            }
        }
    }

    /**
     * Normalizes appid exactly as putDpExtension does, so the same logical id maps to the same
     * entry.
     */
    private static String getDpExtension(String appid) {
        appid = KeyNormalizer.normalize(appid);
        return dpExtensions.containsKey(appid) ? dpExtensions.get(appid) : "";
    }

    public static void trackToastAutoClick2(Context context, String appid, int type) {
        if (DEBUG) {
            DownloadLogUtils.d("StatisticsHelper",
                    "trackToastAutoClick() called with: context = [" + context + "], appId = ["
                            + appid + "], type = [" + type + "]");
        }

        HashMap<String, String> params = newParamMap();
        params.put("appid", appid);
        params.put("type", type + "");
        addExtraParams(params, appid, null);
        addCommonParams(params);

        EventPoster.postDefaultTypeEvent(context, 1006, "dp_toastauto_click", params);
    }

    public static void trackDownloadComplete2(Context context, String downloadUrl, String pkgName, int versionCode,
                                              HashMap<String, String> extraMap) {
        if (DEBUG) {
            DownloadLogUtils.d("StatisticsHelper",
                    "trackDownloadComplete() called with: context = [" + context + "], downloadUrl = ["
                            + downloadUrl + "], pkgName = [" + pkgName + "], versionCode = [" + versionCode
                            + "], extraMap = [" + extraMap + "]");
        }

        HashMap<String, String> params = newParamMap();
        params.put("download_url", downloadUrl);
        params.put("apk_package_name", pkgName);
        params.put("apk_version_code", versionCode + "");
        addExtraParams(params, pkgName, extraMap);
        addCommonParams(params);

        EventPoster.postEvent(context, 1006, "download_complete", params);
    }

    public static void putDpExtension(String appid, String extension) {
        // As with putH5ExtraData, an empty extension keeps the previous value; a non-empty one
        // replaces it.
        if (!TextUtils.isEmpty(extension)) {
            appid = KeyNormalizer.normalize(appid);
            synchronized (StatisticsHelper.class) {
                dpExtensions.put(appid, extension);
            }
        }
    }

    /**
     * Every caller invokes this last, so these two keys overwrite same-named entries from earlier
     * steps.
     */
    private static void addCommonParams(Map<String, String> params) {
        // Milliseconds since the epoch at the moment the map is finished, not when the tracked
        // action happened.
        params.put("client_timestamp", System.currentTimeMillis() + "");
        // SDK 版本号
        params.put("sdk_version_code", "20200");
    }

    private static void addExtraParams(Map<String, String> params, String pkgName, HashMap<String, String> urlParams) {
        // A missing key yields "", so both keys are present on every event that passes through
        // here.
        params.put("h5_extra_data", getH5ExtraData(pkgName));
        params.put("dp_extension", getDpExtension(pkgName));

        if (urlParams != null) {
            // A null urlParams adds nothing; otherwise its entries overwrite any same-named keys
            // already in params.
            params.putAll(urlParams);
        }
    }

    private static HashMap<String, String> newParamMap() {
        // An initial capacity of 8 is only a sizing hint; maps with more entries grow as needed.
        return new HashMap<>(8);
    }
}
