/*
 * Privacy controls, each one gating the collection of one kind of device data. A boolean array
 * indexed by ordinal can be filled with the all-on defaults.
 */
package com.renvozo.library.analytics.base.content;

/**
 * Privacy switches: each one allows collecting one kind of device data.
 */
public enum PrivacyControl {
    C_GID,
    C_IMEI,
    C_ANDROID_ID,
    C_BSSID,
    C_HARDWARE_ACCESSORIES,
    C_TIMEZONE,
    C_RUNNING_APP_PROCESS;

    /** Fills the array (indexed by ordinal) with the defaults: every control on. */
    public static void setDefaultPrivacyControls(boolean[] controls) {
        // Only sets entries to true and never clears them. Indexes past the array's end are
        // skipped, so an array of length 3 turns on only the first three controls.
        for (PrivacyControl control : values()) {
            if (control.ordinal() < controls.length) {
                controls[control.ordinal()] = true;
            }
        }
    }
}
