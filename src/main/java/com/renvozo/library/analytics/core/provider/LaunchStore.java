/*
 * Declares the two writes that launch tracking needs, one at app start and one at app end, each
 * carrying the intent string and extra columns in ContentValues.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;

/**
 * Records app launches and exits; returns the stored event's row id, or a value of 0 or less on
 * failure.
 */
interface LaunchStore {
    long recordAppStart(boolean firstStart, boolean firstEnter, long startTime, String intentStr, String launchSource, ContentValues addition);

    long recordAppEnd(boolean firstStop, long endTime, String intentStr, ContentValues addition);
}
