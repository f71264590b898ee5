/*
 * Reads screen measures from the system Resources, so no context is needed.
 */
package com.renvozo.finance.utils;

import android.content.res.Resources;

/**
 * Screen measures for the status bar helpers.
 */
public class DeviceUtil {

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the framework has no status_bar_height dimen.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
