/*
 * Collects the app and device facts that account code reports: version, app name, brand and model,
 * OS release, carrier, network type, gid, EU status and a per-install UUID. Most getters store
 * their result in a static field on the first call and return it afterwards. Several public
 * fields, such as mClientModel, mClientNetwork, mGid and mIsEu, act as overrides: once non-empty,
 * they are returned instead of querying the system.
 */
package com.renvozo.library.account.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.sso.AccountSdkSignatureUtil;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.application.BaseApplication;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * App相关工具
 */
public class AccountSdkAppUtils {

    private static final String OPERATOR_CMCC = "中国移动";
    private static final String OPERATOR_CTCC = "中国电信";
    private static final String OPERATOR_CDMA = "中国联通";
    private static final String NETWORK_TYPE_NO_INTERNET = "other";
    private static final String NETWORK_TYPE_WIFI = "WIFI";
    private static final String NETWORK_TYPE_2G = "2G";
    private static final String NETWORK_TYPE_3G = "3G";
    private static final String NETWORK_TYPE_4G = "4G";
    private static final String NETWORK_TYPE_5G = "5G";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * When false, getGid returns an empty string without looking at any source.
     */
    public static boolean gidEnabled = true;

    /**
     * Per-install id, filled by getAccountUUId from the stored config or generated once.
     */
    private static String mAccountUUID = "";

    private static int mAppNameId;
    /**
     * -1 means not loaded yet; getAppVersionCode and getApkVersionName each fill it together with
     * mVersionName.
     */
    public static int mVersionCode = -1;
    public static String mClientBrand, mClientModel, mClientOs, mClientOperator, mClientNetwork;
    public static String mGid, mIsEu;
    /**
     * Set only by initNetworkType; ignored whenever mClientNetwork is non-empty.
     */
    private static String mNetworkType = "";
    private static String mVersionName;

    /**
     * 获取APP的Version Code
     */
    public static int getAppVersionCode(Context context) {
        // If the package lookup fails, mVersionCode stays -1 and the next call tries again.
        if (mVersionCode != -1) {
            return mVersionCode;
        }
        PackageInfo pkg = getPackageInfo(context);
        if (pkg != null) {
            mVersionCode = pkg.versionCode;
            mVersionName = pkg.versionName;
        }
        return mVersionCode;
    }

    /**
     * 获取APP的名称
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A labelRes of 0 means the label is not a string resource, so its text is read through
        // the PackageManager instead.
        if (mAppNameId == 0) {
            mAppNameId = applicationInfo.labelRes;
        }
        if (mAppNameId == 0) {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } else {
            return context.getString(mAppNameId);
        }
    }

    public static String getClientModel() {
        if (!TextUtils.isEmpty(mClientModel)) {
            return mClientModel;
        }
        // The assignment also fills the cache, so later calls return the stored model.
        return mClientModel = Build.MODEL;
    }

    private static String getClientBrand() {
        if (!TextUtils.isEmpty(mClientBrand)) {
            return mClientBrand;
        }
        return mClientBrand = Build.BRAND;
    }

    /**
     * 获取设备的名称
     */
    public static String getDeviceName() {
        return getClientBrand() + "-" + getClientModel();
    }

    public static String getClientSDK() {
        if (!TextUtils.isEmpty(mClientOs)) {
            return mClientOs;
        }
        return mClientOs = Build.VERSION.RELEASE;
    }

    /**
     * 获取SIM卡的运营商信息
     */
    public static String getSimOperatorInfo(Context context) {
        if (!TextUtils.isEmpty(mClientOperator)) {
            return mClientOperator;
        }
        // This result is not stored, so without an override the operator is looked up on every
        // call; an operator not matched below gives an empty string.
        MobileOperator mobileOperator = MobileOperatorUtil.getMobileOperator(context);
        String simOperatorInfo = "";
        if (MobileOperator.CMCC == mobileOperator) {
            simOperatorInfo = OPERATOR_CMCC;
        } else if (MobileOperator.CUCC == mobileOperator) {
            simOperatorInfo = OPERATOR_CDMA;
        } else if (MobileOperator.CTCC == mobileOperator) {
            simOperatorInfo = OPERATOR_CTCC;
        }
        return simOperatorInfo;
    }


    /**
     * 获取特定格式的网络访问类型
     *
     * @return 返回<b>2G</b>，<b>3G</b>，<b>4G</b>，<b>5G</b>，<b>WIFI</b>，<b>other</b>
     */
    public static String getNetWorkType(Context context) {
        if (!TextUtils.isEmpty(mClientNetwork)) {
            return mClientNetwork;
        }
        // Computed lazily on first use, then kept until initNetworkType runs again.
        if (TextUtils.isEmpty(mNetworkType)) {
            initNetworkType(context);
        }
        return mNetworkType;
    }


    /**
     * 设置网络访问类型
     */
    public static void initNetworkType(Context context) {
        // An override makes this a no-op and leaves mNetworkType as it was.
        if (!TextUtils.isEmpty(mClientNetwork)) {
            return;
        }
        int permission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // Without ACCESS_NETWORK_STATE the network state can't be read, so the type is reported as
        // other.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            mNetworkType = NETWORK_TYPE_NO_INTERNET;
            return;
        }

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = null;
        // A failing lookup leaves ni null and is treated like having no active network.
        try {
            ni = cm.getActiveNetworkInfo();
        } catch (Exception ignore) {
        }
        if (ni == null || !ni.isConnected()) {
            mNetworkType = NETWORK_TYPE_NO_INTERNET;
            return;
        }

        // Wi-Fi is decided by the connection type before any mobile subtype is looked at.
        if (ConnectivityManager.TYPE_WIFI == ni.getType()) {
            mNetworkType = NETWORK_TYPE_WIFI;
            return;
        }

        // Mobile subtypes map to generations: for example, LTE gives 4G, HSPAP gives 3G, and an
        // unlisted subtype gives other.
        switch (ni.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
            case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
            case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                mNetworkType = NETWORK_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
            case TelephonyManager.NETWORK_TYPE_EVDO_A:// 电信3g
            case TelephonyManager.NETWORK_TYPE_HSDPA:// 联通3g
            case TelephonyManager.NETWORK_TYPE_HSUPA:// 联通3g
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                mNetworkType = NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                mNetworkType = NETWORK_TYPE_4G;
                break;
            case 20:
                mNetworkType = NETWORK_TYPE_5G;
                break;
            default:
                mNetworkType = NETWORK_TYPE_NO_INTERNET;
        }

    }

    public static String getMetaStringValue(Context ctx, String metaName) {
        String value = null;
        try {
            // If the app has no metadata bundle, the get call throws and the exception is logged,
            // so the result is null; a value of any type is returned through toString.
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Object objValue = info.metaData.get(metaName);
            if (objValue != null) {
                value = objValue.toString();
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString());
        }
        return value;
    }

    /**
     * 获取APP的版本信息
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pkg = null;
        try {
            // Flag 0 asks only for the basic package fields; a missing package gives null.
            pkg = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfE) {
            // Do nothing
        }
        return pkg;
    }

    /**
     * 获取APP的版本名称
     */
    public static String getApkVersionName() {
        // Shares its fields with getAppVersionCode, so whichever runs first loads both the version
        // code and the name.
        if (TextUtils.isEmpty(mVersionName)) {
            Context context = BaseApplication.getApplication();
            PackageInfo pkg = getPackageInfo(context);
            if (pkg != null) {
                mVersionCode = pkg.versionCode;
                mVersionName = pkg.versionName;
            }
        }
        return mVersionName;
    }

    /**
     * 检测应用是否安装
     */
    public static boolean isInstalled(String bundleId) {
        boolean appInstalled;
        try {
            // Any failure, including the not-found exception for an absent package, counts as not
            // installed.
            appInstalled = BaseApplication.getApplication().getPackageManager().getPackageInfo(bundleId, 0) != null;
        } catch (Throwable e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    public static String getGid() {
        if (!gidEnabled) {
            return "";
        }
        // A non-empty mGid wins. Otherwise the gid from Teemo is read on each call without being
        // stored, and an exception or empty value gives an empty string.
        if (!TextUtils.isEmpty(mGid)) {
            return mGid;
        }
        try {
            String gid = Teemo.getGid();
            if (!TextUtils.isEmpty(gid)) {
                return gid;
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean isEU() {
        // A non-empty mIsEu overrides the locale: only a case-insensitive true counts as EU, and
        // any other value means not EU.
        if (!TextUtils.isEmpty(mIsEu)) {
            return mIsEu.equalsIgnoreCase("true");
        }
        // Falls back to the default locale's country, so DE gives true and US gives false.
        return isGDRPCountry(getCountryID());
    }

    public static String getCountryID() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isGDRPCountry(String country) {
        // Exact, case-sensitive match against upper-case codes, so an empty or lower-case country
        // such as de returns false.
        String[] gdrpCountry = {"AT", "IT", //奥地利，意大利
                "BE", "BG", "LV", //比利时，保加利亚，拉脱维亚
                "HR", "LU", "CY", //克罗地亚，卢森堡，塞浦路斯
                "MT", "CZ", "CS", //马耳他，捷克，捷克斯洛伐克
                "NL", "DK", "PL", //荷兰，丹麦，波兰
                "EE", "PT", "FI", //爱沙尼亚，葡萄牙，芬兰
                "SF", "RO", "SK", //芬兰，罗马尼亚，斯洛伐克
                "FR", "DE", //法国，德国
                "SI", "GR", //斯洛文尼亚，希腊
                "ES", "HU", //西班牙，匈牙利
                "SE", "IE", //瑞典，爱尔兰
                "GB"}; //英国
        return Arrays.asList(gdrpCountry).contains(country);
    }

    public static String getAccountUUId() {
        if (!TextUtils.isEmpty(mAccountUUID)) {
            return mAccountUUID;
        }
        // Lookup order is memory, then stored config, then a new random UUID hashed with MD5. A
        // new value is written back through setAccountUUID so later loads find it.
        mAccountUUID = AccountSdkConfig.getAccountUUID();
        if (!TextUtils.isEmpty(mAccountUUID)) {
            return mAccountUUID;
        }
        mAccountUUID = AccountSdkSignatureUtil.getMD5(UUID.randomUUID().toString());
        AccountSdkConfig.setAccountUUID(mAccountUUID);
        return mAccountUUID;
    }
}
