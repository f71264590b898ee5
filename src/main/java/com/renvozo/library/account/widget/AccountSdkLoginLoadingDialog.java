/*
 * A small loading-spinner dialog. The Builder inflates the loading layout and stores it, with its
 * AccountSdkLoadingView, on the dialog without setting it as content. show() starts the animation,
 * shows the window, then installs the layout and sizes the window. dismiss() stops the animation
 * before closing.
 */
package com.renvozo.library.account.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.util.device.DeviceUtils;

public class AccountSdkLoginLoadingDialog extends AlertDialog {
    /**
     * Started in show() and stopped in dismiss(). When null, no animation is driven.
     */
    private AccountSdkLoadingView mLoadingView;
    private View mLayout;
    private boolean isDimEnable = false;

    public AccountSdkLoginLoadingDialog(final Context context) {
        super(context);
    }

    public AccountSdkLoginLoadingDialog(final Context context, int style) {
        super(context, style);
    }

    public void setLoadingView(AccountSdkLoadingView loadingView) {
        this.mLoadingView = loadingView;
    }

    /**
     * The isShowing guard stops a second call from restarting the animation. updateDialogSetting
     * runs after super.show(), so the stored layout replaces the content the AlertDialog installs
     * when first shown.
     */
    @Override
    public void show() {
        try {
            if (this.isShowing()) {
                return;
            }
            if (mLoadingView != null) {
                mLoadingView.start();
            }
            super.show();
            updateDialogSetting(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the window a 60 dp square with no dim. When LOGIN_TYPE_ACTIVITY_DEFAULT is 0 the
     * window is centred. Otherwise it sits at the bottom, raised 400 pixels from the bottom edge
     * by params.y.
     */
    private static void updateDialogSetting(AccountSdkLoginLoadingDialog dialog) {
        dialog.setContentView(dialog.mLayout);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0;
        params.width = DeviceUtils.dip2px(60);
        params.height = DeviceUtils.dip2px(60);
        if (AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY_DEFAULT == 0) {
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setGravity(Gravity.CENTER);
        } else {
            params.y = 400;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * The animation is stopped even when the dialog is not showing or the dismiss throws.
     */
    @Override
    public void dismiss() {
        if (mLoadingView != null) {
            mLoadingView.stop();
        }
        try {
            if (this.isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static class Builder {
        private boolean canceledOnTouchOutside;
        private Context context;
        private boolean cancelAble = true;
        private boolean isDimEnable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCanceleAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        /**
         * No content is set here; mLayout is applied to the window on each show().
         */
        public AccountSdkLoginLoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkLoginLoadingDialog loadingDialog = new AccountSdkLoginLoadingDialog(context, R.style.accountsdk_dialog_disable_dim);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            loadingDialog.setCancelable(cancelAble);
            View layout = inflater.inflate(R.layout.accountsdk_login_loading_layout, null);
            loadingDialog.setLoadingView(layout.findViewById(R.id.accountsdk_loading));
            loadingDialog.mLayout = layout;
            loadingDialog.isDimEnable = isDimEnable;
            return loadingDialog;
        }
    }
}
