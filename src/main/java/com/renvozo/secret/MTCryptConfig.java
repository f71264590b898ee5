/*
 * A single mutable static field, null until some code assigns it.
 */
package com.renvozo.secret;

import android.content.Context;

/**
 * Holds the application context the secret library needs when the system loader cannot find it.
 */
public class MTCryptConfig {
    public static Context mContext;
}
