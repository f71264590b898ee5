/*
 * Short toasts that appear only after init has stored an application context.
 */
package com.renvozo.libmtsns.framwork.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the sharing library, shown with the application context.
 */
public class SnsToast {

    /**
     * The application context is kept, so no activity is held after it finishes.
     */
    private static Context sContext;

    public static void init(Activity activity) {
        if (activity != null) {
            sContext = activity.getApplicationContext();
        }
    }

    public static void show(int resId) {
        // Before init, show does nothing.
        if (sContext != null) {
            Toast.makeText(sContext, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
