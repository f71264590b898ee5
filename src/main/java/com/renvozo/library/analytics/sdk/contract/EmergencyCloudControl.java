/*
 * A single-method interface for urgent server settings, exposing isLocaltionOn.
 */
package com.renvozo.library.analytics.sdk.contract;

/**
 * Urgent server settings.
 */
public interface EmergencyCloudControl {
    boolean isLocaltionOn();
}
