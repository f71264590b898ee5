/*
 * Helpers for the login screens: they build the query fragments and hash routes for the
 * password-recovery and account-appeal pages, check connectivity before a request and show a toast
 * when offline, validate email format, and derive a double-MD5 signature for captcha requests.
 * EMAIL, PHONE and AREACODE are mutable static fields that other code sets before forgetPwd runs.
 * The private recovery methods read them at call time to append contact details.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.sso.AccountSdkSignatureUtil;
import com.renvozo.library.account.util.AccountSdkNetUtils;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.AccountSdkWidgetManager;
import com.renvozo.library.application.BaseApplication;

import java.util.regex.Pattern;

/**
 * 登录相关的工具类
 *
 */

public class AccountSdkLoginUtil {

    private static final String REGEX_EMAIL = "^[0-9A-Za-z][\\.\\-_0-9A-Za-z]*@[0-9A-Za-z]+(?:\\.[0-9A-Za-z]+)+$";

    /**
     * Shared state read by goForgetPwdByEmail and goForgetPwdByPhone; an empty value means that
     * parameter is left off the request.
     */
    public static String EMAIL = "";
    public static String PHONE = "";
    /**
     * Default area code sent as phone_cc; setting it to empty drops phone_cc from the phone flow.
     */
    public static String AREACODE = "86";

    /**
     * Unlike the constants below it, this field is not final, so callers can reassign it.
     */
    public static int LOGIN_TYPE_ACTIVITY_DEFAULT = 0;
    public static final int LOGIN_TYPE_ACTIVITY_FULL = 0;
    public static final int LOGIN_TYPE_ACTIVITY_SCREEN = 1;
    public static final int LOGIN_TYPE_ACTIVITY_LANDSCAPE = 2;

    public static final long TIMETICK = 60;

    public static void goHelp(Activity activity) {
        activity.finish();
    }

    /**
     * Only the landscape login type shows the popup, where the user picks email or phone and each
     * choice goes to the matching private helper. Every other type goes straight to the phone flow
     * using the activity from actions.
     */
    public static void forgetPwd(AccountSdkWidgetManager.OnWidgetActions actions, View anchor, int loginType) {
        if (loginType == LOGIN_TYPE_ACTIVITY_LANDSCAPE) {
            AccountSdkWidgetManager.showForgetPasswordPopupWindow(actions, anchor, new AccountSdkWidgetManager.OnForgetPasswordFlow() {
                @Override
                public void goForgetPwdByEmail(final Activity activity) {
                    AccountSdkLoginUtil.goForgetPwdByEmail(activity);
                }

                @Override
                public void goForgetPwdByPhone(final Activity activity) {
                    AccountSdkLoginUtil.goForgetPwdByPhone(activity);
                }
            });
        } else {
            goForgetPwdByPhone(actions.getActivity());
        }
    }

    /**
     * 使用邮箱进行被盗申诉
     */
    private static void goForgetPwdByEmail(final Activity activity) {
        String url = "&appeal_by=2";
        if (!TextUtils.isEmpty(EMAIL)) {
            url += "&email=" + EMAIL;
        }
        MTAccount.forgetPassword(activity, url);
    }

    /**
     * 使用手机进行被盗申诉
     */
    private static void goForgetPwdByPhone(final Activity activity) {
        // Example: with PHONE "123" and AREACODE "86" the fragment becomes
        // "&appeal_by=1&phone=123&phone_cc=86". The two parameters are added independently, so
        // either can appear without the other.
        String url = "&appeal_by=1";
        if (!TextUtils.isEmpty(PHONE)) {
            url += "&phone=" + PHONE;
        }
        if (!TextUtils.isEmpty(AREACODE)) {
            url += "&phone_cc=" + AREACODE;
        }
        MTAccount.forgetPassword(activity, url);
    }

    /**
     * 检测是否为邮箱
     *
     * @param email 待检测的字符串
     * @return boolean 符合格式返回 true，否则返回 false
     */
    static boolean isEmail(String email) {
        // Pattern.matches compiles the expression on every call and requires the whole string to
        // match. A null email throws NullPointerException.
        return Pattern.matches(REGEX_EMAIL, email);
    }

    /**
     * 拼接手机号申诉链接
     */
    public static String getLoginPhoneAppeal(String areaCode, String phone) {
        String appeal = "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13";
        // Both values must be non-empty; if only one is given, the route is returned without any
        // contact parameters.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phone)) {
            appeal = appeal + "&phone=" + phone + "&phone_cc=" + areaCode;
        }
        return appeal;
    }

    public static String getLoginEmailAppeal(String email) {
        String appeal = "#/client/dispatch?action=account_appeal&appeal_by=2&appeal_scene=13";
        if (!TextUtils.isEmpty(email)) {
            appeal = appeal + "&email=" + email;
        }
        return appeal;
    }

    /**
     * Returns false and shows the network error when offline. isPopWindow chooses the centred
     * toast, which takes the resolved string, over the regular toast, which takes the resource id.
     */
    public static boolean canNetWording(BaseAccountSdkActivity activity, boolean isPopWindow) {
        if (!AccountSdkNetUtils.canNetworking(activity)) {
            if (isPopWindow) {
                activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_error_network));
            } else {
                activity.toastOnUIThread(R.string.accountsdk_error_network);
            }
            return false;
        }
        return true;
    }

    /**
     * 获取验证码使用的sign
     */
    public static String getCaptchaSigned(String captchaToken) {
        Application application = BaseApplication.getApplication();
        String unloginToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(application);
        // The captcha token is lower-cased, the stored unlogin token and the fixed string are
        // appended, the result is MD5-hashed, and that hash is hashed again. A null captchaToken
        // throws NullPointerException.
        return AccountSdkSignatureUtil.getMD5(AccountSdkSignatureUtil.getMD5(captchaToken.toLowerCase() + unloginToken + "3.3.5.0"));
    }

    /**
     * 获取账号申诉地址
     */
    public static String getLoginAppeal() {
        return "#/client/dispatch?action=account_appeal&appeal_scene=13";
    }
}
