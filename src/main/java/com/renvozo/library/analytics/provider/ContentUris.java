package com.renvozo.library.analytics.provider;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

public final class ContentUris {

    private static String authority;

    public static Uri buildUri(Context context, int ctype) {
        return Uri.parse(String.format(Locale.getDefault(), "content://%s/%s/%d",
                getAuthority(context), "internal_bridge", ctype));
    }

    /**
     * Cached after the first call; the unsynchronized check can compute it twice, but always to
     * the same value.
     */
    private static String getAuthority(Context context) {
        if (authority != null) {
            return authority;
        }
        authority = context.getPackageName() + ".analytics.zipper";
        return authority;
    }

}
