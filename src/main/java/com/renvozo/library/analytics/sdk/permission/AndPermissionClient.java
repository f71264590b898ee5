/*
 * Deprecated static facade whose three methods forward their arguments unchanged to the same-named
 * methods of the base AndPermissionClient and return their results. The private constructor keeps
 * it from being instantiated, so it is used only through its static methods.
 */
package com.renvozo.library.analytics.sdk.permission;

import android.content.Context;

import com.renvozo.library.analytics.base.content.TeemoConfig;

/**
 * @deprecated Use {@link com.renvozo.library.analytics.base.permission.AndPermissionClient} instead
 */
@Deprecated
public class AndPermissionClient {

    private AndPermissionClient() {
        // empty implement
    }

    public static boolean allowRequestWithMainNetwork(TeemoConfig sConfig, String network) {
        return com.renvozo.library.analytics.base.permission.AndPermissionClient.allowRequestWithMainNetwork(sConfig, network);
    }

    public static int checkPermission(Context context, String permission) {
        return com.renvozo.library.analytics.base.permission.AndPermissionClient.checkPermission(context, permission);
    }

    public static boolean isPermissionEnable(Context context, String permission) {
        return com.renvozo.library.analytics.base.permission.AndPermissionClient.isPermissionEnable(context, permission);
    }
}
