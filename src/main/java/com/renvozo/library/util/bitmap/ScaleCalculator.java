/*
 * Computes a single scale factor that maps a source size onto a destination size under a chosen
 * mode.
 */
package com.renvozo.library.util.bitmap;

public class ScaleCalculator {

    public static float calculate(int srcWidth, int srcHeight, int dstWidth, int dstHeight, Mode mode) {
        // Any non-positive dimension returns 1. Example: fitting 200x100 into 100x100 gives wR 0.5
        // and hR 1, so FIT and INSIDE return 0.5 and CROP returns 1.
        if(srcWidth<=0 || srcHeight<=0 || dstWidth<=0 || dstHeight<=0) return 1;
        float wR = 1.0f*dstWidth/srcWidth;
        float hR = 1.0f*dstHeight/srcHeight;
        switch (mode) {
        case FIT:
            return Math.min(wR, hR);
        case INSIDE:
            return Math.min(1, Math.min(wR, hR));
        case CROP:
            return Math.max(wR, hR);
        }
        return 1;
    }

    public static enum Mode {
        /**
         * 取宽高比例中较小者，使源图像完整放入目标区域
         */
        FIT,
        /**
         * 同FIT，但缩放比例大于1时强制为1，不放大
         */
        INSIDE,
        /**
         * 取宽高比例中较大者，使源图像铺满目标区域
         */
        CROP
    }
}
