/*
 * Reads the OAID and the advertising id from storage only; nothing here queries a device service.
 * Both come back null under GDPR or before storage is initialized, and updateOaIDAndAdID hands
 * both to the listener synchronously, on the caller's thread.
 */
package com.renvozo.library.analytics.base.utils;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;

/**
 * OAID and advertising id as the SDK keeps them: the OAID is stored by the MSA monitor
 * (MiitAppIdMonitor) when the device supports it, the advertising id by the app.
 */
public final class OaIdManagerUtils {

    private OaIdManagerUtils() {
    }

    public interface IOaIdSupportListener {
        void onResult(String oaid, String advertisingId);
    }

    /**
     * An empty stored value is turned into null, so callers need only one check.
     */
    private static String kept(TeemoConfig config, Persistence<String> key) {
        if (config == null || config.isInGDPR()) {
            return null;
        }
        StorageManager sm = config.getStorageManager();
        if (sm == null || !sm.isInitialized()) {
            return null;
        }
        String value = sm.get(key);
        return TextUtils.isEmpty(value) ? null : value;
    }

    public static String initAndGetOaidSync(TeemoConfig config) {
        return kept(config, Persistence.DEVICE_ID_OAID);
    }

    /**
     * Unlike the OAID, the advertising id is also withheld in base mode, because getAdvertisingId
     * checks it.
     */
    public static String updateADID(TeemoConfig config) {
        return DeviceUtil.IdentifyUtil.getAdvertisingId(config == null ? null : config.getContext(), config);
    }

    public static void updateOaIDAndAdID(IOaIdSupportListener listener, TeemoConfig config) {
        if (listener != null) {
            listener.onResult(initAndGetOaidSync(config), updateADID(config));
        }
    }
}
