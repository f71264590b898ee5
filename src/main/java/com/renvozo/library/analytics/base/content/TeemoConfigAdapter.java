/*
 * Implements every TeemoConfig method with null, zero, false or a no-op, so a subclass overrides
 * only what it needs. With these defaults LocationHelper returns null, because auto-fetch is off.
 */
package com.renvozo.library.analytics.base.content;

import android.content.Context;

import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.storage.StorageManager;

/**
 * TeemoConfig with neutral answers (nothing set, every control and switch off), for callers that
 * override only what they need.
 */
public class TeemoConfigAdapter implements TeemoConfig {
    @Override
    public Context getContext() {
        // A null context makes LocationHelper return null unless the caller passes a context
        // itself.
        return null;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public String getAppPassword() {
        return null;
    }

    @Override
    public String getRsaKey() {
        return null;
    }

    @Override
    public short getEncryptVersion() {
        // Zero versions and codes, like the null strings above, mean nothing is set.
        return 0;
    }

    @Override
    public String getAbSdkAesKey() {
        return null;
    }

    @Override
    public byte getAbSdkAesVersion() {
        return 0;
    }

    @Override
    public String getSDKName() {
        return null;
    }

    @Override
    public String getSDKVersionName() {
        return null;
    }

    @Override
    public int getSDKVersionCode() {
        return 0;
    }

    @Override
    public int getSchemaVersion() {
        return 0;
    }

    @Override
    public String getUploadDataUrl() {
        return null;
    }

    @Override
    public Gid.GidProvider getGidProvider() {
        return null;
    }

    @Override
    public Gid.GidChangedCallback getGidChangedCallback() {
        return null;
    }

    @Override
    public Mdid.MdidChangedCallback getMdidChangedCallback() {
        return null;
    }

    @Override
    public StorageManager getStorageManager() {
        return null;
    }

    @Override
    public SensitiveDataControl getSensitiveDataControl(SensitiveData sensitiveData) {
        // The default is raw upload, not MD5.
        return SensitiveDataControl.ORIGINAL;
    }

    @Override
    public boolean isPrivacyControlOn(PrivacyControl control) {
        // Every privacy control and switch reads as off unless overridden.
        return false;
    }

    @Override
    public boolean isSwitchOn(Switcher switcher) {
        return false;
    }

    @Override
    public boolean isAutoFetchLocationEnabled() {
        // False here is enough on its own for LocationHelper to return null.
        return false;
    }

    @Override
    public boolean isBaseMode() {
        return false;
    }

    @Override
    public boolean isInGDPR() {
        return false;
    }

    @Override
    public boolean isInMainProcess() {
        // Reports that the code is not in the main process unless overridden.
        return false;
    }

    @Override
    public boolean isTestEnvironment() {
        return false;
    }

    @Override
    public void onDeviceShortRefreshCallback() {
    }
}
