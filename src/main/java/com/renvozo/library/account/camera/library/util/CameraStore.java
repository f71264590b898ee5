/*
 * Keeps camera capabilities and settings in one private SharedPreferences file, so they are known
 * without opening the camera. encode flattens each size list into one string and decode rebuilds
 * it. Each key appends the facing's string form to a fixed prefix, which gives every facing its
 * own entry. Writes use apply, so they reach disk asynchronously.
 */
package com.renvozo.library.account.camera.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers per camera facing the supported picture and preview sizes, the picture orientation
 * correction and the auto-mirror switch, in the app's preferences.
 */
public class CameraStore {

    private static final String PREFS = "accountsdk_camera_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Joins the sizes as widthxheight items separated by semicolons: for example, 1920x1080 and
     * 1280x720 give "1920x1080;1280x720". A null or empty list gives "".
     */
    private static String encode(List<? extends MTCamera.Size> sizes) {
        StringBuilder sb = new StringBuilder();
        if (sizes != null) {
            for (MTCamera.Size size : sizes) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(size.width).append('x').append(size.height);
            }
        }
        return sb.toString();
    }

    /**
     * Reverses encode. For example, "1920x1080;bad" gives one pair, because items without exactly
     * two parts, or with non-numeric parts, are dropped. Null or empty text, meaning nothing is
     * stored, gives an empty list.
     */
    private static List<int[]> decode(String text) {
        List<int[]> list = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return list;
        }
        for (String item : text.split(";")) {
            String[] wh = item.split("x");
            if (wh.length == 2) {
                try {
                    list.add(new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1])});
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return list;
    }

    public static void setSupportedPictureSizes(Context context, MTCamera.Facing facing, List<MTCamera.PictureSize> sizes) {
        prefs(context).edit().putString("picture_sizes_" + facing, encode(sizes)).apply();
    }

    /**
     * Returns a new list on every call; the list is empty when nothing was stored for this facing.
     */
    public static List<MTCamera.PictureSize> getSupportedPictureSizes(Context context, MTCamera.Facing facing) {
        List<MTCamera.PictureSize> sizes = new ArrayList<>();
        for (int[] wh : decode(prefs(context).getString("picture_sizes_" + facing, null))) {
            sizes.add(new MTCamera.PictureSize(wh[0], wh[1]));
        }
        return sizes;
    }

    public static void setSupportedPreviewSizes(Context context, MTCamera.Facing facing, List<MTCamera.PreviewSize> sizes) {
        prefs(context).edit().putString("preview_sizes_" + facing, encode(sizes)).apply();
    }

    public static List<MTCamera.PreviewSize> getSupportedPreviewSizes(Context context, MTCamera.Facing facing) {
        List<MTCamera.PreviewSize> sizes = new ArrayList<>();
        for (int[] wh : decode(prefs(context).getString("preview_sizes_" + facing, null))) {
            sizes.add(new MTCamera.PreviewSize(wh[0], wh[1]));
        }
        return sizes;
    }

    public static int getAdjustPictureOrientation(Context context, MTCamera.Facing facing) {
        // Only this getter tolerates a null context; the other methods call into the context
        // directly. When no value is stored, the correction is 0.
        if (context == null) {
            return 0;
        }
        return prefs(context).getInt("adjust_orientation_" + facing, 0);
    }

    public static void setAdjustPictureOrientation(Context context, MTCamera.Facing facing, int orientation) {
        prefs(context).edit().putInt("adjust_orientation_" + facing, orientation).apply();
    }

    public static boolean isAutoMirror(Context context) {
        // Auto mirror stays on until something sets it otherwise.
        return prefs(context).getBoolean("auto_mirror", true);
    }

    public static void setAutoMirror(Context context, boolean autoMirror) {
        prefs(context).edit().putBoolean("auto_mirror", autoMirror).apply();
    }
}
