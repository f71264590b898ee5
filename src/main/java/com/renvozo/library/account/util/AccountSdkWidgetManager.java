/*
 * Static helpers that show the forget-password popup and account error dialogs for a screen. The
 * screen supplies its Activity and stores the open popup and error dialog through OnWidgetActions.
 * A new popup is not shown while one is already showing, and each popup button dismisses it and
 * clears the stored reference before any navigation. The error dialogs are built on the UI thread
 * with runOnUiThread. The actions-based variant replaces the previously stored dialog, while the
 * Activity-only variants keep no reference.
 */
package com.renvozo.library.account.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;

public class AccountSdkWidgetManager {

    public static void showLoadingDialog(OnWidgetActions actions) {
        actions.showLoadingDialog();
    }

    public static void closeLoadingDialog(OnWidgetActions actions) {
        actions.dismissLoadingDialog();
    }

    /**
     * A popup closed by an outside touch stays stored with isShowing false, so the next call
     * builds a fresh one.
     */
    public static void showForgetPasswordPopupWindow(OnWidgetActions actions, View contentView, OnForgetPasswordFlow forgetPasswordFlow) {

        PopupWindow popupWindow = actions.getPopupWindow();
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        Activity activity = actions.getActivity();

        View popupWindowView = LayoutInflater.from(activity).inflate(R.layout.accountsdk_login_forget_pwd_layout, null);
        TextView emailView = popupWindowView.findViewById(R.id.tv_forget_email);
        TextView phoneView = popupWindowView.findViewById(R.id.tv_forget_phone);
        popupWindow = new PopupWindow(popupWindowView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.accountsdk_popup_window_animation);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        // The window is dimmed to 0.5 after the popup is shown. The dismiss listener resets it to
        // 0 on every dismissal path, including outside touches.
        AccountSdkDimAnimationUtils.setPopupWindowDimAmount(popupWindow, 0.5f);
        final PopupWindow finalPopupWindow = popupWindow;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AccountSdkDimAnimationUtils.setPopupWindowDimAmount(finalPopupWindow, 0.0F);
            }
        });

        TextView cancelView = popupWindowView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalPopupWindow.dismiss();
                // Clearing the stored reference lets the next call show a new popup.
                actions.setPopupWindow(null);
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalPopupWindow.dismiss();
                actions.setPopupWindow(null);
                // The activity is read again from actions when the button is tapped, not taken
                // from the one captured when the popup was built.
                forgetPasswordFlow.goForgetPwdByEmail(actions.getActivity());
            }
        });

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalPopupWindow.dismiss();
                actions.setPopupWindow(null);
                forgetPasswordFlow.goForgetPwdByPhone(actions.getActivity());
            }
        });

        // Stored only after all listeners are wired, so the guard above sees a fully built popup.
        actions.setPopupWindow(finalPopupWindow);
    }

    public static void showAccountErrorStatusDialog(OnWidgetActions actions, String msg, final String urlParams, final String sid) {

        final Activity activity = actions.getActivity();
        // Checked on the calling thread before posting, so the dialog can still be built for an
        // activity that starts finishing in between.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier error dialog is closed first, so at most one stored error dialog is
                // open. The new one is stored below so the next call can close it.
                actions.dismissAccountErrorStatusDialog();

                AccountSdkLoginBaseDialog builder = new AccountSdkLoginBaseDialog.Builder(activity)
                        .setCancelableOnTouch(false)
                        .setContent(msg)
                        .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                        .setSure(activity.getResources().getString(R.string.accountsdk_sure))
                        .setHorizontalButtonLayout(true)
                        .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                            @Override
                            public void onSureClick() {
                                if (!TextUtils.isEmpty(urlParams)) {
                                    // The sid is appended as a query parameter, so urlParams "x=1"
                                    // with sid "s" jumps to "x=1&sid=s".
                                    MTAccount.jump(activity, urlParams + "&sid=" + sid);
                                }
                                // The activity finishes on confirm even when there is nothing to
                                // jump to. Cancel does nothing, and outside touches cannot cancel
                                // the dialog.
                                activity.finish();
                            }

                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onOtherClick() {
                            }
                        })
                        .create();
                builder.show();
                actions.setAccountErrorStatusDialog(builder);
            }
        });
    }

    /**
     * Keeps no reference to the dialog, so repeated calls can stack several dialogs.
     */
    public static void showAccountErrorStatusDialog(final Activity activity, String msg, final String urlParams, final String sid) {
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new AccountSdkLoginBaseDialog.Builder(activity)
                        .setCancelableOnTouch(false)
                        .setContent(msg)
                        .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                        .setSure(activity.getResources().getString(R.string.accountsdk_sure))
                        .setHorizontalButtonLayout(true)
                        .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                            @Override
                            public void onSureClick() {
                                if (!TextUtils.isEmpty(urlParams)) {
                                    MTAccount.jump(activity, urlParams + "&sid=" + sid);
                                }
                                activity.finish();
                            }

                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onOtherClick() {
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Confirm opens the login-limit page with the sid and leaves the activity open.
     */
    public static void showAccountLoginLimitErrorDialog(final BaseAccountSdkActivity activity, String msg, final String sid) {
        if (activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new AccountSdkLoginBaseDialog.Builder(activity)
                        .setCancelableOnTouch(false)
                        .setContent(msg)
                        .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                        .setSure(activity.getResources().getString(R.string.accountsdk_sure))
                        .setHorizontalButtonLayout(true)
                        .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                            @Override
                            public void onSureClick() {
                                AccountSdkH5Router.jumpToLoginLimitPage(activity, sid);
                            }

                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onOtherClick() {
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Implemented by the hosting screen, which owns the dialogs and popup. These helpers only ask
     * it to show, dismiss, store or return them.
     */
    public interface OnWidgetActions {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void setPopupWindow(PopupWindow popupWindow);

        PopupWindow getPopupWindow();

        Activity getActivity();

        void dismissCaptchaDialog();

        boolean isCaptchaDialogShowing();

        void setCaptchaDialog(Dialog captchaDialog);

        void dismissAccountErrorStatusDialog();

        void setAccountErrorStatusDialog(Dialog errorStatusDialog);

        void putWeakRefObject(Object o);

        void removeWeakRefObject(Object targetRef);
    }

    /**
     * Each method receives the activity that is current at tap time.
     */
    public interface OnForgetPasswordFlow {
        void goForgetPwdByEmail(Activity activity);

        void goForgetPwdByPhone(Activity activity);
    }
}
