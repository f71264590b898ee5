/*
 * Returns the network operator name for the current SIM, falling back to the caller's default when
 * READ_PHONE_STATE is not granted, no TelephonyManager is available, the SIM is not ready, the
 * name is null, or any exception is thrown.
 */
package com.renvozo.library.analytics.migrate.utils;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.renvozo.library.analytics.base.utils.SystemUtils;

/**
 * 手机电信工具类
 */
public class TelephonyUtils {
    public static String getCarrier(Context context, String defaultValue) {
        try {
            if (!SystemUtils.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                return defaultValue;
            }

            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (manager == null) {
                return defaultValue;
            }

            // Only a SIM in the ready state yields a name; an empty string from
            // getNetworkOperatorName is still returned as is.
            if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String carrier = manager.getNetworkOperatorName();

                if (carrier != null) {
                    return carrier;
                }
            }
        } catch (Exception e) {

        }

        return defaultValue;
    }
}
