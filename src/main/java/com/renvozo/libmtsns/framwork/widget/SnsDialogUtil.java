/*
 * Builds a progress dialog in the library's sns_progressdialog style but does not show it; the
 * caller does that.
 */
package com.renvozo.libmtsns.framwork.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.renvozo.libmtsns.R;

/**
 * Progress dialog shown while a platform request runs.
 */
public class SnsDialogUtil {

    public static Dialog createRoundDialog(Activity activity, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity, R.style.sns_progressdialog);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // A touch outside never dismisses it; only the back key does, and only when cancelable is
        // true.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
