/*
 * Builds a dialog with a fixed layout whose confirm button dismisses it and, if the builder's
 * context is an Activity, also finishes that Activity. The builder holds only the two cancel
 * flags, both true by default, and create() applies them to the new dialog before installing the
 * inflated layout as its content.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.renvozo.library.account.R;

public class AccountCommonDialog extends AccountSdkBaseDialog {

    public AccountCommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;

        public Builder(Context context) {
            this.context = context;
        }

        public AccountCommonDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AccountCommonDialog.Builder setCancelableOnTouch(boolean cancelOnTouch) {
            this.cancelOnTouch = cancelOnTouch;
            return this;
        }

        public AccountCommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountCommonDialog dialog = new AccountCommonDialog(context, R.style.AccountMDDialog_Compat_Alert);
            View layout;
            // Inflated without a parent, so the width comes from the base dialog's setContentView
            // override rather than from the layout root.
            layout = inflater.inflate(R.layout.accountsdk_dialog_common_layout, null);
            View btnConfirm = layout.findViewById(R.id.account_dialog_confirm_btn);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // With a non-Activity context the click only dismisses the dialog and nothing
                    // is finished.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
