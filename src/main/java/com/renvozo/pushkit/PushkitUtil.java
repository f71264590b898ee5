/*
 * Routes push events from the push channels to the app's own receiver and holds the shared helpers
 * those paths use. Each send or notify method puts an integer action code and its fields into an
 * Intent for the action "com.renvozo.pushkit.action." plus the PUSH_KIT_APP_ID meta-data, limited
 * to this package. It passes the Intent to send2PushReceiver, which calls a cached receiver
 * instance on the main thread, or falls back to a system broadcast. Lazily built singletons share
 * class-level state: the OkHttp client, the logger, the receiver and a worker HandlerThread.
 * Manifest meta-data, SPHelper flags and DeviceData caches supply configuration.
 */
package com.renvozo.pushkit;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.renvozo.library.optimus.log.Dog;
import com.renvozo.library.optimus.log.Doggy;
import com.renvozo.pushkit.data.DeviceData;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PushkitUtil {

    /**
     * Manifest meta-data key whose value names the BroadcastReceiver class that getPushReceiver
     * instantiates directly.
     */
    public static final String META_KEY_RECEIVER_CLASS_NAME = "PUSH_KIT_RECEIVER_CLASS";

    /**
     * Volatile so the unlocked null check in okHttpClient sees a client that is fully built by
     * another thread.
     */
    private static volatile OkHttpClient okClient;
    private static HandlerThread handlerThread;
    public static volatile Doggy DOGGY;
    /**
     * Receiver instance cached after the first successful lookup, so the reflection and package
     * query run only until one succeeds.
     */
    private static BroadcastReceiver pushReceiver;

    /**
     * Double-checked lazy init: the fast path returns the existing client without locking, and the
     * locked recheck stops two threads from each building one.
     */
    public static OkHttpClient okHttpClient() {
        if (okClient != null) return okClient;

        synchronized (PushkitUtil.class) {
            if (okClient == null) {
                okClient = new OkHttpClient();
            }
        }

        return okClient;
    }

    /**
     * Builds a new client with 10-second timeouts and the given interceptors, and replaces the
     * shared client with it, so later okHttpClient calls return this one. A call with no arguments
     * passes an empty array, not null, so it still builds and installs a new client.
     */
    public static OkHttpClient newOkHttpClient(Interceptor... interceptors) {
        if (interceptors == null) return okHttpClient();

        synchronized (PushkitUtil.class) {
            OkHttpClient.Builder Builder = new OkHttpClient.Builder();
            Builder
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);

            for (Interceptor interceptor : interceptors) {
                Builder.addInterceptor(interceptor);
            }
            okClient = Builder.build();
        }

        return okClient;
    }

    /**
     * Same double-checked pattern as okHttpClient; the logger is tagged "MLog" and created at most
     * once unless two threads race past the volatile read.
     */
    public static Doggy log() {
        if (null != DOGGY) {
            return DOGGY;
        }
        synchronized (PushkitUtil.class) {
            if (null != DOGGY) {
                return DOGGY;
            }
            Doggy doggy = new Doggy();
            doggy.setTag("MLog");
            DOGGY = doggy;
        }
        return DOGGY;
    }

    /**
     * The class name comes from meta-data when present; otherwise the first receiver in this
     * package that answers the pushkit action is used. A null return makes send2PushReceiver fall
     * back to sendBroadcast.
     */
    private static BroadcastReceiver getPushReceiver(final Context context) {
        if (pushReceiver != null) return pushReceiver;

        String receiverClassName = getMetaDataString(context, META_KEY_RECEIVER_CLASS_NAME);

        log().i("getPushReceiver receiverClassName: " + receiverClassName);

        if (TextUtils.isEmpty(receiverClassName)) {
            String packageName = context.getPackageName();
            String appId = getMetaDataString(context, "PUSH_KIT_APP_ID");
            String action = "com.renvozo.pushkit.action." + appId;
            Intent actionIntent = new Intent(action);
            actionIntent.setPackage(packageName);
            PackageManager pckMan = context.getPackageManager();
            List<ResolveInfo> resolves = pckMan.queryBroadcastReceivers(actionIntent, PackageManager.MATCH_ALL);
            if (resolves == null || resolves.size() == 0) {
                log().e("get pushReceiver class error, can't find.");
                return null;
            } else {
                receiverClassName = resolves.get(0).activityInfo.name;
            }
        }

        try {
            // Needs a public no-arg constructor; on any failure the field stays null, so the next
            // call repeats the lookup.
            pushReceiver = (BroadcastReceiver) Class.forName(receiverClassName).newInstance();
        } catch (Throwable e) {
            log().e("get pushReciever error. " + e.getMessage());
        }

        return pushReceiver;
    }

    /**
     * Also records the application context in PushkitConst the first time any path comes through
     * here.
     */
    private static void send2PushReceiver(final Context applicationContext, final Intent intent) {

        if (null == PushkitConst.applicationContext) {
            PushkitConst.applicationContext = applicationContext.getApplicationContext();
        }

        final BroadcastReceiver receiver = getPushReceiver(applicationContext);
        if (null != receiver) {
            Handler handler = new Handler(Looper.getMainLooper());
            // onReceive is posted to the main looper so the receiver runs on the main thread, as
            // it would for a system broadcast, whatever thread the caller is on.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The instance is called directly, so no broadcast leaves the process; the
                    // Intent's package and action only matter in the sendBroadcast branch.
                    receiver.onReceive(applicationContext, intent);
                }
            });
        } else {
            applicationContext.sendBroadcast(intent);
        }
    }

    /**
     * Returns the package and class of the first activity that resolves the intent, or null when
     * nothing matches.
     */
    public static Pair<String, String> queryIntentActivity(Context applicationContext, Intent intent) {
        List<ResolveInfo> resolves = applicationContext.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_ALL);
        if (resolves != null && resolves.size() != 0) {
            ActivityInfo info = resolves.get(0).activityInfo;
            return new Pair<String, String>(
                    info.packageName, info.name);
        } else {
            return null;
        }
    }

    /**
     * Attaches this module's logger to Dog only when the "key_show_log" flag in the "InnerConfig"
     * preferences is true; it defaults to off.
     */
    public static void checkShowLog(Context applicationContext) {
        if (SPHelper.getBoolean(applicationContext, "InnerConfig",
                "key_show_log", false)) {
            Dog.addDoggy(log());
        }
    }

    /**
     * Any failure, such as a package with no meta-data bundle, is logged and yields 0; a missing
     * key also gives 0 from Bundle.getInt.
     */
    public static int getMetaDataInt(Context context, String key) {
        int value = 0;
        try {
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(key);
        } catch (Throwable e) {
            log().e(e);
        }
        return value;
    }

    public static long getMetaDataLong(Context context, String key) {
        long value = 0;
        try {
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getLong(key);
        } catch (Throwable e) {
            log().e(e);
        }
        return value;
    }

    /**
     * A lookup failure leaves the "" default, but a missing key returns null from
     * Bundle.getString, so callers can get either.
     */
    public static String getMetaDataString(Context context, String key) {
        String value = "";
        try {
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Throwable e) {
            log().e(e);
        }
        return value;
    }

    /**
     * Drops the last character of the stored value, e.g. "12345x" becomes "12345". The two MI
     * getters below do the same.
     */
    public static String getPushkitAppID(Context context) {
        String appID = PushkitUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
        return appID.substring(0, appID.length() - 1);
    }

    public static String getMiAppId(Context context) {
        String appID = getMetaDataString(context, "MIPUSH_APPID");
        return appID.substring(0,appID.length()-1);

    }

    public static String getMiAppKey(Context context) {
        String miAppKey = getMetaDataString(context, "MIPUSH_APPKEY");
        return miAppKey.substring(0,miAppKey.length()-1);
    }

    /**
     * Empty tokens are ignored after the application context has been recorded. key_action 10001
     * separates this Intent from the other kinds built in this class.
     */
    public static void sendToken2Pushkit(final Context applicationContext, final String deviceToken, final int channelNo) {
        if (null == PushkitConst.applicationContext) {
            PushkitConst.applicationContext = applicationContext.getApplicationContext();
        }
        if (TextUtils.isEmpty(deviceToken)) return;

        Bundle extras = new Bundle();
        String appId = getMetaDataString(applicationContext, "PUSH_KIT_APP_ID");
        String action = "com.renvozo.pushkit.action." + appId;
        Intent intent = new Intent(action);
        intent.setPackage(applicationContext.getPackageName());
        extras.putInt("key_action", 10001);
        extras.putInt("key_channel", channelNo);
        extras.putString("key_token", deviceToken);
        intent.putExtras(extras);

        send2PushReceiver(applicationContext, intent);
    }

    /**
     * Convenience overload that sends no original data.
     */
    public static void sendPayload2Puskit(final Context applicationContext,final String payload,final int channelNo,final boolean clicked,final boolean arrivalStatistic) {
        sendPayload2Puskit(applicationContext, payload, channelNo, clicked, arrivalStatistic, null);
    }

    /**
     * Reads "key_brand_original_data" back out of a payload Bundle by trying Serializable,
     * Parcelable, Bundle and then String, returning the first non-null value or null.
     */
    public static Object try2GetOriginalData(final Bundle bundle){

        if(null==bundle){
            return null;
        }

        Object originalData = null;

        // do/while(false) is used only so each successful read can break out early.
        do {

            // 尝试Serializable
            if (null != (originalData = bundle.getSerializable("key_brand_original_data"))) {
                break;
            }

            // 尝试Parcelable
            if (null != (originalData = bundle.getParcelable("key_brand_original_data"))) {
                break;
            }

            // 尝试Bundle
            if (null != (originalData = bundle.getBundle("key_brand_original_data"))) {
                break;
            }

            // 尝试String
            if (null != (originalData = bundle.getString("key_brand_original_data"))) {
                break;
            }

        } while (false);

        return originalData;
    }

    /**
     * Packs the payload, channel, clicked and arrivalStatistic flags under action code 10000. The
     * original data is stored only when one of the listed types matches, tested in order, and any
     * other type is silently left out.
     */
    public static void sendPayload2Puskit(final Context applicationContext,final String payload,final int channelNo,final boolean clicked,final boolean arrivalStatistic,final Object originalData){

        if (null == PushkitConst.applicationContext) {
            PushkitConst.applicationContext = applicationContext.getApplicationContext();
        }

        Bundle extras = new Bundle();
        String appId = getMetaDataString(applicationContext, "PUSH_KIT_APP_ID");
        String action = "com.renvozo.pushkit.action." + appId;
        Intent intent = new Intent(action);
        intent.setPackage(applicationContext.getPackageName());
        extras.putInt("key_action", 10000);
        extras.putInt("key_channel", channelNo);
        extras.putBoolean("key_clicked", clicked);
        extras.putBoolean("key_arrivalStatistic", arrivalStatistic);
        extras.putString("key_payload", payload);
        if (null != originalData) {
            if (originalData instanceof Serializable) {
                extras.putSerializable("key_brand_original_data", (Serializable) originalData);
            } else if (originalData instanceof Parcelable) {
                extras.putParcelable("key_brand_original_data", (Parcelable) originalData);
            } else if (originalData instanceof Intent) {
                extras.putBundle("key_brand_original_data", ((Intent) originalData).getExtras());
            } else if (originalData instanceof Bundle) {
                extras.putBundle("key_brand_original_data", (Bundle) originalData);
            } else if (originalData instanceof String) {
                extras.putString("key_brand_original_data", (String) originalData);
            }
        }
        intent.putExtras(extras);
        send2PushReceiver(applicationContext, intent);
    }

    /**
     * Drops the event when the token is empty, the context is null, or both uid is 0 and gid is
     * empty. uid, gid and the error message are added only when present, so the receiver must
     * handle their absence.
     */
    public static void sendBindAlias2Pushkit(final Context applicationContext, final boolean isSuc, final String token, final int channelNo, final long uid, final String gid, final String errorMsg) {
        // Guarded against a null context here because the null-context return comes only after
        // this assignment.
        if (null == PushkitConst.applicationContext && null != applicationContext) {
            PushkitConst.applicationContext = applicationContext.getApplicationContext();
        }
        if (TextUtils.isEmpty(token))
            return;
        if (null == applicationContext)
            return;
        if (0 == uid && TextUtils.isEmpty(gid))
            return;

        Bundle extras = new Bundle();
        String appId = getMetaDataString(applicationContext, "PUSH_KIT_APP_ID");
        String action = "com.renvozo.pushkit.action." + appId;
        Intent intent = new Intent(action);
        intent.setPackage(applicationContext.getPackageName());
        extras.putInt("key_action", 10100);
        extras.putString("key_token", token);
        extras.putInt("key_channel", channelNo);
        extras.putBoolean("key_result", isSuc);
        if (!TextUtils.isEmpty(errorMsg)) {
            extras.putString("key_msg", errorMsg);
        }
        if (0 != uid) {
            extras.putLong("key_uid", uid);
        }
        if (!TextUtils.isEmpty(gid)) {
            extras.putString("key_gid", gid);
        }
        intent.putExtras(extras);

        send2PushReceiver(applicationContext, intent);
    }

    /**
     * Mirrors sendBindAlias2Pushkit with the same checks and optional fields, differing only in
     * action code 10101.
     */
    public static void sendUnbindAlias2Pushkit(final Context applicationContext, final boolean isSuc, final String token, final int channelNo, final long uid, final String gid, final String errorMsg) {
        if (null == PushkitConst.applicationContext && null != applicationContext) {
            PushkitConst.applicationContext = applicationContext.getApplicationContext();
        }
        if (TextUtils.isEmpty(token))
            return;
        if (null == applicationContext)
            return;
        if (0 == uid && TextUtils.isEmpty(gid))
            return;

        Bundle extras = new Bundle();
        String appId = getMetaDataString(applicationContext, "PUSH_KIT_APP_ID");
        String action = "com.renvozo.pushkit.action." + appId;
        Intent intent = new Intent(action);
        intent.setPackage(applicationContext.getPackageName());
        extras.putInt("key_action", 10101);
        extras.putString("key_token", token);
        extras.putInt("key_channel", channelNo);
        extras.putBoolean("key_result", isSuc);
        if (!TextUtils.isEmpty(errorMsg)) {
            extras.putString("key_msg", errorMsg);
        }
        if (0 != uid) {
            extras.putLong("key_uid", uid);
        }
        if (!TextUtils.isEmpty(gid)) {
            extras.putString("key_gid", gid);
        }
        intent.putExtras(extras);

        send2PushReceiver(applicationContext, intent);
    }

    /**
     * Puts the extras on the Intent directly rather than through a Bundle; language, country and
     * message are added only when non-empty, and key_result is always set.
     */
    public static void notifyUploadToken(Context pushkitContext, boolean isSuc, String token, int channel_no, String language, String country, String errorMsg) {
        if (null == pushkitContext)
            return;
        if (TextUtils.isEmpty(token))
            return;

        String appId = PushkitUtil.getMetaDataString(pushkitContext, "PUSH_KIT_APP_ID");
        String action = "com.renvozo.pushkit.action." + appId;
        Intent intent = new Intent(action);
        intent.setPackage(pushkitContext.getPackageName());
        intent.putExtra("key_action", 10002);
        intent.putExtra("key_token", token);
        intent.putExtra("key_channel", channel_no);
        if (!TextUtils.isEmpty(language)) {
            intent.putExtra("key_app_lang", language);
        }
        if (!TextUtils.isEmpty(country)) {
            intent.putExtra("key_country", country);
        }
        intent.putExtra("key_result", isSuc);
        if (!TextUtils.isEmpty(errorMsg)) {
            intent.putExtra("key_msg", errorMsg);
        }
        send2PushReceiver(pushkitContext, intent);
    }

    /**
     * Needs both the token and the manufacturer token; if either is empty nothing is sent. Both
     * channel numbers are always set.
     */
    public static void notifyCombineToken(Context pushkitContext, boolean isSuc, String token, int channel_no, String tokenManu, int channel_no_manu, String language, String country, String errorMsg) {
        if (null == pushkitContext)
            return;
        if (TextUtils.isEmpty(token))
            return;
        if (TextUtils.isEmpty(tokenManu))
            return;

        String appId = PushkitUtil.getMetaDataString(pushkitContext, "PUSH_KIT_APP_ID");
        String action = "com.renvozo.pushkit.action." + appId;
        Intent intent = new Intent(action);
        intent.setPackage(pushkitContext.getPackageName());
        intent.putExtra("key_action", 10003);
        intent.putExtra("key_token", token);
        intent.putExtra("key_channel", channel_no);
        intent.putExtra("key_token_manu", tokenManu);
        intent.putExtra("key_channel_manu", channel_no_manu);
        if (!TextUtils.isEmpty(language)) {
            intent.putExtra("key_app_lang", language);
        }
        if (!TextUtils.isEmpty(country)) {
            intent.putExtra("key_country", country);
        }
        intent.putExtra("key_result", isSuc);
        if (!TextUtils.isEmpty(errorMsg)) {
            intent.putExtra("key_msg", errorMsg);
        }
        send2PushReceiver(pushkitContext, intent);
    }

    public static String getOSVersion() {
        return Integer.toString(android.os.Build.VERSION.SDK_INT);
    }

    /**
     * Scans every running process of this app and keeps the last one whose pid matches; "" when
     * none does or the list is empty.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
        String processName = "";
        if (list != null && list.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo process : list) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
        }
        return processName;
    }

    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionName;
        } else {
            return "";
        }
    }

    /**
     * Returns -1 when the package info cannot be read, so callers can tell failure from a real
     * code.
     */
    @SuppressWarnings("WeakerAccess")
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            return -1;
        }
    }

    /**
     * Flags 0 request only the basic package fields, which is enough for the version name and
     * code.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            log().e(e);
        }
        return packageInfo;
    }

    // Returns 1 when the Google Play services phenotype provider is present, 0 otherwise.
    public static int isSupportGooglePlayService(Context context) {
        // A lookup exception is treated the same as an absent provider, giving 0; the miss is
        // logged through android.util.Log, not the module logger.
        int support = 0;
        try {
            if (context.getPackageManager().resolveContentProvider("com.google.android.gms.phenotype", 0) != null) {
                support = 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (support == 0) {
            Log.d("MLog", "can't find gms contentProvider:" + "com.google.android.gms.phenotype");
        }
        return support;
    }

    /**
     * false when there is no active network or the lookup throws; a network that exists but is
     * still connecting also gives false.
     */
    public static boolean checkNetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetConnect = false;
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                isNetConnect = info.isConnected();
            }
        } catch (Throwable e) {
            log().e("checkNetConnection crash", e);
        }
        return isNetConnect;
    }

    /**
     * Builds {"uid":"..","gid":".."} with uid written as a string and skipped when 0, and gid
     * skipped when empty. Example: uid 42 with gid "" gives {"uid":"42"}; uid 0 with gid "" gives
     * null, not "{}".
     */
    public static String getAliasJson(long uid, String gid) {
        String aliasJson = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if (0 != uid) {
                jsonObject.put("uid", Long.toString(uid));
            }
            if (!TextUtils.isEmpty(gid)) {
                jsonObject.put("gid", gid);
            }
            if (jsonObject.length() > 0) {
                aliasJson = jsonObject.toString();
            }

        } catch (JSONException e) {
            log().e("aliasJson", e);
        }
        return aliasJson;
    }

    /**
     * The trigger time is wall-clock now plus the delay, used with RTC_WAKEUP so the device wakes.
     */
    public static void setAlarmSchedule(Context context, PendingIntent pendingIntent, long delaytime_ms) {
        long at = System.currentTimeMillis() + delaytime_ms;
        String log;
        // Log units switch at one minute: 30000 ms logs "30.0s" and 120000 ms logs "2.0min".
        if (delaytime_ms <= (60 * 1000)) {
            log = "Schedule alarm after " + delaytime_ms * 1.0 / 1000.0 + "s";
        } else {
            log = "Schedule alarm after " + delaytime_ms * 1.0 / 60.0 / 1000.0 + "min";
        }
        log().d(log);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // From M, setExactAndAllowWhileIdle fires during Doze. From KitKat, plain set is
            // inexact, so setExact keeps the timing. Before KitKat, set was already exact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, at, pendingIntent);
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, at, pendingIntent);
            }
        } catch (Throwable e) {
            log().e("setAlarmSchedule " + e.toString());
        }
    }

    /**
     * Cancels alarms whose PendingIntent matches the given one under the usual PendingIntent
     * equality.
     */
    public static void cancelAlarmSchedule(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pendingIntent);
    }
    /**
     * Preference key is "turn" plus the id, e.g. channel 8 uses "turn8". Turning off removes the
     * key instead of storing false, which gives the same result through isChannelOn's false
     * default.
     */
    public static   void setChannelOnOff(Context context, int channelId,boolean  isOn) {
        String key = "turn" + channelId;
        if (isOn) {
            SPHelper.putBoolean(context, "InnerConfig", key, isOn);
        } else {
            SPHelper.clear(context, "InnerConfig", key);
        }
    }

    public static boolean isChannelOn(Context context, int channelId) {
        String key = "turn" + channelId;
        return SPHelper.getBoolean(context, "InnerConfig", key,false);
    }
    /**
     * Returns at most the first 15 frames, each followed by a newline, e.g. a 20-frame trace gives
     * 15 lines. The message and cause are not included, and a null throwable gives null.
     */
    public static String getExceptionStacktrace(Throwable tr){
        if (null == tr) {
            return null;
        }

        StringBuilder temp = new StringBuilder();

        StackTraceElement[] elements = tr.getStackTrace();
        int length = elements.length;
        int current = 0;
        for (int i = 0; i < length; ++i) {
            StackTraceElement element = elements[i];
            temp.append(element.toString());
            if (i <= length - 1) {
                temp.append("\n");
            }

            ++current;
            if (current >= 15) {
                break;
            }
        }

        return temp.toString();
    }

    /**
     * DeviceData.isSupportOppo caches the answer: -1 means not yet checked, 1 supported, 0 not.
     * Only the first call makes the reflective check.
     */
    public static boolean oppoOK(Context context) {
        if (DeviceData.isSupportOppo != -1) {
            log().w("oppoOK: DeviceData.isSupportOppo=" + DeviceData.isSupportOppo);
            return DeviceData.isSupportOppo == 1;
        }
        DeviceData.isSupportOppo = isSupportPush("com.renvozo.library.pushkit.PushChannel8", context) ? 1 : 0;
        return DeviceData.isSupportOppo != 0;
    }

    /**
     * Reflectively calls the static isSupportPush(Context) on the named channel class. A missing
     * class or method, or any exception from the call, gives false.
     */
    public static boolean isSupportPush(String channelclss, Context context) {
        boolean result = false;
        try {
            result = ((Boolean) Class.forName(channelclss).getMethod("isSupportPush", Context.class).invoke(null, context)).booleanValue();
            log().d(channelclss + " isSupportPush: " + result);
            DeviceData.isSupportOppo =  result ? 1 : 0;
        } catch (Exception e) {
            log().w(channelclss + e.toString(), e);
        }
        return result;
    }

    /**
     * Caches the check in DeviceData.isSupportVivo with the same -1, 0 and 1 meanings as oppoOK.
     */
    public static boolean vivoOK(Context context) {
        if (DeviceData.isSupportVivo != -1) {
            return DeviceData.isSupportVivo== 1;
        }
        DeviceData.isSupportVivo = isSupportPush("com.renvozo.library.pushkit.PushChannel9", context) ? 1 : 0;
        return DeviceData.isSupportVivo != 0;
    }

    /**
     * Starts the single "pushkit.thread" worker on first use and returns the same running thread
     * afterwards. Nothing in this class quits it, so its looper lives for the whole process.
     */
    public static HandlerThread getHandlerThread() {
        if (handlerThread == null) {
            synchronized (PushkitUtil.class) {
                if (handlerThread == null) {
                    HandlerThread workThread = new HandlerThread("pushkit.thread");
                    workThread.start();
                    handlerThread = workThread;
                }
            }
        }

        return handlerThread;
    }
}
