/*
 * Refuses a preview size when Build.MODEL exactly equals a key and the size is in that key's list,
 * so one model can block several sizes. Otherwise the size is reported as supported.
 */
package com.renvozo.library.account.camera.library.adapter;

import android.os.Build;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预览大小适配
 */
public class PreviewSizeAdapter {

    /**
     * Maps a model string to the list of preview sizes blocked on it. Only one model is
     * registered.
     */
    private static final Map<String, List<MTCamera.PreviewSize>> NOT_SUPPORTED_PREVIEW_SIZES = new HashMap<>();

    static {
        // 同一机型可能有多个不支持的尺寸
        List<MTCamera.PreviewSize> asusSizes = new ArrayList<>();
        asusSizes.add(new MTCamera.PreviewSize(640, 480));
        asusSizes.add(new MTCamera.PreviewSize(320, 240));
        NOT_SUPPORTED_PREVIEW_SIZES.put("ASUS_T00F", asusSizes);
    }

    public static boolean isPreviewSizeSupport(MTCamera.PreviewSize previewSize) {
        for (Map.Entry<String, List<MTCamera.PreviewSize>> entry : NOT_SUPPORTED_PREVIEW_SIZES.entrySet()) {
            String key = entry.getKey();
            List<MTCamera.PreviewSize> value = entry.getValue();
            // A null size is reported as supported. contains relies on PreviewSize.equals, so on
            // the listed model a size equal to the stored 640x480 or 320x240 gives false and any
            // other size gives true. The model match is case-sensitive.
            if (key.equals(Build.MODEL) && previewSize != null && value.contains(previewSize)) {
                return false;
            }
        }
        return true;
    }
}
