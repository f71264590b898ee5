/*
 * Shows toasts without the caller holding a Context. init keeps only the application context of
 * whatever it is given. context() falls back to BaseApplication's application when init was never
 * called or was given null.
 */
package com.renvozo.library.util.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

/**
 * Toast helper bound to the application context.
 */
public class MTToast {
    private static Context sContext;

    public static void init(Context context) {
        // Only the application context is kept, so an Activity passed in is never stored in this
        // static field.
        sContext = context == null ? null : context.getApplicationContext();
    }

    private static Context context() {
        return sContext != null ? sContext : BaseApplication.getApplication();
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration) {
        Context context = context();
        // A null text or a missing context makes the call do nothing.
        if (context != null && text != null) {
            Toast.makeText(context, text, duration).show();
        }
    }

    /**
     * Unlike show, this uses the caller's context and centres the toast on screen.
     */
    public static void showInCenter(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
