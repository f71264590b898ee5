/*
 * Builds a device label from the manufacturer and the model with all whitespace removed, joined by
 * a tab; a null model becomes empty.
 */
package com.renvozo.skin.doctor.utils;

import android.os.Build;

public class DeviceUtils {

	private static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	// 获取当前版本的SDK_int
	private static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	// 获取设备的型号
	public static String getModel() {
		String model = Build.MODEL;
		if (model != null) {
			model = model.trim().replaceAll("\\s*", "");
		} else {
			model = "";
		}
		return getManufacturer() + "\t" + model;
	}

}
