/*
 * Classifies the active network into integer status codes and builds a user-agent string.
 * checkNetConnection reads ConnectivityManager's active NetworkInfo. It maps no info to NOINFO,
 * not connected to DISABLE, a connection whose extra info marks wap to WAP, and any other
 * connection to OK. It returns EXCEPTION on any error. canNetworking accepts OK and WAP.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Locale;

public class AccountSdkNetUtils {
    /**
     * 网络连接可用
     */
    public static final int OK = 1;
    /**
     * 网络状态可用,但网络连接不可以使用
     */
    public static final int DISABLE = -1;
    /**
     * 手机没有任何的网络
     */
    public static final int FAIL = -2;
    /**
     * 无法获取网络信息
     */
    public static final int NOINFO = -3;
    /**
     * 出现异常
     */
    public static final int EXCEPTION = -4;
    /**
     * 处于wap
     */
    public static final int WAP = -5;

    /**
     * @param context The context
     * @return The check network status is one of AccountSdkNetUtils.OK,AccountSdkNetUtils.DISABLE,AccountSdkNetUtils.NOINFO,AccountSdkNetUtils.EXCEPTION,AccountSdkNetUtils.WAP
     */

    public static int checkNetConnection(Context context) {
        // Every branch overwrites this starting value, which equals DISABLE.
        int result = -1;
        NetworkInfo mNetworkInfo = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            mNetworkInfo = manager.getActiveNetworkInfo();
            if (mNetworkInfo == null) {
                result = NOINFO;
            } else if (!mNetworkInfo.isConnected()) {
                result = DISABLE;
            } else {
                if (!TextUtils.isEmpty(mNetworkInfo.getExtraInfo())) {
                    // The lowercased extra info counts as WAP only when wap appears at an index
                    // above 0: a value such as cmwap gives index 2 and so WAP.
                    if (mNetworkInfo.getExtraInfo().toLowerCase().indexOf("wap") > 0) {
                        result = WAP;
                    } else {
                        result = OK;
                    }
                } else {
                    result = OK;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = EXCEPTION;
        }
        return result;
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean canNetworking(Context context) {
        int resultId = checkNetConnection(context);
        // Only DISABLE, NOINFO and EXCEPTION can make this false, since checkNetConnection never
        // returns FAIL.
        return resultId == AccountSdkNetUtils.OK || resultId == AccountSdkNetUtils.WAP;
    }

    /**
     * 获取自定义的UA
     */
    public static String getCustomUAInfo() {
        //构造UA信息
        //eg：APP_NAME/100(androidversion)/lang:xxx
        String strOSVersion = new String("(android").concat("version").concat(")");
        String strlanguage = "";
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale != null) {
            strlanguage = defaultLocale.getLanguage();
            String strCountry = defaultLocale.getCountry();
            if (!TextUtils.isEmpty(strCountry)) {
                strlanguage += "_" + strCountry;
            }
        }
        // With a default locale of Chinese in China this yields
        // APP_NAME/100(androidversion)/lang:zh_CN; a locale with no country gives only the
        // language, such as lang:en.
        return "APP_NAME/100" + strOSVersion + "/lang:" + strlanguage;
    }

}
