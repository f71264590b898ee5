/*
 * A loading dialog with one text line, anchored near the bottom of the screen. The Builder does
 * all the work in create(): it inflates the layout, writes the caption, sets the content, and
 * sizes and positions the window. show() and dismiss() only guard against repeated calls and
 * swallow any Throwable.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.util.device.DeviceUtils;

public class AccountSdkLoginQuickLoadingDialog extends Dialog {
    public AccountSdkLoginQuickLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AccountSdkLoginQuickLoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            if (!this.isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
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
        private String title = "";


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCanceleAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public AccountSdkLoginQuickLoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkLoginQuickLoadingDialog loadingDialog = new AccountSdkLoginQuickLoadingDialog(context, R.style.accountsdk_dialog);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            loadingDialog.setCancelable(cancelAble);
            View layout = inflater.inflate(R.layout.accountsdk_login_quick_loading_layout, null);
            TextView textTV = layout.findViewById(R.id.tv_login_loading_content);
            // The caption is the title, a space, the loading string and a trailing space. With the
            // default empty title, the caption starts with a space.
            textTV.setText(title + " " + context.getResources().getString(R.string.accountsdk_login_loading) + " ");
            loadingDialog.setContentView(layout);
            // The window is a 100 dp square at the bottom, lifted 200 pixels above the edge by y.
            // The dimAmount of 0.3 takes effect because FLAG_DIM_BEHIND is added, so the screen
            // behind darkens by 30 percent.
            WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
            params.dimAmount = 0.3F;
            params.width = DeviceUtils.dip2px(100);
            params.height = DeviceUtils.dip2px(100);
            params.y = 200;
            loadingDialog.getWindow().setAttributes(params);
            loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            return loadingDialog;
        }
    }
}
