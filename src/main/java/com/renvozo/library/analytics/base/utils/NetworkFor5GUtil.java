/*
 * Reports the telephony network type for the default data subscription, and reports LTE as 5G when
 * the service state shows an NR link. getNetWorkType needs READ_PHONE_STATE; it tries a hidden
 * per-subscription getter through reflection, falls back to public TelephonyManager calls, and
 * passes an LTE result to resolveNrNetworkType. On API 29 and higher that method checks the
 * ServiceState text for NR markers. Errors leave the type found so far.
 */
package com.renvozo.library.analytics.base.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.lang.reflect.Method;

/**
 * Network type helper that also detects 5G (NR) connections on android level 29 or higher
 */
public final class NetworkFor5GUtil {
    /**
     * Returned for 5G; it has the same value as TelephonyManager.NETWORK_TYPE_NR.
     */
    public static final int NETWORK_TYPE_NR = 20;

    private static int getDefaultDataSubscriptionId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return SubscriptionManager.getDefaultDataSubscriptionId();
        }
        // -1 tells callers to skip the per-subscription lookups.
        return -1;
    }

    /**
     * Returns netType unchanged below API 29, without the permission, when no service state is
     * available, or on any error.
     */
    private static int resolveNrNetworkType(Context context, int netType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return netType;
        }
        if (!SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
            return netType;
        }

        TelephonyManager tm;
        int defaultDataSubscriptionId;
        Method declaredMethod;
        ServiceState ss;
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ss = null;
            defaultDataSubscriptionId = getDefaultDataSubscriptionId();
            if (defaultDataSubscriptionId != -1) {
                try {
                    // Hidden per-subscription method; any reflection failure leaves ss null, so
                    // the device-wide getServiceState is used instead.
                    declaredMethod = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                    declaredMethod.setAccessible(true);
                    ss = (ServiceState) declaredMethod.invoke(tm, defaultDataSubscriptionId);
                } catch (Throwable ignored) {
                    // NO-OP
                }
            }

            if (ss == null) {
                ss = tm.getServiceState();
            }
            if (ss == null) {
                return netType;
            }

            // Matches substrings of ServiceState's text; for example, a state containing
            // "nrState=CONNECTED" makes an LTE type become 20.
            return isNrConnected(ss.toString()) ? NETWORK_TYPE_NR : netType;
        } catch (Throwable throwable) {
            if (BaseLog.getLevel() > android.util.Log.DEBUG) {
                BaseLog.d("Network", throwable.toString());
            } else {
                BaseLog.w("Network", "get n type failure!");
            }
        }

        return netType;
    }

    private static boolean isNrConnected(String serviceState) {
        if (TextUtils.isEmpty(serviceState)) {
            return false;
        }
        return (serviceState.contains("nrState=NOT_RESTRICTED") || serviceState.contains("nrState=CONNECTED"));
    }

    public static int getNetWorkType(Context context, int defaultVal) {
        long time = System.currentTimeMillis();
        int netType = 0;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // defaultVal is returned only when the permission is missing; after that, the result can
        // still be 0 (unknown) if every lookup fails.
        if (!SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
            return defaultVal;
        }
        try {
            int defaultDataSubscriptionId = getDefaultDataSubscriptionId();
            if (defaultDataSubscriptionId != -1) {
                try {
                    Method method = TelephonyManager.class.getDeclaredMethod("getDataNetworkType", int.class);
                    method.setAccessible(true);
                    netType = (int) method.invoke(tm, defaultDataSubscriptionId);
                } catch (Throwable ignored) {
                    // no-op
                }
                // 0 is the unknown type, so a failed or empty reflective result falls back to the
                // device-wide type.
                if (netType == 0) {
                    netType = tm.getNetworkType();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Without a subscription id, API 30 and higher use getDataNetworkType.
                netType = tm.getDataNetworkType();
            } else {
                netType = tm.getNetworkType();
            }
        } catch (Throwable ignored) {
            // keep the type found so far
        }
        // an LTE connection may actually be anchored 5G
        if (netType == TelephonyManager.NETWORK_TYPE_LTE) {
            // Only LTE is rechecked; every other type is returned as found.
            netType = resolveNrNetworkType(context, netType);
        }
        long cost = System.currentTimeMillis() - time;
        // Logs the elapsed time of the lookup in milliseconds.
        BaseLog.d("", "getNetWorkType cost: " + cost);
        return netType;
    }
}
