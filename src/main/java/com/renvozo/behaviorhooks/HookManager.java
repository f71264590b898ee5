/*
 * Holds debug and log constants and a single static HookBuilder shared by every caller of
 * getHookBuilder.
 */
package com.renvozo.behaviorhooks;

import android.content.Context;

import com.renvozo.behaviorhooks.report.HookBuilder;

public class HookManager {
    public static final boolean DEBUG = true;

    public static final String LINE = "--------------------------------------------------------------------------------";
    /**
     * Unlike the other constants, TAG is not final and can be reassigned by any class.
     */
    public static String TAG = "HookManager";

    /**
     * Created when the class loads with the HookBuilder defaults, meaning printing and reporting
     * on and privacy not agreed. Changes made through getHookBuilder are seen by every other
     * caller.
     */
    private static HookBuilder sHookBuilder = new HookBuilder();

    /**
     * 初始化全部Hook
     */
    public static void initAll(Context context, HookBuilder hookBuilder) {
    }

    /**
     * 初始化Miit部分
     */
    public static void initMiit(Context context, HookBuilder hookBuilder) {
    }

    /**
     * 初始化默认Hook
     */
    private static void innerInit(Context context) {
    }


    private static void innerInit(Context context, Config config) {

    }

    public static void callListener(String className, Object target, String method, Object... params) {
    }

    public static void e(String tag, String msg, boolean detail) {

    }

    public static void w(String tag, String msg, boolean detail) {

    }

    public static void el(String msg) {

    }

    public static void wl(String msg) {

    }

    public static HookBuilder getHookBuilder() {
        return sHookBuilder;
    }
}
