/*
 * Shows short toasts on the application context, so a toast does not depend on the lifetime of any
 * activity.
 */
package com.renvozo.mtcpweb.util;

import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

/**
 * Short toasts of the web pages.
 */
public class T {

    public static void showShort(int resId) {
        // An unknown resource id makes getString throw instead of showing nothing.
        showShort(BaseApplication.getApplication().getString(resId));
    }

    public static void showShort(String message) {
        // Skipped so that an empty toast bubble never appears.
        if (message == null || message.length() == 0) {
            return;
        }
        Toast.makeText(BaseApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
    }
}
