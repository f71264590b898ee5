/*
 * Narrows a list of camera sizes through an ordered chain of filters, then picks one entry by a
 * 0–100 quality value. Filters are registered with addSizeFilter, and each one receives the list
 * produced by the one before it, so registration order changes the outcome. getSize runs the
 * chain, maps the quality to an index in whatever order the list already has, and falls back to a
 * size the caller supplies when nothing survives. The built-in filters compare by pixel count, by
 * side lengths, by screen dimensions or by aspect ratio, and each builds a new list rather than
 * changing its input.
 */
package com.renvozo.library.account.camera.library;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

public class MTCameraSizePicker {
    /**
     * Direction flags shared by the filters; any value other than FLAG_GREATER makes a filter keep
     * sizes at or below its limit.
     */
    public static final int FLAG_GREATER = 0;
    public static final int FLAG_LESSER = 1;

    private static final String TAG = "MTCameraSizePicker";

    /**
     * Filters in the order they were added; filterSizes applies them front to back.
     */
    private List<SizeFilter> mSizeFilters = new ArrayList<>();


    public void addSizeFilter(SizeFilter filter){
        mSizeFilters.add(filter);
    }

    public <Size extends MTCamera.Size> List<Size> filterSizes(List<Size> sizes){
        if (sizes == null || sizes.isEmpty()){
            return null;
        }

        // With no filters registered, the caller's own list object is returned as is.
        List<Size> result = sizes;
        for (int i = 0; i < mSizeFilters.size(); i++){
            result = mSizeFilters.get(i).filter(result);
            // An empty step ends the chain early and turns the whole result into null, so later
            // filters never receive an empty list.
            if (result == null || result.isEmpty()){
                result = null;
                break;
            }
        }
        return result;
    }

    /**
     * Returns fallback when the input is null or empty or when every candidate is filtered out;
     * fallback may itself be null.
     */
    public <Size extends MTCamera.Size> Size getSize(List<Size> sizes, int quality, Size fallback){
        sizes = filterSizes(sizes);
        if (sizes == null || sizes.isEmpty()){
            return fallback;
        }

        Size size = getSizeByQuality(sizes, quality);
        if (size == null){
            return fallback;
        }
        return size;
    }

    // 0 ~ 100
    private <Size extends MTCamera.Size> Size getSizeByQuality(List<Size> sizes, int quality) {
        if (sizes == null || sizes.isEmpty()){
            return null;
        }

        if (sizes.size() == 1) {
            return sizes.get(0);
        }

        // Out-of-range qualities are clamped, so 150 behaves like 100 and -5 like 0.
        if (quality > 100) {
            quality = 100;
        } else if (quality < 0) {
            quality = 0;
        }

        int size = sizes.size();
        // Maps quality to a 1-based rank ceil(quality * n / 100) and subtracts one: with 5 sizes,
        // quality 50 gives ceil(2.5) = 3 and index 2, quality 100 gives index 4 and quality 1
        // gives index 0. Zero is handled separately because ceil(0) - 1 would be -1. The product
        // quality * size is integer math before the float division.
        int index = quality == 0 ? 0 : ((int) Math.ceil(quality * size / 100.0f)) - 1;
        return sizes.get(index);
    }



    /**
     * One step of the chain: it receives a non-empty list and returns the sizes to keep, and a
     * null or empty return stops the picker.
     */
    public interface SizeFilter{
        <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes);
    }

    public static class PixelsFilter implements SizeFilter{
        private int mPixels;
        private int mFlag;

        public PixelsFilter(int pixels, int greater_or_lesser) {
            mPixels = pixels;
            mFlag = greater_or_lesser;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes) {
            List<Size> result = new ArrayList<>();
            for (Size size : sizes){
                if (mFlag == FLAG_GREATER){
                    // Inclusive test on the pixel product; for example, 1920x1080 = 2,073,600
                    // passes a GREATER filter with a limit of 2,000,000.
                    if (size.width * size.height >= mPixels) {
                        result.add(size);
                    }
                } else {
                    if (size.width * size.height <= mPixels) {
                        result.add(size);
                    }
                }
            }
            return result;
        }

    }

    public static class SizeLimitFilter implements SizeFilter {
        private int mLongSide;
        private int mShortSide;
        private int mFlag;

        /**
         * The argument order is short side first, long side second.
         */
        public SizeLimitFilter(int shortSide, int longSide, int greater_or_lesser) {
            mShortSide = shortSide;
            mLongSide = longSide;
            mFlag = greater_or_lesser;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes) {
            List<Size> result = new ArrayList<>();
            for (Size size : sizes){
                if (mFlag == FLAG_GREATER){
                    // Width is tested against the long side and height against the short side;
                    // both inclusive bounds must hold together.
                    if (size.width >= mLongSide && size.height >= mShortSide){
                        result.add(size);
                    }
                } else {
                    if (size.width <= mLongSide && size.height <= mShortSide){
                        result.add(size);
                    }
                }
            }
            return result;
        }
    }

    public static class ScreenSizeLimitFilter implements SizeFilter{
        private int mWidth;
        private int mHeight;
        private int mFlag;

        public ScreenSizeLimitFilter(Context context, int greater_or_lesser) {
            // Screen dimensions are read once, at construction, and are not refreshed later.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            mWidth = metrics.widthPixels;
            mHeight = metrics.heightPixels;
            mFlag = greater_or_lesser;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes) {
            List<Size> result = new ArrayList<>();
            for (Size size : sizes){
                if (mFlag == FLAG_GREATER){
                    // Size width is paired with screen height and size height with screen width,
                    // so a 1920x1080 size exactly matches a 1080x1920 screen.
                    if (size.width >= mHeight && size.height >= mWidth){
                        result.add(size);
                    }
                } else {
                    if (size.width <= mHeight && size.height <= mWidth){
                        result.add(size);
                    }
                }
            }
            return result;
        }
    }

    public static class ScreenAspectRatioFilter implements SizeFilter{
        private float mTargetRatio;

        public ScreenAspectRatioFilter(Context context) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The target is the screen's height over width, while sizes below are measured as
            // width over height: a 1080x1920 screen gives 1.777…, which a 1920x1080 size matches
            // and a 1280x960 size (1.333…) does not.
            mTargetRatio = metrics.heightPixels / (float) metrics.widthPixels;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes) {
            List<Size> result = new ArrayList<>();
            for (Size size : sizes){
                float ratio = size.width / (float) size.height;
                if (isRatioEqual(ratio, mTargetRatio)){
                    result.add(size);
                }
            }
            return result;
        }

        private boolean isRatioEqual(float ratio1, float ratio2) {
            // Strict tolerance: a difference of exactly 0.05 is rejected, unlike the inclusive
            // check in AspectRatioFilter.
            return Math.abs(ratio1 - ratio2) < 0.05f;
        }
    }

    public static class AspectRatioFilter implements SizeFilter{
        private float[] mTargetRatios;

        public AspectRatioFilter(float... targetRatios) { // width/height
            mTargetRatios = targetRatios;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes) {
            List<Size> result = new ArrayList<>();
            // A null ratio array keeps nothing, which makes the picker return null.
            if (mTargetRatios == null){
                return result;
            }
            // Targets are tried in the given order, and the first one that matches any size wins;
            // later targets are never looked at after the break.
            for (float ratioOfTarget : mTargetRatios){
                for (Size size : sizes){
                    float ratio = size.width / (float) size.height;
                    // A precision of 0 means exact float equality of the two ratios.
                    if (isRatioEqual(ratio, ratioOfTarget, 0)){
                        result.add(size);
                    }
                }
                AccountSdkLog.d("Filter exact sizes by aspect ratio: " + result);

                // The 0.05 inclusive tolerance is tried only when this target has no exact match,
                // so exact and near matches never mix.
                if (result.isEmpty()) {
                    for (Size size : sizes){
                        float ratio = size.width / (float) size.height;
                        if (isRatioEqual(ratio, ratioOfTarget, 0.05f)){
                            result.add(size);
                        }
                    }

                    AccountSdkLog.d("Filter near sizes by aspect ratio: " + result);
                }

                // result is shared across iterations, but it only reaches the next target while
                // still empty, so it never holds sizes from two targets.
                if (!result.isEmpty()){
                    break;
                }
            }

            return result;
        }

        private boolean isRatioEqual(float ratio1, float ratio2, float precision) {
            return Math.abs(ratio1 - ratio2) <= precision;
        }
    }
}
