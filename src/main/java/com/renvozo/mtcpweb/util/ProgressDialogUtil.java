/*
 * Keeps at most one loading dialog in a static field. Showing a new dialog dismisses the old one
 * first, and dismissing clears the field so a later dismiss does nothing.
 */
package com.renvozo.mtcpweb.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog a web page shows while a command runs.
 */
public class ProgressDialogUtil {
    /**
     * Holds the dialog, and through it its activity, until dismissProgressDlg runs.
     */
    private static ProgressDialog sDialog;

    public static void showProgressDlg(Activity activity, String message) {
        // A finishing activity can no longer add a window, so no dialog is created.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissProgressDlg();
        sDialog = new ProgressDialog(activity);
        sDialog.setMessage(message);
        sDialog.setCancelable(true);
        sDialog.show();
    }

    public static void dismissProgressDlg() {
        if (sDialog != null) {
            try {
                // dismiss can throw once the dialog's window is gone; the error is dropped and the
                // field is still cleared.
                sDialog.dismiss();
            } catch (Exception ignored) {
            }
            sDialog = null;
        }
    }
}
