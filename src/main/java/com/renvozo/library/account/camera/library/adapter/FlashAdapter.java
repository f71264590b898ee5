/*
 * Decides whether a flash mode may be offered on the front or back camera of the running device by
 * checking Build.MODEL against one deny list per mode. A static flag, on by default and changed
 * through the setter, replaces the whole front-camera check with a vendor test on Build.BOARD or
 * Build.MANUFACTURER, so the front lists only matter once the flag is cleared. Each check answers
 * true unless the model is in the list for the requested mode. The back lists are empty, so the
 * back check answers true for every non-null mode.
 */
package com.renvozo.library.account.camera.library.adapter;

import android.os.Build;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * 闪光灯适配
 */
public class FlashAdapter {

    // 是否仅美图手机支持前置闪光灯
    private static boolean mOnlyMeituSupportFrontFlash = true;

    /**
     * Writes process-wide static state that every later isFrontFlashSupport call reads. Passing
     * false switches the front check from the vendor test to the per-model lists below, so set it
     * before querying modes.
     */
    public static void setOnlyMeituSupportFrontFlash(boolean onlyMeituSupportFrontFlash) {
        mOnlyMeituSupportFrontFlash = onlyMeituSupportFrontFlash;
    }

    /**
     * Models on which front-camera AUTO flash is reported unsupported. Matching ignores letter
     * case, so Build.MODEL only has to equal an entry apart from case. The other four front lists
     * hold the same entries, so a listed device is refused every front mode once the vendor flag
     * is off.
     */
    private static final String[] FRONT_CAMERA_NOT_SUPPORT_AUTO = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    /**
     * Deny list for front ON, consulted only when the vendor flag is false.
     */
    private static final String[] FRONT_CAMERA_NOT_SUPPORT_ON = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    /**
     * Front OFF deny list. A listed model is told even OFF is unsupported, so a caller that
     * filters modes through this method offers no front flash mode at all there.
     */
    private static final String[] FRONT_CAMERA_NOT_SUPPORT_OFF = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"

    };

    /**
     * Front RED_EYE deny list, matched the same way as the others.
     */
    private static final String[] FRONT_CAMERA_NOT_SUPPORT_RED_EYE = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"

    };

    /**
     * Front TORCH deny list, the last of the five front lists read by the switch below.
     */
    private static final String[] FRONT_CAMERA_NOT_SUPPORT_TORCH = {
            "A1601",
            "GT-I9500",
            "OPPO R9 Plusm A",
            "OPPO A59m",
            "OPPO R11",
            "OPPO R11s",
            "m2 note",
            "Letv X500",
            "vivo Y66",
            "vivo Y55",
            "vivo X5L",
            "vivo V3Max A",
            "Redmi Note2",
            "ASUS_T00F",
            "vivo Y22iL",
            "X9009",
            "TAG-TL00",
            "F100",
            "OPPO R9s",
            "PRO 7-S",
            "OPPO A57",
            "m1 metal",
            "OPPO R9tm"
    };

    /**
     * Back-camera deny lists start empty. Adding a model string to one of them makes
     * isBackFlashSupport return false for that mode on that device.
     */
    private static final String[] BACK_CAMERA_NOT_SUPPORT_AUTO = {};

    private static final String[] BACK_CAMERA_NOT_SUPPORT_ON = {};

    private static final String[] BACK_CAMERA_NOT_SUPPORT_OFF = {};

    private static final String[] BACK_CAMERA_NOT_SUPPORT_RED_EYE = {};

    private static final String[] BACK_CAMERA_NOT_SUPPORT_TORCH = {};

    /**
     * Answers whether the front camera may use flashMode. With the vendor flag on, the mode is
     * ignored and only the vendor test decides. With it off, the mode picks one deny list, and a
     * case-insensitive match on Build.MODEL returns false.
     */
    public static boolean isFrontFlashSupport(MTCamera.FlashMode flashMode) {
        if (mOnlyMeituSupportFrontFlash) {
            // The vendor string is compared, ignoring case, with both Build.BOARD and
            // Build.MANUFACTURER, so a match in either field is enough. Every other device gets
            // false for all modes, even OFF.
            return "Meitu".equalsIgnoreCase(Build.BOARD) || "Meitu".equalsIgnoreCase(Build.MANUFACTURER);
        }
        // Switching on a null enum throws NullPointerException, so a null mode fails here once the
        // flag is off. The flag-on path above returns without touching the mode.
        switch (flashMode) {
            case AUTO:
                // Linear scan with equalsIgnoreCase, so a model that differs from an entry only in
                // letter case still matches and yields false.
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_AUTO) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case ON:
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_ON) {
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
            case RED_EYE:
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_RED_EYE) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case TORCH:
                for (String notSupportModel : FRONT_CAMERA_NOT_SUPPORT_TORCH) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
        }
        // Reached only for a mode constant with no case above, which is treated as supported.
        return true;
    }

    /**
     * Same deny-list lookup as the front check, without any vendor gate. Because every back list
     * is empty, each case finishes its loop and returns true.
     */
    public static boolean isBackFlashSupport(MTCamera.FlashMode flashMode) {
        // A null flashMode throws NullPointerException here rather than returning a value.
        switch (flashMode) {
            case AUTO:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_AUTO) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case ON:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_ON) {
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
            case RED_EYE:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_RED_EYE) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
            case TORCH:
                for (String notSupportModel : BACK_CAMERA_NOT_SUPPORT_TORCH) {
                    if (notSupportModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
                return true;
        }
        // Mode constants without a case default to supported.
        return true;
    }
}
