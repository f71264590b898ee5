/*
 * Keeps the current A/B group codes in one static array.
 */
package com.renvozo.library.abtesting;

import android.content.Context;
import android.util.SparseBooleanArray;

/**
 * The A/B test groups the server put this client in (sent in the "Ab-Current-List" response header).
 */
public class ABTestingManager {
    /**
     * Volatile, and replaced whole rather than edited, so a reader sees either the old set or the
     * new one.
     */
    private static volatile SparseBooleanArray sCodes = new SparseBooleanArray();

    public static void setIsInABTesting(Context context, SparseBooleanArray codes) {
        // Null clears the groups; the clone keeps the caller's later edits from reaching the
        // stored set.
        sCodes = codes == null ? new SparseBooleanArray() : codes.clone();
    }
}
