/*
 * Translates focus modes in both directions between MTCamera.FocusMode and the legacy Camera API's
 * focus strings, using two static lookup maps that cover seven modes.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.hardware.Camera;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class FocusMapping {

    private static final Map<MTCamera.FocusMode, String> FOCUS_MODES_ENUM_STR;
    private static final Map<String, MTCamera.FocusMode> FOCUS_MODES_STR_ENUM;

    static {
        // Both maps list the same seven pairs in reverse. Keep them matched when adding a mode,
        // because CameraInfoImpl uses the string-to-enum side both to build its supported mode
        // list and to read the current mode.
        FOCUS_MODES_ENUM_STR = new HashMap<>();
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.AUTO, Camera.Parameters.FOCUS_MODE_AUTO);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.EDOF, Camera.Parameters.FOCUS_MODE_EDOF);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.FIXED, Camera.Parameters.FOCUS_MODE_FIXED);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.INFINITY, Camera.Parameters.FOCUS_MODE_INFINITY);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.MACRO, Camera.Parameters.FOCUS_MODE_MACRO);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        FOCUS_MODES_ENUM_STR.put(MTCamera.FocusMode.CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

        FOCUS_MODES_STR_ENUM = new HashMap<>();
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_AUTO, MTCamera.FocusMode.AUTO);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_EDOF, MTCamera.FocusMode.EDOF);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_FIXED, MTCamera.FocusMode.FIXED);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_INFINITY, MTCamera.FocusMode.INFINITY);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_MACRO, MTCamera.FocusMode.MACRO);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, MTCamera.FocusMode.CONTINUOUS_PICTURE);
        FOCUS_MODES_STR_ENUM.put(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, MTCamera.FocusMode.CONTINUOUS_VIDEO);
    }

    /**
     * Returns null for null or any unmapped string. CameraInfoImpl drops that null when building
     * the supported list, but stores it when reading the current mode.
     */
    public static MTCamera.FocusMode getFocusMode(String str) {
        return FOCUS_MODES_STR_ENUM.get(str);
    }

    /**
     * Enum-to-string direction; returns null for null or for any mode that has no entry in the
     * map.
     */
    public static String getFocusMode(MTCamera.FocusMode flashMode) {
        return FOCUS_MODES_ENUM_STR.get(flashMode);
    }
}
