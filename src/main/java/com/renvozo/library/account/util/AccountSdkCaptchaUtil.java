/*
 * Decides from a login error code whether to show a captcha dialog, and builds that dialog on the
 * UI thread. captchaAction handles two codes: a frequent-login code shows the dialog. A
 * wrong-captcha code first closes the loading dialog and shows a toast, then shows the dialog. The
 * dialog hands the entered captcha to OnNewRequestListener so the caller can repeat its request.
 * OnKeyboardCallback hides the keyboard before the dialog appears and restores it on cancel.
 */
package com.renvozo.library.account.util;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.ImageView;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.widget.AccountSdkLoginVerifyDialog;

public class AccountSdkCaptchaUtil {

    public interface OnNewRequestListener {
        void doNewRequest(String captcha, ImageView view);
    }

    public interface OnKeyboardCallback {
        void hideKeyboard();

        void showKeyboard();
    }

    public static boolean captchaAction(final BaseAccountSdkActivity activity, int code, String captchaUrl, OnKeyboardCallback onKeyboardCallback, OnNewRequestListener onNewRequestListener) {
        // Without a captcha URL there is nothing to show, so false is returned and the caller
        // handles the code itself.
        if (TextUtils.isEmpty(String.valueOf(code)) || TextUtils.isEmpty(captchaUrl)) {
            return false;
        }
        // True is returned only when a dialog was requested; any other code returns false.
        if (code == AccountSdkHttpCode.LOGIN_ERROR_CODE_FREQUENT) {
            requestCaptchaShow(activity, captchaUrl, onKeyboardCallback, onNewRequestListener);
            return true;
        } else if (code == AccountSdkHttpCode.LOGIN_ERROR_CODE_VERIFY_CODE_ERROR) {
            errorAction(activity, captchaUrl);
            requestCaptchaShow(activity, captchaUrl, onKeyboardCallback, onNewRequestListener);
            return true;
        } else {
            return false;
        }
    }

    private static void errorAction(final BaseAccountSdkActivity activity, String info) {
        // Runs on the UI thread because the loading dialog and the toast are views.
        activity.runOnUiThread(() -> {
            AccountSdkWidgetManager.closeLoadingDialog(activity);
            activity.toastOnUIThreadCenter(info);
        });
    }

    public static void requestCaptchaShow(BaseAccountSdkActivity activity, String captcha, OnKeyboardCallback onKeyboardCallback, OnNewRequestListener onBackListener) {
        activity.runOnUiThread(() -> {
            // The activity may finish before this runnable runs, so no dialog is attached to a
            // finishing activity.
            if (activity.isFinishing()) {
                return;
            }
            // An open captcha dialog is replaced by a new one; the keyboard is hidden only when no
            // dialog was already showing.
            if (activity.isCaptchaDialogShowing()) {
                activity.dismissCaptchaDialog();
            } else if (onKeyboardCallback != null) {
                onKeyboardCallback.hideKeyboard();
            }

            // Neither back nor an outside touch closes it, so the user must confirm or press
            // cancel.
            Dialog dialog = new AccountSdkLoginVerifyDialog.Builder(activity)
                    .setCancelable(false)
                    .setCancelableOnTouch(false)
                    .setTitle(captcha)
                    .setConfirmOnClick(new AccountSdkLoginVerifyDialog.OnDialogItemClick() {
                        @Override
                        public void onSureClick(String captcha, ImageView iv_verify) {
                            // Blank input keeps the dialog open; a non-blank captcha closes it and
                            // is passed on with the image view, untrimmed.
                            if (!TextUtils.isEmpty(captcha.trim())) {
                                activity.dismissCaptchaDialog();
                                if (onBackListener != null) {
                                    onBackListener.doNewRequest(captcha, iv_verify);
                                }
                            }
                        }
                        @Override
                        public void onCancelClick() {
                            if (onKeyboardCallback != null)
                                onKeyboardCallback.showKeyboard();
                            // Cancel brings the keyboard back and closes the loading dialog,
                            // ending the attempt without a new request.
                            AccountSdkWidgetManager.closeLoadingDialog(activity);
                        }
                    }).create();
            dialog.show();

            // The activity keeps this reference so the next call can detect and dismiss the
            // dialog.
            activity.setCaptchaDialog(dialog);
        });
    }
}
