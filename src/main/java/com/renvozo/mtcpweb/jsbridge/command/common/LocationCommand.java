/*
 * Command that answers the page with the newest last known location across enabled providers, or
 * with success 0 when there is none. A missing activity, missing permission, a missing
 * LocationManager or a SecurityException all lead to null and so to the failure reply. A
 * LocationResultEvent passed to handleEvent is posted in the same format, so a location delivered
 * later reaches the page the same way.
 */
package com.renvozo.mtcpweb.jsbridge.command.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.renvozo.mtcpweb.jsbridge.command.JavascriptCommand;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

/**
 * mtec://location : posts the last known location {success, longitude, latitude} back to the page
 * (success 0 without location permission or a known location); a location the host reports later
 * (SDKCallbackManager.locationResultEvent) is posted the same way.
 */
public class LocationCommand extends JavascriptCommand {

    public LocationCommand(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public void handleWork() {
        Location location = lastKnownLocation();
        if (location == null) {
            // Coordinates are 0 in the failure reply, so the page must read success rather than
            // the numbers.
            postResult(new LocationResultEvent(false, 0, 0));
        } else {
            postResult(new LocationResultEvent(true, location.getLongitude(), location.getLatitude()));
        }
    }

    private Location lastKnownLocation() {
        // Either fine or coarse permission is enough; null is returned only when both are denied.
        if (mActivity == null
                || (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers, and each may still have no cached
            // fix and return null.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the newest fix by time; for example, a fix at time 2000 wins over one at
                // time 1500.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    @Override
    public void handleEvent(Object event) {
        if (event instanceof LocationResultEvent) {
            postResult((LocationResultEvent) event);
        }
    }

    private void postResult(LocationResultEvent event) {
        HashMap<String, String> map = new HashMap<>();
        map.put("success", event.isSuccess ? "1" : "0");
        // String.valueOf gives Java's double text; for example, 0 becomes "0.0" in the failure
        // reply.
        map.put("longitude", String.valueOf(event.longitude));
        map.put("latitude", String.valueOf(event.latitude));
        load(getJsPostMessage(map));
    }

    public static class LocationResultEvent implements UnProguard {
        public final boolean isSuccess;
        public final double longitude;
        public final double latitude;

        public LocationResultEvent(boolean isSuccess, double longitude, double latitude) {
            this.isSuccess = isSuccess;
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }
}
