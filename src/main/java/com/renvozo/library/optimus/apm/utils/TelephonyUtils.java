/*
 * Reads SIM and operator details from TelephonyManager: the SIM serial number, the network
 * operator name and the SIM country ISO code. Each method checks READ_PHONE_STATE through
 * SystemUtils.isPermissionEnable and then gets the telephony service. It returns the caller's
 * defaultValue when the permission or service is missing, the value is null, or an exception is
 * thrown and silently swallowed.
 */
package com.renvozo.library.optimus.apm.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Telephony helpers.
 * <p>
 * All of them require READ_PHONE_STATE.
 */
public class TelephonyUtils {

    /**
     * Iccid (SIM serial number)
     *
     * @param context Context
     * @param defaultValue returned when unavailable
     * @return Iccid
     */
    public static String getIccid(Context context, String defaultValue) {
        try {
            // A null context also ends here, since isPermissionEnable returns false for it, so
            // getSystemService below never sees null.
            if (!SystemUtils.isPermissionEnable(context, "android.permission.READ_PHONE_STATE")) {
                return defaultValue;
            }
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager == null) {
                return defaultValue;
            }
            // A null serial is replaced by defaultValue, so callers get null only if defaultValue
            // itself is null.
            String iccid = mTelephonyManager.getSimSerialNumber();
            return iccid == null ? defaultValue : iccid;
        } catch (Exception e) {
            // ignored
        }
        return defaultValue;
    }

    /**
     * Network operator name, when the SIM is ready.
     *
     * @param context applicationContext
     * @param defaultValue returned when unavailable
     * @return the operator name
     */
    public static String getCarrier(Context context, String defaultValue) {

        try {
            if (!SystemUtils.isPermissionEnable(context, "android.permission.READ_PHONE_STATE")) {
                return defaultValue;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return defaultValue;
            }
            int simState = telephonyManager.getSimState();
            String networkOP;
            // The operator name is read only when the SIM state is READY; any other state, such as
            // absent or locked, returns defaultValue.
            switch (simState) {
                case TelephonyManager.SIM_STATE_READY:
                    networkOP = telephonyManager.getNetworkOperatorName();
                    // A null name falls through into the default branch and yields defaultValue;
                    // an empty but non-null name is returned as it is.
                    if (networkOP != null) {
                        return networkOP;
                    }
                default:
                    return defaultValue;
            }
        } catch (Exception e) {
            // ignored
        }
        return defaultValue;
    }

    /**
     * SIM country iso code, when the SIM is ready.
     *
     * @param context applicationContext
     */
    public static String getSimCountry(Context context, String defaultValue) {
        try {
            if (!SystemUtils.isPermissionEnable(context, "android.permission.READ_PHONE_STATE")) {
                return defaultValue;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return defaultValue;
            }
            int simState = telephonyManager.getSimState();
            String countryISO;
            switch (simState) {
                case TelephonyManager.SIM_STATE_READY:
                    countryISO = telephonyManager.getSimCountryIso();
                    // Same fall-through as getCarrier: a null ISO code drops into default and
                    // yields defaultValue, while an empty string is returned unchanged.
                    if (countryISO != null) {
                        return countryISO;
                    }
                default:
                    return defaultValue;
            }
        } catch (Exception e) {
            // ignored
        }
        return defaultValue;
    }
}
