/*
 * Finds which of three mobile operators the device's SIM belongs to and keeps the answer in a
 * static cache. getMobileOperator returns the cached value unless it is null or a refresh is
 * requested. In that case getOperatorType logs permission status when debug logging is on, then
 * calls getRealMobileOperator. That method maps the TelephonyManager SIM operator string to a
 * MobileOperator. An empty or unmatched string, or any exception, gives null.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.renvozo.library.account.open.MobileOperator;

public class MobileOperatorUtil {

    /**
     * Shared cache, written only by getMobileOperator(Context, boolean). A null result is not
     * treated as known, so the next call without refresh looks it up again.
     */
    private static MobileOperator mobileOperator;

    public static MobileOperator getMobileOperator(Context context) {
        return getMobileOperator(context, false);
    }

    /**
     * Reads the cache without any lookup, so it stays null until a getMobileOperator call has
     * found an operator.
     */
    public static MobileOperator getCacheMobileOperator() {
        return mobileOperator;
    }

    public static MobileOperator getMobileOperator(Context context, boolean refresh) {
        // A forced refresh replaces even a non-null cached value, possibly with null if the new
        // lookup fails.
        if (mobileOperator == null || refresh) {
            mobileOperator = getOperatorType(context);
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("Mobile Operator is : " + mobileOperator);
        }
        return mobileOperator;
    }

    public static MobileOperator getOperatorType(Context context) {
        try {
            // These permission checks only log their result and never stop the lookup below.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                if (!checkSelfPermission(context, "android.permission.INTERNET")) {
                    AccountSdkLog.e("No Internet permission!");
                } else {
                    AccountSdkLog.i("android.permission.INTERNET is granted !");
                }
                if (!checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                    AccountSdkLog.e("No Permission android.permission.ACCESS_NETWORK_STATE");
                } else {
                    AccountSdkLog.i("android.permission.ACCESS_NETWORK_STATE is granted !");
                }
                if (!checkSelfPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                    AccountSdkLog.e("No Permission android.permission.ACCESS_WIFI_STATE");
                } else {
                    AccountSdkLog.i("android.permission.ACCESS_WIFI_STATE is granted !");
                }
            }
            MobileOperator mt = getRealMobileOperator(context);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("getMobileOperator result :" + mt);
            }
            return mt;
        } catch (Exception e) {
            return null;
        }
    }

    private static MobileOperator getRealMobileOperator(Context context) {
        // getSimOperator gives the SIM's operator code as a digit string, or an empty string when
        // it is unavailable. That value is matched against the constants below.
        String simOperator = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        AccountSdkLog.d("getRealMobileOperator " + simOperator);
        if (TextUtils.isEmpty(simOperator)) {
            return null;
        }
        // Each case group maps several codes to one enum value. A switch on String uses equals, so
        // only exact matches count: "46007" gives CMCC, while "460070" falls through to default
        // and returns null.
        switch (simOperator) {
            case MOBILE_NUM_1:
            case MOBILE_NUM_2:
            case MOBILE_NUM_3:
            case MOBILE_NUM_4:
                return MobileOperator.CMCC;

            case UNICOM_NUM_1:
            case UNICOM_NUM_2:
            case UNICOM_NUM_3:
                return MobileOperator.CUCC;

            case TELECOM_NUM_1:
            case TELECOM_NUM_2:
            case TELECOM_NUM_3:
                return MobileOperator.CTCC;

            default:
                return null;
        }

    }

    /**
     * True only when the result equals PERMISSION_GRANTED; a denied permission gives false.
     */
    private static boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)

        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Codes matched in getRealMobileOperator. The prefix of each constant name tells which enum
     * value the switch returns for it.
     */
    private static final String MOBILE_NUM_1 = "46000";

    private static final String MOBILE_NUM_2 = "46002";

    private static final String MOBILE_NUM_3 = "46007";

    private static final String MOBILE_NUM_4 = "46004";

    private static final String UNICOM_NUM_1 = "46001";

    private static final String UNICOM_NUM_2 = "46006";

    private static final String UNICOM_NUM_3 = "46009";

    private static final String TELECOM_NUM_1 = "46003";

    private static final String TELECOM_NUM_2 = "46005";

    private static final String TELECOM_NUM_3 = "46011";

}
