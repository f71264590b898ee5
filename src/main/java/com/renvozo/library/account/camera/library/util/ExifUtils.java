/*
 * Maps between EXIF orientation data and degrees for taken JPEGs. getRotationAngle reads the
 * rotation from the bytes and falls back to the camera orientation, getExif goes the other way,
 * and isNeedMirror reads the auto-mirror setting from CameraStore.
 */
package com.renvozo.library.account.camera.library.util;

import android.content.Context;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;

/**
 * Orientation and mirroring of a taken JPEG: from its EXIF data, or from the camera when the
 * picture carries none.
 */
public class ExifUtils {

    /**
     * Front-camera pictures are mirrored back when auto mirror is on.
     */
    public static boolean isNeedMirror(Context context, boolean isFrontCamera) {
        return isFrontCamera && context != null && CameraStore.isAutoMirror(context);
    }

    /**
     * Degrees the picture has to be turned: its EXIF rotation, else the camera's orientation.
     */
    public static int getRotationAngle(Context context, byte[] data, boolean isFrontCamera, int cameraOrientation) {
        int exifRotation = getOrientationFromCameraData(data);
        // An EXIF rotation of 0 cannot be told apart from missing EXIF data, so both cases use the
        // camera orientation.
        if (exifRotation != 0) {
            return exifRotation;
        }
        // Brings any integer into the range 0..359: for example, -90 gives 270 and 450 gives 90.
        return ((cameraOrientation % 360) + 360) % 360;
    }

    /**
     * The EXIF orientation value for a rotation in degrees and a mirror flag.
     */
    public static int getExif(int rotation, boolean mirror) {
        // Angles that are not exact multiples of 90 fall to the default case. With mirror set, 90
        // becomes TRANSPOSE rather than ROTATE_90.
        switch (((rotation % 360) + 360) % 360) {
            case 90:
                return mirror ? ExifInterface.ORIENTATION_TRANSPOSE : ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return mirror ? ExifInterface.ORIENTATION_FLIP_VERTICAL : ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return mirror ? ExifInterface.ORIENTATION_TRANSVERSE : ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return mirror ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL : ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * The rotation in degrees that the JPEG's EXIF orientation asks for (0 when there is none).
     */
    public static int getOrientationFromCameraData(byte[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
            return exif.getRotationDegrees();
        } catch (Exception e) {
            return 0;
        }
    }
}
