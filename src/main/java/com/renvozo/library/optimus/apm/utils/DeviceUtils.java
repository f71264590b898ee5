/*
 * Reports the full screen size as a height x width string such as 2340x1080, computing it once and
 * caching it for later calls. Newer platforms read real display metrics and prefer hidden
 * non-compatibility pixel fields through reflection. Older ones add the status bar and navigation
 * bar heights to the visible height.
 */
package com.renvozo.library.optimus.apm.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class DeviceUtils {

    /**
     * Cached result. It stays null until a resolution is computed, so the "0x0" fallbacks are
     * never cached and later calls retry.
     */
    private static String sSavedResolution;

    public static String getResolution(Context context) {
        if (!TextUtils.isEmpty(sSavedResolution)) {
            return sSavedResolution;
        }

        if (context == null) {
            return "0x0";
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return "0x0";
        }

        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return "0x0";
        }

        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
            int[] screenSize = getScreenSize(dm);
            // The array holds width then height, so index 1 goes first in the string.
            sSavedResolution = screenSize[1] + "x" + screenSize[0];
        } else {
            display.getMetrics(dm);
            // The expression starts as int addition of heightPixels and both bar heights; only
            // then are the "x" and the width appended as text.
            sSavedResolution = dm.heightPixels + getStatusBarHeightNotSafe(context) + getNavigationBarHeightNotSafe(context) + "x" + dm.widthPixels;
        }
        return sSavedResolution;
    }

    /**
     * Returns width then height. A null argument gives 0 and 0, and any reflection failure falls
     * back to the public widthPixels and heightPixels.
     */
    private static int[] getScreenSize(DisplayMetrics displayMetrics) {
        int[] ret = new int[2];
        if (displayMetrics == null) {
            return ret;
        }
        try {
            Field mWidthPixelsField = displayMetrics.getClass().getDeclaredField("noncompatWidthPixels");
            mWidthPixelsField.setAccessible(true);
            int mWidthPixels = (Integer) mWidthPixelsField.get(displayMetrics);
            ret[0] = mWidthPixels;

            Field mHeightPixelsField = displayMetrics.getClass().getDeclaredField("noncompatHeightPixels");
            mHeightPixelsField.setAccessible(true);
            int mHeightPixels = (Integer) mHeightPixelsField.get(displayMetrics);
            ret[1] = mHeightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            ret[0] = displayMetrics.widthPixels;
            ret[1] = displayMetrics.heightPixels;
        }
        return ret;
    }

    /**
     * getIdentifier returns 0 when the dimen is absent, and getDimensionPixelSize then throws
     * Resources.NotFoundException.
     */
    private static int getStatusBarHeightNotSafe(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private static int getNavigationBarHeightNotSafe(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Throws, so the static utility cannot be instantiated even by reflection.
     */
    private DeviceUtils() {
        throw new UnsupportedOperationException("Not supported!");
    }
}
