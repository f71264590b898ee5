/*
 * Names the sensitive identifiers that each get their own upload form.
 */
package com.renvozo.library.analytics.base.content;

/**
 * Sensitive values whose upload form is set per value by SensitiveDataControl.
 */
public enum SensitiveData {
    IMEI, IMSI, ICCID, ANDROID_ID, ADVERTISING_ID, GID, GID_STATUS, BSSID
}
