/*
 * Maps an operator name to that operator's login agreement text, service text, bind-page rule text
 * and agreement URL, and holds one process-wide agreement bean. Every lookup compares the given
 * name with the operator names of MobileOperator.CMCC, CTCC and CUCC in that order, calling equals
 * on the constant's name, so a null or unmatched operator falls through and yields an empty
 * string. Text lookups read string resources through the supplied Context. The URL lookup uses the
 * constants below, and for CTCC it appends the app id of the current CTCC quick-login instance.
 * The bean is stored by init and read back by getAgreementBean, with no synchronization.
 */
package com.renvozo.library.account.agreement;

import android.content.Context;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.quicklogin.QuickLoginFactory;

/**
 * 协议资源管理类
 */

public class AgreementResManager {
    private static final String CDMA_AGREEMENT_URL =
            "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    /**
     * Ends with the query key so that getAgreementUrl can append the CTCC app id directly after
     * it.
     */
    private static final String CTCC_AGREEMENT_URL =
            "https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=";
    private static final String CMCC_AGREEMENT_URL =
            "https://wap.cmpassport.com/resources/html/contract.html";

    /**
     * Shared by all callers: it is null until init runs, and each later init replaces it.
     */
    private static AccountSdkAgreementBean sAgreementBean;

    /**
     * Stores the reference as given; passing null clears the bean.
     */
    public static void init(AccountSdkAgreementBean bean) {
        sAgreementBean = bean;
    }

    public static AccountSdkAgreementBean getAgreementBean() {
        return sAgreementBean;
    }

    /**
     * 获取绑定页运营商协议文案（不含美图协议）
     */
    public static String getBindAgreementRuleTextWithoutMeitu(Context context, String operator) {
        // The empty default is returned unchanged when no operator name matches, so callers get ""
        // rather than null.
        String bindRuleText = "";

        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            bindRuleText = context.getResources()
                                  .getString(R.string.accountsdk_bind_cmcc_rule_without_meitu);
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            bindRuleText = context.getResources()
                                  .getString(R.string.accountsdk_bind_ctcc_rule_without_meitu);
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            bindRuleText = context.getResources()
                                  .getString(R.string.accountsdk_bind_cucc_rule_without_meitu);
        }

        return bindRuleText;
    }


    /**
     * Uses the same matching as the bind rule text but picks the login agreement strings; a null
     * or unknown operator returns "".
     */
    public static String getOperatorAgreementText(Context context, String operator) {
        String agreementText = "";

        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            agreementText = context.getResources()
                                   .getString(R.string.accountsdk_login_cmcc_agreement);
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            agreementText = context.getResources()
                                   .getString(R.string.accountsdk_login_ctcc_agreement);
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            agreementText = context.getResources()
                                   .getString(R.string.accountsdk_login_cucc_agreement);
        }

        return agreementText;
    }

    /**
     * 获取运营商认证服务协议URL
     *
     * @return 协议URL，未知运营商时为空串
     */
    public static String getAgreementUrl(String operator) {
        // Stays empty for unknown operators, so callers should check for "" before loading it.
        String url = "";

        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            url = CMCC_AGREEMENT_URL;
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            // Looks up the CTCC quick-login instance on every call and concatenates its app id
            // onto the base URL, so the URL follows whatever instance QuickLoginFactory returns at
            // that moment.
            url = CTCC_AGREEMENT_URL + QuickLoginFactory.get(MobileOperator.CTCC).getAppId();
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            url = CDMA_AGREEMENT_URL;
        }

        return url;
    }

    /**
     * Picks the login service strings with the same operator matching; "" is returned for a null
     * or unknown operator.
     */
    public static String getOperatorServiceText(Context context, String operator) {
        String serviceText = "";

        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            serviceText = context.getResources()
                                 .getString(R.string.accountsdk_login_cmcc_service);
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            serviceText = context.getResources()
                                 .getString(R.string.accountsdk_login_ctcc_service);
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            serviceText = context.getResources()
                                 .getString(R.string.accountsdk_login_cucc_service);
        }

        return serviceText;
    }

}
