/*
 * Static device lookups, grouped into nested holder classes by subject: identifiers, network,
 * build and screen, CPU, battery, and memory or storage sizes. All of them share two private
 * helpers: allowed applies the GDPR, base-mode and privacy-control gate, and readLine reads
 * one-line system files. Coarse values such as brand, network type or carrier skip allowed and are
 * blocked only under GDPR. Most lookups run inside a try that catches Throwable, so a platform
 * error gives the same return as a blocked read.
 */
package com.renvozo.library.analytics.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.storage.Persistence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts the SDK reports, each gated by the config: nothing identifying is read under GDPR
 * or in base mode, and each kind needs its privacy control on. A value that can't be had gives the
 * caller's default.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Returns false for a null config, under GDPR, in base mode, or when the given PrivacyControl
     * is off; the null test comes first, so the later calls never run on a null config.
     */
    private static boolean allowed(TeemoConfig config, PrivacyControl control) {
        return config != null && !config.isInGDPR() && !config.isBaseMode() && config.isPrivacyControlOn(control);
    }

    /**
     * Returns the first line of the file, trimmed, or null when the file is empty, missing or
     * unreadable; try-with-resources closes the reader on every path, including the exception
     * path.
     */
    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Identifier readers. The four telephony readers all use the C_IMEI control plus the
     * READ_PHONE_STATE check, so switching that one control off silences IMEI, second IMEI, ICCID
     * and IMSI together.
     */
    public static final class IdentifyUtil {

        /**
         * The permission is checked before getDeviceId because the platform throws a
         * SecurityException without it; the catch still turns that, or any other error, into the
         * default, as happens for a null or empty id.
         */
        @SuppressLint({"HardwareIds", "MissingPermission"})
        public static String getIMEI(Context context, String defaultValue, TeemoConfig config) {
            if (!allowed(config, PrivacyControl.C_IMEI) || context == null
                    || !SystemUtils.isPermissionEnable(context, android.Manifest.permission.READ_PHONE_STATE)) {
                return defaultValue;
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm == null ? null : tm.getDeviceId();
                return TextUtils.isEmpty(imei) ? defaultValue : imei;
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        /** IMEI of the second SIM slot (Android 8 and later). */
        @SuppressLint({"HardwareIds", "MissingPermission"})
        public static String getIMEI2(Context context, String defaultValue, TeemoConfig config) {
            // The SDK_INT test runs before the permission test, so getImei, which exists only from
            // API 26, is never reached on older releases; index 1 is the second slot because slot
            // indexes start at 0.
            if (!allowed(config, PrivacyControl.C_IMEI) || context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || !SystemUtils.isPermissionEnable(context, android.Manifest.permission.READ_PHONE_STATE)) {
                return defaultValue;
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm == null ? null : tm.getImei(1);
                return TextUtils.isEmpty(imei) ? defaultValue : imei;
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        /**
         * SIM serial number; it has no control of its own and shares the C_IMEI gate and the
         * permission check with the IMEI readers.
         */
        @SuppressLint({"HardwareIds", "MissingPermission"})
        public static String getICCID(Context context, String defaultValue, TeemoConfig config) {
            if (!allowed(config, PrivacyControl.C_IMEI) || context == null
                    || !SystemUtils.isPermissionEnable(context, android.Manifest.permission.READ_PHONE_STATE)) {
                return defaultValue;
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String iccId = tm == null ? null : tm.getSimSerialNumber();
                return TextUtils.isEmpty(iccId) ? defaultValue : iccId;
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        @SuppressLint({"HardwareIds", "MissingPermission"})
        public static String getIMSI(Context context, String defaultValue, TeemoConfig config) {
            if (!allowed(config, PrivacyControl.C_IMEI) || context == null
                    || !SystemUtils.isPermissionEnable(context, android.Manifest.permission.READ_PHONE_STATE)) {
                return defaultValue;
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imsi = tm == null ? null : tm.getSubscriberId();
                return TextUtils.isEmpty(imsi) ? defaultValue : imsi;
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        /**
         * Needs only the C_ANDROID_ID control and no runtime permission; an empty value falls back
         * to the default.
         */
        @SuppressLint("HardwareIds")
        public static String getAndroidId(Context context, String defaultValue, TeemoConfig config) {
            if (!allowed(config, PrivacyControl.C_ANDROID_ID) || context == null) {
                return defaultValue;
            }
            try {
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                return TextUtils.isEmpty(id) ? defaultValue : id;
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        /** The app-generated device uuid kept in storage; one is made when none is kept. */
        public static String getGUUID(Context context, String defaultValue, TeemoConfig config) {
            return getGUUID(context, defaultValue, false, config);
        }

        /** As above; renew makes a new uuid even when one is kept. */
        public static String getGUUID(Context context, String defaultValue, boolean renew, TeemoConfig config) {
            // Only a null config gives the default: unlike the other identifiers, this one is not
            // blocked by GDPR, base mode or a privacy control.
            if (config == null) {
                return defaultValue;
            }
            // A kept value is looked up only when renew is false and a storage manager exists and
            // is initialized; otherwise the code goes straight to a fresh id.
            if (!renew && config.getStorageManager() != null && config.getStorageManager().isInitialized()) {
                String kept = config.getStorageManager().get(Persistence.D_G_UUID);
                if (!TextUtils.isEmpty(kept)) {
                    return kept;
                }
            }
            // Removing the four dashes leaves 32 hex characters, e.g.
            // 123e4567-e89b-42d3-a456-426614174000 becomes 123e4567e89b42d3a456426614174000. The
            // new id is not stored here, so two calls with nothing kept give two different ids.
            return UUID.randomUUID().toString().replace("-", "");
        }

        /** The advertising id kept by the app (Teemo.setAdvertisingId); there is no other source. */
        public static String getAdvertisingId(Context context, TeemoConfig config) {
            // No PrivacyControl is consulted here; null means GDPR, base mode, storage not ready,
            // or nothing kept.
            if (config == null || config.isInGDPR() || config.isBaseMode() || config.getStorageManager() == null
                    || !config.getStorageManager().isInitialized()) {
                return null;
            }
            return config.getStorageManager().get(Persistence.DEVICE_ID_ADVERTISINGID);
        }

        /**
         * Only GDPR blocks this, not base mode. With no SIM code, a null context or any error, it
         * falls back to the default locale's country, which can itself be an empty string.
         */
        public static String getCountryCode(Context context, TeemoConfig config) {
            if (config == null || config.isInGDPR()) {
                return null;
            }
            try {
                TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String iso = tm == null ? null : tm.getSimCountryIso();
                // Locale.US makes the upper-casing independent of the device locale, so "de"
                // always becomes "DE".
                return TextUtils.isEmpty(iso) ? Locale.getDefault().getCountry() : iso.toUpperCase(Locale.US);
            } catch (Throwable e) {
                return Locale.getDefault().getCountry();
            }
        }

        /**
         * Returns true at the first of four fixed paths that exists, and false when none does; no
         * config or privacy gate is involved.
         */
        public static boolean isRoot(Context context) {
            String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
            return false;
        }
    }

    public static final class NetworkUtil {

        /**
         * Has no config gate. A null context throws inside the try and, like a missing service or
         * no active network, reads as not connected.
         */
        public static boolean isNetworkEnable(Context context) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                return info != null && info.isConnected();
            } catch (Throwable e) {
                return false;
            }
        }

        /** "WIFI", "2G", "3G", "4G", "5G", "OTHER", or the default when offline or not allowed. */
        public static String getNetworkType(Context context, String defaultValue, TeemoConfig config) {
            if (config == null || config.isInGDPR() || context == null) {
                return defaultValue;
            }
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    return defaultValue;
                }
                // Wi-Fi is tested first; any other connected type that is not mobile, such as
                // ethernet, is reported as OTHER.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                }
                if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                    return "OTHER";
                }
                // The five listed subtypes give 2G, LTE gives 4G, NR gives 5G, and every other
                // value falls to 3G, so both NETWORK_TYPE_HSPA and NETWORK_TYPE_UNKNOWN read as
                // "3G".
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5G";
                    default:
                        return "3G";
                }
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        /**
         * Name of the registered network's operator, not of the SIM issuer; an empty name, a
         * missing service or an error gives the default.
         */
        public static String getCarrier(Context context, String defaultValue, TeemoConfig config) {
            if (config == null || config.isInGDPR() || context == null) {
                return defaultValue;
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String name = tm == null ? null : tm.getNetworkOperatorName();
                return TextUtils.isEmpty(name) ? defaultValue : name;
            } catch (Throwable e) {
                return defaultValue;
            }
        }

        /**
         * Read through the application context, because a WifiManager obtained from an Activity
         * context can leak that Activity on older releases; the fixed value "02:00:00:00:00:00" is
         * treated like an empty one and yields the default.
         */
        @SuppressLint("HardwareIds")
        public static String getMacAddress(Context context, String defaultValue, TeemoConfig config) {
            if (!allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES) || context == null) {
                return defaultValue;
            }
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm == null ? null : wm.getConnectionInfo();
                String mac = info == null ? null : info.getMacAddress();
                return TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac) ? defaultValue : mac;
            } catch (Throwable e) {
                return defaultValue;
            }
        }
    }

    /**
     * Brand, model, OS version and resolution are blocked only by GDPR, so base mode still reports
     * them; the fingerprint goes through allowed.
     */
    public static final class HardwareUtil {

        public static String getDeviceBrand(TeemoConfig config) {
            return config == null || config.isInGDPR() ? null : Build.BRAND;
        }

        public static String getDeviceModel(TeemoConfig config) {
            return config == null || config.isInGDPR() ? null : Build.MODEL;
        }

        public static String getOSVersion(TeemoConfig config) {
            return config == null || config.isInGDPR() ? null : Build.VERSION.RELEASE;
        }

        public static String getDeviceFingerprint(TeemoConfig config) {
            return allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES) ? Build.FINGERPRINT : null;
        }

        /** "height*width" in pixels. */
        public static String getResolution(Context context, TeemoConfig config) {
            if (config == null || config.isInGDPR() || context == null) {
                return null;
            }
            // Display metrics follow the current orientation, so the same screen can read
            // "2340*1080" in portrait and "1080*2340" in landscape.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.heightPixels + "*" + dm.widthPixels;
        }
    }

    public static final class CpuUtil {

        public static String getAbis(TeemoConfig config) {
            if (!allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return null;
            }
            // Joined in the platform's preference order, e.g. "arm64-v8a,armeabi-v7a".
            return TextUtils.join(",", Build.SUPPORTED_ABIS);
        }

        /**
         * Returns the text after the colon of the first line that starts with Hardware, model name
         * or Processor, so "Hardware\t: foo" gives "foo"; if no such line has a colon, or the file
         * can't be read, Build.HARDWARE is returned.
         */
        public static String getProcessor(Context context, TeemoConfig config) {
            if (!allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return null;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("Hardware") || line.startsWith("model name") || line.startsWith("Processor")) {
                        int colon = line.indexOf(':');
                        if (colon >= 0) {
                            return line.substring(colon + 1).trim();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            return Build.HARDWARE;
        }

        /**
         * Raw text of cpu0's file, in kHz as the kernel writes it, e.g. "2841600"; only cpu0 is
         * read, so on devices whose cores differ in speed this is cpu0's value alone.
         */
        public static String getMaxFreq(Context context, TeemoConfig config) {
            return allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES)
                    ? readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq") : null;
        }

        public static String getMinFreq(Context context, TeemoConfig config) {
            return allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES)
                    ? readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq") : null;
        }

        /**
         * Counts the processors available to the runtime, which can be fewer than the physical
         * cores while some are offline; 0 means the read is blocked.
         */
        public static int getNumberOfKernels(Context context, TeemoConfig config) {
            return allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES) ? Runtime.getRuntime().availableProcessors() : 0;
        }
    }

    /**
     * Each public reader fetches the battery broadcast anew, so values are current at call time;
     * -1 means blocked, no broadcast, or a missing extra.
     */
    public static final class BatteryUtil {

        private static Intent battery(Context context, TeemoConfig config) {
            if (!allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES) || context == null) {
                return null;
            }
            try {
                // Registering a null receiver for a sticky broadcast returns its last Intent
                // without subscribing, so nothing needs unregistering.
                return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Throwable e) {
                return null;
            }
        }

        private static int extra(Context context, TeemoConfig config, String key) {
            Intent intent = battery(context, config);
            // -1 is both the extra's default and the blocked result, so callers can't tell the two
            // apart.
            return intent == null ? -1 : intent.getIntExtra(key, -1);
        }

        public static int getHealth(Context context, TeemoConfig config) {
            return extra(context, config, BatteryManager.EXTRA_HEALTH);
        }

        public static int getStatus(Context context, TeemoConfig config) {
            return extra(context, config, BatteryManager.EXTRA_STATUS);
        }

        /** Charge in percent, -1 when unknown. */
        public static int getLevel(Context context, TeemoConfig config) {
            Intent intent = battery(context, config);
            if (intent == null) {
                return -1;
            }
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Integer division rounds down: level 45 of scale 50 gives 90, and level 1 of scale 3
            // gives 33; a scale of 0 or less is rejected before it could divide by zero.
            return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        }

        /**
         * Raw platform value in tenths of a degree Celsius, e.g. 312 for 31.2 degrees.
         */
        public static int getTemperature(Context context, TeemoConfig config) {
            return extra(context, config, BatteryManager.EXTRA_TEMPERATURE);
        }

        public static int getVoltage(Context context, TeemoConfig config) {
            return extra(context, config, BatteryManager.EXTRA_VOLTAGE);
        }
    }

    /**
     * Blocked or failed reads give a two-element array of nulls rather than a null array, so
     * indexing [0] and [1] does not throw.
     */
    public static final class StorageUtil {

        private static String[] space(File dir) {
            try {
                StatFs stat = new StatFs(dir.getPath());
                return new String[]{String.valueOf(stat.getTotalBytes()), String.valueOf(stat.getAvailableBytes())};
            } catch (Throwable e) {
                return new String[]{null, null};
            }
        }

        /** {total, free} of memory in bytes. */
        public static String[] getRamInfo(Context context, TeemoConfig config) {
            if (!allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES) || context == null) {
                return new String[]{null, null};
            }
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                // getMemoryInfo fills the passed object in place; a null ActivityManager throws
                // inside the try and gives the null pair.
                am.getMemoryInfo(info);
                return new String[]{String.valueOf(info.totalMem), String.valueOf(info.availMem)};
            } catch (Throwable e) {
                return new String[]{null, null};
            }
        }

        /** {total, free} of internal storage in bytes. */
        public static String[] getRomInfo(Context context, TeemoConfig config) {
            if (!allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return new String[]{null, null};
            }
            return space(Environment.getDataDirectory());
        }

        /** {total, free} of external storage in bytes. */
        public static String[] getSDCardInfo(Context context, TeemoConfig config) {
            // Only a fully mounted card is read; a read-only mount fails the equals and also gives
            // the null pair.
            if (!allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES)
                    || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return new String[]{null, null};
            }
            return space(Environment.getExternalStorageDirectory());
        }
    }
}
