/*
 * Immutable longitude and latitude pair that EventStoreManager turns into JSON for the location
 * column of later events.
 */
package com.renvozo.library.analytics.sdk.db;

import org.json.JSONObject;

/**
 * A location the app hands in (Teemo.setGeoLocationInfo); it is sent with later events.
 */
public class GeoLocationInfo {
    private final double longitude;
    private final double latitude;

    public GeoLocationInfo(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /** JSON form kept in the events' geo_location_info column. */
    String toJson() {
        try {
            // JSONObject.put throws for NaN or infinite doubles, and that case yields an empty
            // string here.
            return new JSONObject().put("longitude", longitude).put("latitude", latitude).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
