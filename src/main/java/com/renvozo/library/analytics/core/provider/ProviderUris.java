/*
 * Builds content URIs under an authority made from the app's package name, which is cached in a
 * static field after the first call.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.Context;

public final class ProviderUris {
    private static String authority;

    static String getAuthority(Context context) {
        if (authority != null) {
            return authority;
        }
        return authority = context.getPackageName() + ".analytics.activityTaskProvider";
    }

    public static String buildContentUri(Context context, String path) {
        return String.format("content://%s/%s", getAuthority(context), path);
    }
}
