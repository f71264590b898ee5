/*
 * Turns motion-event splitting on or off across a whole view tree, recursing depth-first from the
 * given group.
 */
package com.renvozo.library.util.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public class ViewUtils {

    /** Switches multi-touch splitting on or off for the group and every group below it. */
    public static void setViewGroupMultiTouchEnabled(ViewGroup group, boolean enabled) {
        if (group == null) {
            return;
        }
        group.setMotionEventSplittingEnabled(enabled);
        // Only ViewGroup children recurse, since plain views have no splitting flag of their own.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setViewGroupMultiTouchEnabled((ViewGroup) child, enabled);
            }
        }
    }
}
