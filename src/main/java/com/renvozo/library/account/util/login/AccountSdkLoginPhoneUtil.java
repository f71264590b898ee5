/*
 * Shows two confirmation dialogs for phone login problems. Each dialog is built and shown inside
 * runOnUiThread, so callers may use these methods from any thread. In both dialogs the sure button
 * sends a statistics event and opens the SMS login activity with a new full-screen LoginSession
 * that carries the given phone extra. The second dialog adds an extra button that opens password
 * setup, passing the phone number and area code as a query string when a number is present.
 */
package com.renvozo.library.account.util.login;

import android.text.TextUtils;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;

public class AccountSdkLoginPhoneUtil {

    /**
     * Shown when the password is wrong for a phone login. The title, text and buttons all come
     * from resources, and phoneExtra is only passed on to the new session.
     */
    public static void showLoginErrorPwdDialog(final BaseAccountSdkActivity activity, final AccountSdkPhoneExtra phoneExtra) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise. Either way the dialog is built and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccountSdkLoginBaseDialog loginBaseDialog = new AccountSdkLoginBaseDialog.Builder(activity)
                                .setCancelableOnTouch(false)
                                .setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title))
                                .setContent(activity.getResources().getString(R.string.accountsdk_login_phone_error_pwd))
                                .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                                .setSure(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure))
                                .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                                    @Override
                                    public void onSureClick() {
                                        // The four string arguments go to the statistics API as
                                        // given. The other dialog's sure button sends the same
                                        // set.
                                        AccountStatisApi.requestStatics( SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                                        // A new full-screen session is created on every click, so
                                        // no state from an earlier login attempt is reused.
                                        LoginSession loginSession = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                                        loginSession.setPhoneExtra(phoneExtra);
                                        AccountSdkLoginSmsActivity.start(activity, loginSession);
                                    }

                    // Cancel sends no statistics here, unlike the cancel button in the other
                    // dialog.
                    @Override
                    public void onCancelClick() {
                    }

                                    // No text for an extra button is set on this dialog, and its
                                    // handler does nothing.
                                    @Override
                                    public void onOtherClick() {

                                    }
                                })
                                .create();
                loginBaseDialog.show();
            }
        });
    }

    /**
     * Shown when the account has no password. errorMsg is used as the dialog content exactly as
     * given, instead of a resource string.
     */
    public static void showLoginNotSetPwdDialog(final BaseAccountSdkActivity activity, final String errorMsg, final AccountSdkPhoneExtra phoneExtra){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sent once each time the dialog is built, before any button is pressed.
                AccountStatisApi.requestStatics( SceneType.FULL_SCREEN, "3", "1", "C3A1L2");
                AccountSdkLoginBaseDialog loginBaseDialog = new AccountSdkLoginBaseDialog.Builder(activity)
                                .setCancelableOnTouch(false)
                                .setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title))
                                .setContent(errorMsg)
                        .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                        .setOther(activity.getResources().getString(R.string.accountsdk_login_phone_set_pwd))
                                .setSure(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure))
                                .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                                    @Override
                                    public void onSureClick() {
                                        // The same code set that the sure button sends in the
                                        // wrong-password dialog.
                                        AccountStatisApi.requestStatics( SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                                        LoginSession loginSession = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                                        loginSession.setPhoneExtra(phoneExtra);
                                        AccountSdkLoginSmsActivity.start(activity, loginSession);
                                    }

                    @Override
                    public void onCancelClick() {
                        // Records the cancel event; nothing else is done in this handler.
                        AccountStatisApi.requestStatics( SceneType.FULL_SCREEN, "3", "2", "C3A2L2S3");
                    }

                                    @Override
                                    public void onOtherClick() {
                                        // Each button reports its own fourth argument, so sure,
                                        // extra and cancel can be told apart in the statistics.
                                        AccountStatisApi.requestStatics( SceneType.FULL_SCREEN, "3", "2", "C3A2L2S2");

                        // A number is needed to prefill password setup. With a null extra or an
                        // empty number, the no-argument setPassWord is used instead.
                        if(phoneExtra != null && !TextUtils.isEmpty(phoneExtra.getPhoneNumber())){
                            String phone = "phone="+phoneExtra.getPhoneNumber();
                            String phoneCC = "";
                            if(!TextUtils.isEmpty(phoneExtra.getAreaCode())){
                                // The area code is appended only when present. For example, number
                                // 5551234 with area code 1 gives "phone=5551234&phone_cc=1".
                                phoneCC = "&phone_cc="+phoneExtra.getAreaCode();
                            }
                            // The values are joined as plain text, with no URL encoding.
                            MTAccount.setPassWord(activity,phone+phoneCC);
                        }else{
                            MTAccount.setPassWord(activity);
                        }

                                    }
                                }).create();
                loginBaseDialog.show();
            }
        });
    }
}
