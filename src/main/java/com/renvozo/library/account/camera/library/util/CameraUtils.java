/*
 * Static helpers that the camera code calls with its CameraInfo: a null-tolerant check that a
 * value is in a supported list, the preview rotation for the activity's display rotation, the
 * picture rotation for a device orientation, and a test for whether a package is installed.
 */
package com.renvozo.library.account.camera.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Surface;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.List;

/**
 * Camera helpers: supported-mode checks and the orientation arithmetic of display and picture.
 */
public class CameraUtils {

    public static <T> boolean isSupport(T value, List<T> supported) {
        return value != null && supported != null && supported.contains(value);
    }

    /**
     * The rotation to give the preview so it shows upright in the activity's current rotation.
     */
    public static int getDisplayOrientation(MTCamera.CameraInfo cameraInfo, Activity activity) {
        if (cameraInfo == null || activity == null) {
            return 0;
        }
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // The front camera's preview is mirrored, so the summed angle is negated. Example:
        // orientation 270 with the display at 0 gives 270, which becomes 90.
        if (cameraInfo.getFacing() == MTCamera.Facing.FRONT) {
            int result = (cameraInfo.getOrientation() + degrees) % 360;
            return (360 - result) % 360;
        }
        // Back camera example: orientation 90 with the display at 90 gives (90 - 90 + 360) % 360 =
        // 0. Adding 360 keeps the result non-negative.
        return (cameraInfo.getOrientation() - degrees + 360) % 360;
    }

    /**
     * The rotation of the taken picture for the given device orientation (degrees).
     */
    public static int getPictureRotation(MTCamera.CameraInfo cameraInfo, int deviceOrientation) {
        if (cameraInfo == null) {
            return 0;
        }
        // Snaps the orientation to the nearest multiple of 90: 100 gives 90 and 330 gives 360. A
        // negative value counts as 0. For a back camera with orientation 90, a device orientation
        // of 330 gives (90 + 360) % 360 = 90.
        int orientation = deviceOrientation < 0 ? 0 : (deviceOrientation + 45) / 90 * 90;
        if (cameraInfo.getFacing() == MTCamera.Facing.FRONT) {
            // The front camera subtracts the device angle instead: orientation 270 with device 90
            // gives 180.
            return (cameraInfo.getOrientation() - orientation + 360) % 360;
        }
        return (cameraInfo.getOrientation() + orientation) % 360;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
