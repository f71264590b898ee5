/*
 * Refuses a picture size only when the running device's Build.MODEL exactly equals a key and the
 * requested size equals that key's single stored size. Any other combination is reported as
 * supported.
 */
package com.renvozo.library.account.camera.library.adapter;

import android.os.Build;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片大小适配
 */
public class PictureSizeAdapter {

    /**
     * Holds one blocked size per model. Putting a second size under the same key replaces the
     * first.
     */
    private static final Map<String, MTCamera.PictureSize> NOT_SUPPORT_PICTURE_SIZES = new HashMap<>();

    static {
        NOT_SUPPORT_PICTURE_SIZES.put("GT-I9192", new MTCamera.PictureSize(1920, 1080));
        NOT_SUPPORT_PICTURE_SIZES.put("HUAWEI MT7-TL10", new MTCamera.PictureSize(1920, 1080));
        NOT_SUPPORT_PICTURE_SIZES.put("MHA-AL00", new MTCamera.PictureSize(1920, 1080));
        NOT_SUPPORT_PICTURE_SIZES.put("PRA-AL00", new MTCamera.PictureSize(1920, 1080));
    }

    public static boolean isPictureSizeSupport(MTCamera.PictureSize pictureSize) {
        for (Map.Entry<String, MTCamera.PictureSize> entry : NOT_SUPPORT_PICTURE_SIZES.entrySet()) {
            String key = entry.getKey();
            MTCamera.PictureSize value = entry.getValue();
            // The model match here is case-sensitive, unlike the flash and focus checks. A request
            // equal to the stored 1920x1080 size on a listed model returns false, while a
            // different size there, or the same size on an unlisted model, returns true.
            if (key.equals(Build.MODEL) && value.equals(pictureSize)) {
                return false;
            }
        }
        return true;
    }
}
