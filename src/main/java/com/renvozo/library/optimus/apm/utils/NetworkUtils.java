/*
 * Reports the device's connectivity for APM data: whether Wi-Fi, mobile or any network is
 * connected, the Wi-Fi MAC and LAN IPv4 address, and a coarse label such as "WIFI", "4G" or
 * "NoNetwork". Every public method first checks its permissions through
 * SystemUtils.isPermissionEnable. It returns false or the caller's defaultValue when a permission,
 * a system service or a call fails. getNetworkType hands mobile connections to getMobileSubType.
 * For LTE, that asks getNetWorkType5G and adjustNetworkType whether the service state shows 5G, so
 * an LTE link can be reported as "5G". The class keeps no state between calls.
 */
package com.renvozo.library.optimus.apm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class NetworkUtils {

    /**
     * Subtype codes with the same values as TelephonyManager's NETWORK_TYPE_* constants. They are
     * compile-time ints so getMobileSubType can use them as switch labels. The value 20 (NR) is
     * also what getNetWorkType5G and adjustNetworkType produce for 5G.
     */
    private static final int NETWORK_TYPE_GPRS = 1;// 1
    private static final int NETWORK_TYPE_EDGE = 2;// 2
    private static final int NETWORK_TYPE_UMTS = 3;// 3
    private static final int NETWORK_TYPE_CDMA = 4;// 4
    private static final int NETWORK_TYPE_EVDO_0 = 5;// 5
    private static final int NETWORK_TYPE_EVDO_A = 6;// 6
    private static final int NETWORK_TYPE_1xRTT = 7;// 7
    private static final int NETWORK_TYPE_HSDPA = 8;// 8
    private static final int NETWORK_TYPE_HSUPA = 9;// 9
    private static final int NETWORK_TYPE_HSPA = 10;// 10
    private static final int NETWORK_TYPE_IDEN = 11;// 11
    private static final int NETWORK_TYPE_EVDO_B = 12;// 12
    private static final int NETWORK_TYPE_LTE = 13;
    private static final int NETWORK_TYPE_EHRPD = 14;// 14
    private static final int NETWORK_TYPE_HSPAP = 15;// 15
    private static final int NETWORK_TYPE_GSM = 16;
    private static final int NETWORK_TYPE_TD_SCDMA = 17;
    private static final int NETWORK_TYPE_IWLAN = 18;
    private static final int NETWORK_TYPE_LTE_CA = 19;
    private static final int NETWORK_TYPE_NR = 20;

    /**
     * Labels returned by getNetworkType. "NoNetwork" means there is no active network or it is not
     * connected; a missing permission, service or an exception yields the caller's defaultValue
     * instead.
     */
    private static final String NETWORK_TYPE_WIFI = "WIFI";
    private static final String NETWORK_TYPE_2G = "2G";
    private static final String NETWORK_TYPE_3G = "3G";
    private static final String NETWORK_TYPE_4G = "4G";
    private static final String NETWORK_TYPE_5G = "5G";
    private static final String NETWORK_TYPE_NO_NETWORK = "NoNetwork";

    /**
     * Whether a WIFI network is connected.
     *
     * @param context Context
     * @return true if WIFI is connected, otherwise false
     */
    public static boolean isWifiEnable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // return true when wifi is open.
            if (!SystemUtils.isPermissionEnable(context, "android.permission.ACCESS_NETWORK_STATE")) {
                return false;
            }
            if (!SystemUtils.isPermissionEnable(context, "android.permission.INTERNET")) {
                return false;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            // getNetworkInfo can return null when the device has no such network type, so null
            // counts as not connected.
            NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifiNetwork != null && wifiNetwork.isConnected();
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("isWifiEnable errors.", e);
            }
        }
        return false;
    }

    /**
     * Whether a mobile data network is connected.
     *
     * @param context Context
     * @return true if mobile data is connected, otherwise false
     */
    public static boolean isMobileEnable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (!SystemUtils.isPermissionEnable(context, "android.permission.ACCESS_NETWORK_STATE")) {
                return false;
            }
            if (!SystemUtils.isPermissionEnable(context, "android.permission.INTERNET")) {
                return false;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            // Only the TYPE_MOBILE entry is queried; a null entry yields false.
            NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return wifiNetwork != null && wifiNetwork.isConnected();
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("isMobileEnable errors.", e);
            }
        }
        return false;
    }

    /**
     * Whether any network is connected.
     *
     * @param context Context
     * @return true if the active network is connected, otherwise false
     */
    public static boolean isNetworkEnable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (!SystemUtils.isPermissionEnable(context, "android.permission.ACCESS_NETWORK_STATE")) {
                return false;
            }
            if (!SystemUtils.isPermissionEnable(context, "android.permission.INTERNET")) {
                return false;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            // Uses whatever network the system treats as active, whatever its transport, so Wi-Fi,
            // mobile or any other type counts.
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("isNetworkEnable errors.", e);
            }
        }

        return false;
    }

    /**
     * MAC address of the WIFI connection.
     *
     * @param context      Context
     * @param defaultValue String
     * @return String
     */
    public static String getMacAddress(Context context, String defaultValue) {
        // Needs only ACCESS_WIFI_STATE. A null context, missing permission, null WifiManager or
        // WifiInfo, a null MAC or an exception all return defaultValue.
        if (context == null) {
            return defaultValue;
        }
        try {
            if (!SystemUtils.isPermissionEnable(context, "android.permission.ACCESS_WIFI_STATE")) {
                return defaultValue;
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return defaultValue;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return defaultValue;
            }
            String macAddress = wifiInfo.getMacAddress();
            return macAddress == null ? defaultValue : macAddress;
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("isMacEnable errors.", e);
            }
        }
        return defaultValue;
    }

    /**
     * LAN IP of the WIFI connection.
     *
     * @param context      Context
     * @param defaultValue String
     * @return the dotted IPv4 address, or defaultValue
     */
    public static String getLanIp(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            if (!SystemUtils.isPermissionEnable(context, "android.permission.ACCESS_WIFI_STATE")) {
                return defaultValue;
            }
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return defaultValue;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return defaultValue;
            }
            int ipaddr = wifiInfo.getIpAddress();
            if (ipaddr == 0) {
                return defaultValue;
            }
            return (ipaddr & 0xFF) + "." + ((ipaddr >> 8) & 0xFF) + "." + ((ipaddr >> 16) & 0xFF)
                    + "." + ((ipaddr >> 24) & 0xFF);
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("getLanIp errors.", e);
            }
        }
        return defaultValue;
    }

    /**
     * Classifies the active connection as "WIFI", a mobile generation label or "NoNetwork".
     * Permission, service and exception failures return defaultValue, and so does a connected type
     * other than Wi-Fi or mobile, such as Ethernet. A null or disconnected active network returns
     * "NoNetwork".
     */
    public static String getNetworkType(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String result;
        try {
            if (!SystemUtils.isPermissionEnable(context, "android.permission.ACCESS_NETWORK_STATE")) {
                return defaultValue;
            }
            if (!SystemUtils.isPermissionEnable(context, "android.permission.INTERNET")) {
                return defaultValue;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return defaultValue;
            }
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return NETWORK_TYPE_NO_NETWORK;
            }
            if (!networkInfo.isConnected()) {
                return NETWORK_TYPE_NO_NETWORK;
            }
            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI: {
                    result = NETWORK_TYPE_WIFI;
                    break;
                }
                case ConnectivityManager.TYPE_MOBILE: {
                    // Subtypes that getMobileSubType does not recognise come back as "NoNetwork",
                    // not defaultValue, because that is the fallback passed here.
                    result = getMobileSubType(context, networkInfo.getSubtype(),
                            NETWORK_TYPE_NO_NETWORK);
                    break;
                }
                default: {
                    result = defaultValue;
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("get n t error.", e);
            }
        }
        return defaultValue;
    }

    /**
     * Maps a subtype code to a generation label. Example: 8 (HSDPA) gives "3G". 13 (LTE) gives
     * "5G" only when network5GCompat returns 20, otherwise "4G". 18 (IWLAN) and 0 are not listed,
     * so they fall to defaultValue.
     */
    private static String getMobileSubType(Context context, int subtype, String defaultValue) {
        String result;
        switch (subtype) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_IDEN:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_GSM:
            case NETWORK_TYPE_1xRTT: {
                result = NETWORK_TYPE_2G;
                break;
            }
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPAP:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_TD_SCDMA: {
                result = NETWORK_TYPE_3G;
                break;
            }
            case NETWORK_TYPE_LTE:
            case NETWORK_TYPE_LTE_CA: {
                // Only LTE and LTE_CA trigger the extra telephony lookup, since an LTE reading may
                // be rewritten as NR. Without READ_PHONE_STATE the lookup returns LTE and the
                // label stays "4G".
                if (network5GCompat(context) == NETWORK_TYPE_NR) {
                    result = NETWORK_TYPE_5G;
                } else {
                    result = NETWORK_TYPE_4G;
                }
                break;
            }
            case NETWORK_TYPE_NR: {
                result = NETWORK_TYPE_5G;
                break;
            }
            default: {
                result = defaultValue;
                break;
            }
        }
        return result;
    }

    /**
     * Passing LTE as the fallback makes a missing READ_PHONE_STATE read as plain LTE; a null
     * context also yields LTE.
     */
    private static int network5GCompat(Context context) {
        if (context != null) {
            return getNetWorkType5G(context, NETWORK_TYPE_LTE);
        }
        return NETWORK_TYPE_LTE;
    }


    /**
     * Get the current Network Type
     * The type of radio technology used by the device for data transmission
     *
     * @param defaultValue returned when READ_PHONE_STATE is not granted
     * @return the network type, with LTE reported as NR when 5G is available
     */
    public static int getNetWorkType5G(Context context, final int defaultValue) {
        // 0 is TelephonyManager's unknown type. If every lookup below throws, it stays 0 and is
        // returned unchanged.
        int netType = 0;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the caller's defaultValue is returned; this is the only path on
        // which that parameter is used.
        if (!SystemUtils.isPermissionEnable(context, "android.permission.READ_PHONE_STATE")) {
            return defaultValue;
        }
        try {
            int subId = getSubId();
            // With a default data subscription, the per-subscription getDataNetworkType(int) is
            // found and called by reflection, with setAccessible so a non-public method can be
            // invoked. If that throws or gives 0, the device-wide getNetworkType() is used.
            if (subId != -1) {
                try {
                    Method loadClass = TelephonyManager.class.getDeclaredMethod("getDataNetworkType", int.class);
                    loadClass.setAccessible(true);
                    netType = (int) loadClass.invoke(tm, subId);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (netType == 0) {
                    netType = tm.getNetworkType();
                }
            } else {
                netType = tm.getNetworkType();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Only an LTE result goes through adjustNetworkType; every other value, including a direct
        // 20, is returned as it is.
        if (netType == TelephonyManager.NETWORK_TYPE_LTE) {
            netType = adjustNetworkType(context, netType);
        }
        return netType;
    }

    /**
     * Returns 20 in place of the given LTE value only on Android Q or later, with
     * READ_PHONE_STATE, when the service state text shows 5G. In every other case, including any
     * exception, the input comes back unchanged.
     */
    private static int adjustNetworkType(Context context, int fakeNetworkType) {
        /** From Android Q on, an LTE connection is reported as NR (20) when the service state shows 5G available. */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!SystemUtils.isPermissionEnable(context, "android.permission.READ_PHONE_STATE")) {
                return fakeNetworkType;
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                ServiceState serviceState = null;
                // The ServiceState of the default data subscription is preferred, fetched through
                // the reflected getServiceStateForSubscriber(int). If that throws or returns null,
                // or there is no subscription id, the device-wide getServiceState() is used.
                int subId = getSubId();
                if (subId == -1) {
                    serviceState = tm.getServiceState();
                } else {
                    try {
                        Method serviceState_m = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                        serviceState_m.setAccessible(true);
                        serviceState = (ServiceState) serviceState_m.invoke(tm, subId);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (serviceState == null) {
                        serviceState = tm.getServiceState();
                    }
                }
                if (serviceState != null) {
                    // The NR state is read from ServiceState.toString() rather than a typed
                    // getter, so the match depends on the exact "nrState=..." wording in that
                    // text.
                    String nsaStateInfo = serviceState.toString();
                    if (isServiceStateFiveGAvailable(nsaStateInfo)) {
                        // 20 is the same value as NETWORK_TYPE_NR.
                        fakeNetworkType = 20;
                    }
                }
            } catch (Throwable t) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.e("get n5 failure", t);
                }
            }
        }
        return fakeNetworkType;
    }

    /**
     * A null or empty string gives false. Otherwise either marker anywhere in the text gives true,
     * so text containing "nrState=CONNECTED" returns true and text with neither marker returns
     * false.
     */
    private static boolean isServiceStateFiveGAvailable(String nsaState) {

        /** nrState=NOT_RESTRICTED: the operator allows 5G use.
         nrState=CONNECTED: connected to a 5G NR cell. */
        return !TextUtils.isEmpty(nsaState)
                && (nsaState.contains("nrState=NOT_RESTRICTED")
                || nsaState.contains("nrState=CONNECTED"));
    }

    /**
     * Gives the system's default data subscription id on Android N and later; below N it stays -1,
     * which callers treat as "use the device-wide telephony calls".
     */
    private static int getSubId() {
        int subId = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subId = SubscriptionManager.getDefaultDataSubscriptionId();
        }
        return subId;
    }

    /**
     * Throwing here stops instances being made even through reflection; all members are static.
     */
    private NetworkUtils() {
        throw new UnsupportedOperationException("Not support!");
    }
}
