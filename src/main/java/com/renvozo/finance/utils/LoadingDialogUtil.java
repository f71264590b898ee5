/*
 * Wraps a modal loading dialog. Each getInstance call returns a new holder, so the same instance
 * returned by show must be kept to call dismiss later. show creates the dialog only for a valid
 * Activity context; otherwise nothing appears and dismiss does nothing.
 */
package com.renvozo.finance.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.renvozo.finance.R;

public class LoadingDialogUtil {
    private AlertDialog alertDialog;

    private LoadingDialogUtil() {
    }

    public static LoadingDialogUtil getInstance() {
        return new LoadingDialogUtil();
    }

    public LoadingDialogUtil show(Context context) {
        if (context instanceof Activity && ContextUtils.isContextValid(context)) {
            alertDialog = new AlertDialog.Builder(context, R.style.mtf_LoadingDialog).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
            // The custom layout is applied after show(), once the dialog's window exists.
            alertDialog.setContentView(R.layout.mtf_loading_dialog);
        }
        return this;
    }

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
