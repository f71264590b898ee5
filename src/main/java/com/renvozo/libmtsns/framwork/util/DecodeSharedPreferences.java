/*
 * Opens the named preferences file in the given mode by passing both straight to
 * Context.getSharedPreferences.
 */
package com.renvozo.libmtsns.framwork.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences file the platform stores keep their tokens in.
 */
public class DecodeSharedPreferences {

    public static SharedPreferences getDecodeSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
