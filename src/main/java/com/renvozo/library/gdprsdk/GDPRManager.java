/*
 * Decides whether the current user should be treated as inside the GDPR region, using pluggable
 * PolicyProvider strategies. One built-in strategy matches the device locale's country against
 * gGDPRCountries. Another matches the mobile country code of a ready SIM against gGDPRMCCs and
 * reports a three-valued GDPR_STATE, and a combined one trusts the SIM whenever it gives an answer
 * and otherwise falls back to the locale. isInGDPR delegates to the provider installed with
 * setPolicyProvider, or to DEFAULT_POLICY while none is set; the chosen provider is static state
 * shared by all callers.
 */
package com.renvozo.library.gdprsdk;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GDPRManager {

    public static final PolicyProvider LOCATION_POLICY = new PolicyProvider() {
        @Override
        public boolean isInGDPR(Context context) {
            Locale locale;
            // On API 24 and above the first entry of the user's locale list is used; older
            // releases expose only a single default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            // The country is an uppercase code such as DE, or empty when the locale has none, in
            // which case the result is false.
            final String country = locale.getCountry();
            return gGDPRCountries.contains(country);
        }
    };

    public static final PolicyProviderEx SIM_OPERATOR_POLICY = new PolicyProviderEx() {
        @Override
        public GDPR_STATE getGDPRState(Context context) {
            String simOperator = null;
            try {
                final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Only a SIM in the ready state is consulted; an absent, locked or otherwise
                // unready SIM, or a missing telephony service, gives UNAVAILABLE without reading
                // the operator.
                if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    simOperator = telephonyManager.getSimOperator();
                } else {
                    return GDPR_STATE.UNAVAILABLE;
                }
            } catch (Exception e) {
                // If the lookup throws, simOperator stays null and the length check below returns
                // UNAVAILABLE.
                e.printStackTrace();
            }
            //判断空,长度
            if (simOperator != null && simOperator.length() >= 3) {
                int mcc = 0;
                try {
                    // The operator code starts with the three-digit MCC, e.g. 23410 gives 234,
                    // which is listed, so the state is IN_GDPR; a non-numeric prefix leaves mcc at
                    // 0.
                    mcc = Integer.parseInt(simOperator.substring(0, 3));//取得MCC
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Zero covers both a failed parse and a literal 000 prefix, and both count as no
                // answer.
                if (mcc < 1) {
                    return GDPR_STATE.UNAVAILABLE;
                } else {
                    return gGDPRMCCs.contains(mcc) ? GDPR_STATE.IN_GDPR : GDPR_STATE.NOT_IN_GDPR;
                }
            } else {
                return GDPR_STATE.UNAVAILABLE;
            }
        }

        @Override
        public boolean isInGDPR(Context context) {
            final GDPR_STATE state = getGDPRState(context);
            // Equivalent to state == IN_GDPR: unreadable SIM data counts as not in GDPR here, with
            // no locale fallback.
            return state != GDPR_STATE.UNAVAILABLE && state != GDPR_STATE.NOT_IN_GDPR;
        }
    };

    public static final PolicyProvider SIMCARD_THEN_LOCATION_POLICY = new PolicyProvider() {
        @Override
        public boolean isInGDPR(Context context) {
            GDPR_STATE state = SIM_OPERATOR_POLICY.getGDPRState(context);
            // NOT_IN_GDPR from the SIM is final; only UNAVAILABLE hands the decision to the
            // locale.
            if (state != GDPR_STATE.UNAVAILABLE) {
                return state == GDPR_STATE.IN_GDPR;
            }
            // use location
            return LOCATION_POLICY.isInGDPR(context);
        }
    };

    public static final PolicyProvider DEFAULT_POLICY = SIMCARD_THEN_LOCATION_POLICY;

    /**
     * Null means DEFAULT_POLICY is used; setPolicyProvider(null) restores that.
     */
    private static PolicyProvider gPolicyProvider = null;

    /**
     * Compared with Locale.getCountry(), so entries have to match its uppercase two-letter form
     * exactly.
     */
    public static List<String> gGDPRCountries = Arrays.asList(
        "AT", "IT", "BE", "BG", "LV", "LT", "HR", "LU", "CY", "MT", "CZ", "CS", "NL", "DK", "PL", "EE", "PT", "FI", "SF", "RO", "SK", "FR", "DE", "SI", "GR", "ES", "HU", "SE", "IE", "GB",
        "GF"
    );

    /**
     * Matched against the first three digits of the SIM operator code.
     */
    public static List<Integer> gGDPRMCCs = Arrays.asList(
        232, // Austria
        222, // Italy
        206, // Belgium
        284, // Bulgaria
        247, // Latvia
        246, // Lithuania
        219, // Croatia
        270, // Luxembourg
        280, // Cyprus
        278, // Malta
        230, // Czech Republic
        204, // Netherlands
        238, // Denmark
        260, // Poland
        248, // Estonia
        268, // Portugal
        244, // Finland
        226, // Romania
        231, // Slovakia
        208, // France
        340, // Guadeloupe
        647, // Reunion
        547, // French Polynesia
        546, // New Caledonia ?
        308, // St Pierre and Miquelon
        262, // Germany
        293, // Slovenia
        202, // Greece
        214, // Spain
        216, // Hungary
        240, // Sweden
        272, // Ireland
        234, // United Kingdom
        235, // United Kingdom
        365, // anguilla
        995, // British Indian Ocean Territory
        348, // BVI
        346, // Caymans
        750, // Falklands
        266, // Gibraltar
        354 //  Montserrat
    );

    public interface PolicyProvider {
        boolean isInGDPR(Context context);
    }

    /**
     * Adds a three-valued answer so callers can tell that the signal was unavailable, which a
     * plain boolean cannot express.
     */
    public interface PolicyProviderEx extends PolicyProvider {
        GDPR_STATE getGDPRState(Context context);
    }

    /**
     * 设置自定义的策略。
     *
     * 系统提供的策略:
     *
     * DEFAULT_POLICY
     *
     * LOCATION_POLICY
     *
     * SIM_OPERATOR_POLICY
     *
     * SIMCARD_THEN_LOCATION_POLICY
     *
     * @param policy
     */
    public static void setPolicyProvider(PolicyProvider policy) {
        // Replaces the policy for every later isInGDPR call in the process.
        gPolicyProvider = policy;
    }

    /**
     * 判断当前的用户是否在GDPR列表中。
     * 判断结果使用默认的策略进行，见GDPRManager::DEFAULT_POLICY.
     * 可以使用setPolicyProvider 设置GDPRManager::PolicyProvider 来修改策略。
     *
     * @param context
     * @return true 表示需要针对欧洲用户特殊处理。
     */
    public static boolean isInGDPR(Context context) {
        if (gPolicyProvider == null) {
            return DEFAULT_POLICY.isInGDPR(context);
        } else {
            return gPolicyProvider.isInGDPR(context);
        }
    }

    /**
     * UNAVAILABLE means the signal could not be read, not that the user is outside the region.
     */
    public enum GDPR_STATE {
        UNAVAILABLE,
        NOT_IN_GDPR,
        IN_GDPR
    }

}
