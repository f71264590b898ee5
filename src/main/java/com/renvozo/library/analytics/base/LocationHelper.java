/*
 * Returns the device's newest last-known coordinates, or null. It first checks the config's
 * privacy, mode, auto-fetch and location-switch flags, then needs a context with either location
 * permission. It then asks every enabled provider for its cached fix and keeps the most recent
 * one. It never requests a new fix.
 */
package com.renvozo.library.analytics.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.entry.LocationEntity;
import com.renvozo.library.analytics.base.utils.SystemUtils;

/**
 * The device's last known location, when the app allows automatic fetching, the location switch
 * is on, and a location permission is granted; else null.
 */
public final class LocationHelper {

    private LocationHelper() {
    }

    @SuppressLint("MissingPermission")
    public static LocationEntity getLocation(Context context, TeemoConfig config) {
        // The config gates come first, so a disallowed call never touches the context or
        // LocationManager.
        if (config == null || config.isInGDPR() || config.isBaseMode() || !config.isAutoFetchLocationEnabled()
                || !config.isSwitchOn(Switcher.LOCATION)) {
            return null;
        }
        if (context == null) {
            // A null caller context falls back to the config's own context.
            context = config.getContext();
        }
        // Either fine or coarse permission is enough.
        if (context == null || !(SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || SystemUtils.isPermissionEnable(context, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are asked, and each returns its cached fix, which may be
            // null.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                // The newest fix wins: a GPS fix at time 1000 and a network fix at time 2000 yield
                // the network fix.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            // Note the argument order: longitude, then latitude.
            return best == null ? null : new LocationEntity(best.getLongitude(), best.getLatitude());
        } catch (Exception e) {
            return null;
        }
    }
}
