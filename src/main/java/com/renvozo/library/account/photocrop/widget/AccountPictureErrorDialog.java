/*
 * Builds a dialog from an inflated error layout whose confirm button simply dismisses it. The
 * builder holds the two cancel flags until create() applies them, so its setters take effect only
 * when called before create().
 */
package com.renvozo.library.account.photocrop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkBaseDialog;

public class AccountPictureErrorDialog extends AccountSdkBaseDialog {

    public AccountPictureErrorDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Both flags default to true, so a builder used without setters yields a dialog closable
         * by the back key and by touching outside.
         */
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancelable) {
            this.cancelOnTouch = cancelable;
            return this;
        }

        public AccountPictureErrorDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the anonymous click listener below can capture it and dismiss it.
            final AccountPictureErrorDialog dialog = new AccountPictureErrorDialog(context,
                R.style.AccountMDDialog_Compat_Alert);
            View view = inflater.inflate(R.layout.accountsdk_dialog_photo_error, null);
            view.findViewById(R.id.account_dialog_confirm_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            // The flags are copied onto the dialog at this point; later builder calls do not
            // affect a dialog already created.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
