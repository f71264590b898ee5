/*
 * Returns the device brand, model and Android release string straight from android.os.Build.
 */
package com.renvozo.mtcpdownload.util;

import android.os.Build;

/**
 * Device facts sent with the guide request.
 */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
