/*
 * Controls quick login by mobile operator. initConfig passes the config to each operator handler
 * that has settings. preGetPhone checks region, operator support and network, then hands the
 * prefetch to AccountSdkExecutorUtil. getQuickLoginPhone reads the security phone from the handler
 * of the cached operator. The checkPhoneNum methods compare numbers after replacing characters 3
 * to 6 with four asterisks. preGetPhone refreshes the cached operator but getQuickLoginPhone does
 * not, so calling preGetPhone first keeps both on the same operator.
 */
package com.renvozo.library.account.util.login;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.open.QuickLoginConfig;
import com.renvozo.library.account.quicklogin.QuickLoginFactory;
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.MobileOperatorUtil;
import com.renvozo.library.util.net.NetUtils;

public class AccountSdkLoginQuickUtil {

    /**
     * A null config is ignored. Each handler gets the whole config object, not just its own
     * section, and only operators with a non-null section are initialised.
     */
    public static void initConfig(QuickLoginConfig config) {
        if (config == null) {
            return;
        }
        if (config.getCtcc() != null) {
            QuickLoginFactory.get(MobileOperator.CTCC).initQuickLoginConfig(config);
        }
        if (config.getCmcc() != null) {
            QuickLoginFactory.get(MobileOperator.CMCC).initQuickLoginConfig(config);
        }
        if (config.getCucc() != null) {
            QuickLoginFactory.get(MobileOperator.CUCC).initQuickLoginConfig(config);
        }
    }

    /**
     * 预取号
     */
    public static void preGetPhone(Context context, final int from) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("preGetPhone start...");
        }
        boolean eu = AccountSdkAppUtils.isEU();
        boolean abroad = MTAccount.isAbroad();
        // Leaving here for the EU or abroad case does not switch on the network monitor, unlike
        // the two exits below.
        if (eu || abroad) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("preGetPhone fail ! eu?" + eu + ",abroad?" + abroad);
            }
            return;
        }
        // refresh=true reads the SIM again, so a SIM change since the last call is picked up. The
        // result may be null, and no branch below accepts null.
        final MobileOperator mobileOperator = MobileOperatorUtil.getMobileOperator(context,true);
        //check for operator support
        boolean supportOperator = false;
        // An operator counts only when it matches and its support flag in AccountSdkConfig is on.
        // For example, CUCC with getCUCCSupport() false leaves supportOperator false.
        if (MobileOperator.CMCC == mobileOperator && AccountSdkConfig.getCMCCSupport()) {
            supportOperator = true;
        } else if (MobileOperator.CTCC == mobileOperator && AccountSdkConfig.getCTCCSupport()) {
            supportOperator = true;
        } else if (MobileOperator.CUCC == mobileOperator && AccountSdkConfig.getCUCCSupport()) {
            supportOperator = true;
        }
        if (!supportOperator) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("preGetPhone fail !operator " + mobileOperator + " not support cmcc=" + AccountSdkConfig.getCMCCSupport() + ",ctcc=" + AccountSdkConfig.getCTCCSupport() + ",cucc=" + AccountSdkConfig.getCUCCSupport());
            }
            //检测网络变化
            QuickLoginNetworkMonitor.setMonitorOpen(true);
            return;
        }
        // Reached only with a supported operator. Going offline here also switches the monitor on
        // before returning.
        if (!NetUtils.canNetworking(context)) {
            QuickLoginNetworkMonitor.setMonitorOpen(true);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w(" preGetPhone fail ! network error ");
            }
            return;
        }
        // mobileOperator is final and cannot be null at this point, because only a supported
        // operator gets here. The lambda captures context and from.
        AccountSdkExecutorUtil.execute(() -> QuickLoginFactory.get(mobileOperator).prepareToGetSecurityPhone(context, from));

    }

    public static int errorNum = 0;

    /**
     * Returns an empty string when the region, the quick-login switch or a null operator rules
     * quick login out. Otherwise it returns the handler's getSecurityPhone value as it is.
     */
    public static String getQuickLoginPhone(Context mQuickLoginContext) {
        boolean eu = AccountSdkAppUtils.isEU();
        boolean abroad = MTAccount.isAbroad();
        boolean quickLogin = MTAccount.isAllowQuickLogin();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("getQuickLoginPhone start !"
                    + "Condition check => "
                    + "eu="
                    + eu + ","
                    + "abroad="
                    + abroad + ","
                    + "quickLogin="
                    + quickLogin);
        }

        if (!eu && !abroad && quickLogin) {
            // Uses the cached operator without a refresh, so the result follows the most recent
            // lookup.
            MobileOperator mt = MobileOperatorUtil.getMobileOperator(mQuickLoginContext);
            if (mt == null) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.w("Skip use quick login ! operator is null ");
                }
                return "";
            }
            String security = QuickLoginFactory.get(mt).getSecurityPhone();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("quick login ! securityPhone " + security);
            }
            return security;
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.w("Skip use quick login ");
        }
        return "";
    }


    /**
     * Masks the stored unbind number and compares it with the quick-login number; the result is
     * false when either is empty. mUnbindPhone needs at least 3 characters, because replace throws
     * when the start index is past the end.
     */
    public static boolean checkPhoneNum(Context mQuickLoginContext, String mUnbindPhone) {
        String phoneNum = getQuickLoginPhone(mQuickLoginContext);
        if (TextUtils.isEmpty(mUnbindPhone) || TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        StringBuilder stringBuilder = new StringBuilder(mUnbindPhone);
        // The end index is clamped to the length. So "13812345678" becomes "138****5678", and
        // "1381" becomes "138****".
        stringBuilder.replace(3, 7, "****");
        if (!stringBuilder.toString().equals(phoneNum)) {
            return false;
        }

        return true;
    }

    /**
     * The roles are swapped here: phoneNumber is the full number that gets masked, and
     * mUnbindPhone must already equal the masked form.
     */
    public static boolean checkPhoneNum(String mUnbindPhone, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(mUnbindPhone)) {
            return false;
        }
        StringBuilder stringBuilder = new StringBuilder(phoneNumber);
        stringBuilder.replace(3, 7, "****");
        if (!stringBuilder.toString().equals(mUnbindPhone)) {
            return false;
        }

        return true;
    }

    /**
     * Masks both inputs the same way before comparing, so numbers that differ only in characters 3
     * to 6 count as equal. For example, "13800005678" and "13899995678" both become "138****5678".
     */
    public static boolean checkPhoneNum1(String user, String mUnbindPhone) {
        if (TextUtils.isEmpty(mUnbindPhone) || TextUtils.isEmpty(user)) {
            return false;
        }
        StringBuilder stringBuilder = new StringBuilder(mUnbindPhone);
        stringBuilder.replace(3, 7, "****");
        String temp = stringBuilder.toString();

        StringBuilder aesBuilder = new StringBuilder(user);
        aesBuilder.replace(3, 7, "****");

        if (!temp.equals(aesBuilder.toString())) {
            return false;
        }

        return true;
    }

}
