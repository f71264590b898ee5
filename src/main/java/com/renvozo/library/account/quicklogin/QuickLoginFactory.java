/*
 * Keeps one QuickLogin per MobileOperator in a static map, created on first get and reused
 * afterwards. clearPreGetPhone clears the security phone held by each cached instance. logOut does
 * that and then starts a fresh phone pre-fetch tagged as coming from logout. Map reads, iteration
 * and inserts all run under the class lock.
 */
package com.renvozo.library.account.quicklogin;

import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;
import com.renvozo.library.application.BaseApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QuickLoginFactory {

    /**
     * A concurrent map, although every access shown here is also guarded by the class lock.
     */
    private static final Map<MobileOperator, QuickLogin> map = new ConcurrentHashMap<>();

    public static void clearPreGetPhone() {
        synchronized (QuickLoginFactory.class) {
            for (Map.Entry<MobileOperator, QuickLogin> entry : map.entrySet()) {
                entry.getValue().clearSecurityPhone();
            }
        }
    }

    public static void logOut() {
        clearPreGetPhone();
        synchronized (QuickLoginFactory.class){
            AccountSdkLoginQuickUtil.preGetPhone(BaseApplication.getApplication(), QuickLogin.GET_PHONE_FROM_LOGOUT);
        }
    }

    public static QuickLogin get(MobileOperator mobileOperator) {
        // Fails fast, since null cannot select or key an instance.
        if (mobileOperator == null) {
            throw new IllegalArgumentException("MobileOperator can't be null!");
        }
        synchronized (QuickLoginFactory.class) {
            // Lookup and insert share one lock, so two threads cannot create two instances for the
            // same operator.
            QuickLogin quickLogin = map.get(mobileOperator);
            if (quickLogin == null) {
                quickLogin = create(mobileOperator);
                map.put(mobileOperator, quickLogin);
            }
            return quickLogin;
        }
    }

    private static QuickLogin create(MobileOperator mobileOperator) {
        // Logs the call stack whenever debug level is not NONE, showing what triggered creation.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logStack();
            AccountSdkLog.w("QuickLoginFactory create " + mobileOperator);
        }
        switch (mobileOperator) {
            case CMCC:
                return new CMCCQuickLogin();
            case CUCC:
                return new CUCCQuickLogin();
            case CTCC:
                return new CTCCQuickLogin();
            // Any other operator falls back to a CMCCQuickLogin.
            default:
                return new CMCCQuickLogin();
        }
    }
}
