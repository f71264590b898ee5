/*
 * Contract for every setting the base module reads: app identity and keys, SDK version data,
 * upload endpoint, gid and mdid hooks, storage, and the privacy and switch queries.
 * LocationHelper, for one, reads its mode flags, switches and context.
 */
package com.renvozo.library.analytics.base.content;

import android.content.Context;

import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.storage.StorageManager;

/**
 * Configuration of the SDK as the base module reads it.
 */
public interface TeemoConfig {
    Context getContext();

    String getAppKey();

    String getAppPassword();

    String getRsaKey();

    /**
     * Pairs with getRsaKey as the version of the upload encryption.
     */
    short getEncryptVersion();

    String getAbSdkAesKey();

    byte getAbSdkAesVersion();

    String getSDKName();

    String getSDKVersionName();

    int getSDKVersionCode();

    int getSchemaVersion();

    String getUploadDataUrl();

    Gid.GidProvider getGidProvider();

    Gid.GidChangedCallback getGidChangedCallback();

    Mdid.MdidChangedCallback getMdidChangedCallback();

    StorageManager getStorageManager();

    /**
     * Returns ORIGINAL or MD5 for one sensitive value.
     */
    SensitiveDataControl getSensitiveDataControl(SensitiveData sensitiveData);

    boolean isPrivacyControlOn(PrivacyControl control);

    boolean isSwitchOn(Switcher switcher);

    boolean isAutoFetchLocationEnabled();

    boolean isBaseMode();

    boolean isInGDPR();

    boolean isInMainProcess();

    boolean isTestEnvironment();

    /**
     * A hook with no result, called on the config.
     */
    void onDeviceShortRefreshCallback();
}
