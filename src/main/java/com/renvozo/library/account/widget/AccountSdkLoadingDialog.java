/*
 * Loading dialog whose show() and dismiss() act only when the dialog is not already in the target
 * state. Both print any throwable rather than let it propagate. The Builder sets the cancel flags,
 * inflates the loading layout, and gives the window a fixed 153×101dp size, centred, with a dim
 * amount of zero.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.library.account.R;
import com.renvozo.library.util.device.DeviceUtils;

public class AccountSdkLoadingDialog extends Dialog {
    public AccountSdkLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public AccountSdkLoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            // Calling show on a showing dialog, or dismiss on a hidden one, does nothing.
            if (!isShowing()) {
                super.show();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static class Builder {
        private Context context;
        private String title;
        /**
         * Defaults to false, so outside taps don't cancel unless this is enabled; back-key cancel
         * defaults to on.
         */
        private boolean canceledOnTouchOutside;
        private boolean cancelAble = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            this.title = (String) context.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCanceleAble(boolean canceledAble) {
            this.cancelAble = canceledAble;
            return this;
        }

        /**
         * Each call builds a new dialog from the current builder settings.
         */
        public AccountSdkLoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkLoadingDialog dialog = new AccountSdkLoadingDialog(context, R.style.accountsdk_dialog);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelAble);
            View layout = inflater.inflate(R.layout.accountsdk_loading_layout, null);
            dialog.setContentView(layout);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The dim flag is added below, but with an amount of 0 the content behind the dialog
            // is not darkened.
            lp.dimAmount = 0.0f;
            // At density 3 the window is 459×303px.
            lp.width = DeviceUtils.dip2px(153);
            lp.height = DeviceUtils.dip2px(101);
            dialog.getWindow().setAttributes(lp);
            // Centres the fixed-size window on screen.
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return dialog;
        }
    }
}
