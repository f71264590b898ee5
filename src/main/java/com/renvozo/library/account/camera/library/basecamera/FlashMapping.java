/*
 * Translates flash modes in both directions between the library's MTCamera.FlashMode enum and the
 * legacy Camera API's flash strings, using two lookup maps filled in a static block.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.hardware.Camera;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class FlashMapping {
    private static final Map<MTCamera.FlashMode, String> FLASH_MODES_ENUM_STR;
    private static final Map<String, MTCamera.FlashMode> FLASH_MODES_STR_ENUM;

    static {
        // The two maps hold the same five pairs in opposite directions. A pair added to one map
        // must also be added to the other, or the two lookups no longer match.
        FLASH_MODES_ENUM_STR = new HashMap<>();
        FLASH_MODES_ENUM_STR.put(MTCamera.FlashMode.ON, Camera.Parameters.FLASH_MODE_ON);
        FLASH_MODES_ENUM_STR.put(MTCamera.FlashMode.OFF, Camera.Parameters.FLASH_MODE_OFF);
        FLASH_MODES_ENUM_STR.put(MTCamera.FlashMode.AUTO, Camera.Parameters.FLASH_MODE_AUTO);
        FLASH_MODES_ENUM_STR.put(MTCamera.FlashMode.RED_EYE, Camera.Parameters.FLASH_MODE_RED_EYE);
        FLASH_MODES_ENUM_STR.put(MTCamera.FlashMode.TORCH, Camera.Parameters.FLASH_MODE_TORCH);

        FLASH_MODES_STR_ENUM = new HashMap<>();
        FLASH_MODES_STR_ENUM.put(Camera.Parameters.FLASH_MODE_ON, MTCamera.FlashMode.ON);
        FLASH_MODES_STR_ENUM.put(Camera.Parameters.FLASH_MODE_OFF, MTCamera.FlashMode.OFF);
        FLASH_MODES_STR_ENUM.put(Camera.Parameters.FLASH_MODE_AUTO, MTCamera.FlashMode.AUTO);
        FLASH_MODES_STR_ENUM.put(Camera.Parameters.FLASH_MODE_RED_EYE, MTCamera.FlashMode.RED_EYE);
        FLASH_MODES_STR_ENUM.put(Camera.Parameters.FLASH_MODE_TORCH, MTCamera.FlashMode.TORCH);
    }


    /**
     * Returns null for any string outside the five mapped ones, and CameraInfoImpl skips such
     * entries when it builds its list.
     */
    public static MTCamera.FlashMode getFlashMode(String flashMode) {
        return FLASH_MODES_STR_ENUM.get(flashMode);
    }

    /**
     * Java picks this overload by argument type. It returns null for an enum value that has no
     * mapped string.
     */
    public static String getFlashMode(MTCamera.FlashMode flashMode) {
        return FLASH_MODES_ENUM_STR.get(flashMode);
    }
}
