/*
 * Holds a longitude/latitude pair and converts it to and from one string in which the two numbers
 * are joined by a colon, longitude first.
 */
package com.renvozo.library.analytics.base.entry;

public class LocationEntity {
    private final double longitude;
    private final double latitude;
    public static final String SPLIT = ":";

    public LocationEntity(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Returns null unless the split gives exactly two parts, so "116.4:39.9" becomes longitude
     * 116.4. A non-numeric part makes Double.valueOf throw.
     */
    public static LocationEntity formString(String cache) {
        final String[] arr = cache.split(SPLIT);
        if (arr.length != 2) {
            return null;
        }
        return new LocationEntity(Double.valueOf(arr[0]), Double.valueOf(arr[1]));
    }

    public static String toString(double longitude, double latitude) {
        return String.valueOf(longitude) + SPLIT + String.valueOf(latitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
