/*
 * Static access to the application's Resources through BaseApplication, so callers need no
 * Context.
 */
package com.renvozo.library.util.app;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.renvozo.library.application.BaseApplication;

/**
 * Resources of the application.
 */
public class ResourcesUtils {

    public static Resources getResources() {
        return BaseApplication.getApplication().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        // The null theme means no theme attributes are resolved for the color.
        return getResources().getColor(resId, null);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId, null);
    }
}
