/*
 * Decides whether a focus mode may be used on the front or back camera of the running device by
 * looking up Build.MODEL in one deny list per mode and camera side. Each query picks the list for
 * the requested mode, scans it ignoring case and returns false on a match, true otherwise. All
 * sixteen lists are empty, so both methods return true for every non-null mode. Adding a model
 * string to one list refuses just that mode on just that side.
 */
package com.renvozo.library.account.camera.library.adapter;

import android.os.Build;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * 适配聚焦
 */
public class FocusAdapter {

    /**
     * Front-camera deny lists, one per focus mode. Each entry is a Build.MODEL value, matched
     * ignoring case.
     */
    private static final String[] FRONT_CAMERA_NOT_SUPPORT_AUTO = {};

    private static final String[] FRONT_CAMERA_NOT_SUPPORT_CONTINUOUS_PICTURE = {};

    private static final String[] FRONT_CAMERA_NOT_SUPPORT_CONTINUOUS_VIDEO = {};

    private static final String[] FRONT_CAMERA_NOT_SUPPORT_INFINITY = {};

    private static final String[] FRONT_CAMERA_NOT_SUPPORT_FIXED = {};

    private static final String[] FRONT_CAMERA_NOT_SUPPORT_EDOF = {};

    private static final String[] FRONT_CAMERA_NOT_SUPPORT_OFF = {};

    private static final String[] FRONT_CAMERA_NOT_SUPPORT_MACRO = {};

    /**
     * Back-camera deny lists, read by isBackFocusSupport in the same way as the front ones.
     */
    private static final String[] BACK_CAMERA_NOT_SUPPORT_AUTO = {};

    private static final String[] BACK_CAMERA_NOT_SUPPORT_CONTINUOUS_PICTURE = {};

    private static final String[] BACK_CAMERA_NOT_SUPPORT_CONTINUOUS_VIDEO = {};

    private static final String[] BACK_CAMERA_NOT_SUPPORT_INFINITY = {};

    private static final String[] BACK_CAMERA_NOT_SUPPORT_FIXED = {};

    private static final String[] BACK_CAMERA_NOT_SUPPORT_EDOF = {};

    private static final String[] BACK_CAMERA_NOT_SUPPORT_OFF = {};

    private static final String[] BACK_CAMERA_NOT_SUPPORT_MACRO = {};

    /**
     * Returns whether the front camera may use focusMode. The mode selects one of the eight front
     * lists. An entry equal to Build.MODEL apart from case gives false, and no match gives true.
     */
    public static boolean isFrontFocusSupport(MTCamera.FocusMode focusMode) {
        // A null focusMode throws NullPointerException from the switch instead of returning.
        switch (focusMode) {
            case AUTO:
                // With an empty list the loop body never runs, so the case returns true.
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_AUTO) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case CONTINUOUS_PICTURE:
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_CONTINUOUS_PICTURE) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case CONTINUOUS_VIDEO:
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_CONTINUOUS_VIDEO) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            // Case order has no effect on the result because each case reads only its own list and
            // returns.
            case FIXED:
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_FIXED) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case EDOF:
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_EDOF) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case INFINITY:
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_INFINITY) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case OFF:
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_OFF) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case MACRO:
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_MACRO) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
        }
        // Constants without a case above, if the enum has any, are treated as supported.
        return true;
    }

    /**
     * Back-camera counterpart that reads the BACK_ lists, with the same null and default behaviour
     * as the front check.
     */
    public static boolean isBackFocusSupport(MTCamera.FocusMode focusMode) {
        // A null focusMode throws NullPointerException here too.
        switch (focusMode) {
            case AUTO:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_AUTO) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case CONTINUOUS_PICTURE:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_CONTINUOUS_PICTURE) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case CONTINUOUS_VIDEO:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_CONTINUOUS_VIDEO) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case FIXED:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_FIXED) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case EDOF:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_EDOF) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case INFINITY:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_INFINITY) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case OFF:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_OFF) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case MACRO:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_MACRO) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
        }
        // Constants without a case default to true.
        return true;
    }

}
