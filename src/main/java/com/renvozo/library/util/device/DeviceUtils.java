/*
 * Static helpers for screen metrics and device identity. The forms without a Context take the
 * application from BaseApplication. The identity lookups turn any exception into null.
 */
package com.renvozo.library.util.device;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renvozo.library.application.BaseApplication;

/**
 * Screen metrics and device identity of the running device, through the application context.
 */
public class DeviceUtils {

    private static Context app() {
        return BaseApplication.getApplication();
    }

    public static float getDensityValue() {
        return getDensityValue(app());
    }

    private static float getDensityValue(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dip) {
        return dip2px(app(), dip);
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which becomes 28.
        return (int) (dip * getDensityValue(context) + 0.5f);
    }

    public static float dip2fpx(float dip) {
        return dip2fpx(app(), dip);
    }

    public static float dip2fpx(Context context, float dip) {
        // Same product without rounding, for callers that take fractional pixels.
        return dip * getDensityValue(context);
    }

    public static int px2dip(float px) {
        return px2dip(app(), px);
    }

    public static int px2dip(Context context, float px) {
        // Inverse of dip2px with the same rounding: 28px at density 2.75 is about 10.18, which
        // becomes 10.
        return (int) (px / getDensityValue(context) + 0.5f);
    }

    public static int getScreenWidth() {
        return getScreenWidth(app());
    }

    public static int getScreenWidth(Context context) {
        // widthPixels comes from the current display metrics, so it follows the current
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the status bar in pixels, 0 when the system does not say. */
    public static int getStatusHeight(Application application) {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when no such resource exists.
        int id = application.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? application.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        try {
            // ANDROID_ID is read from secure settings; any failure of the lookup gives null.
            return Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /** The IMEI where the READ_PHONE_STATE permission allows it, else null. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImeiValue() {
        try {
            TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service gives null, and so does any exception, such as the
            // SecurityException thrown without the permission.
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
