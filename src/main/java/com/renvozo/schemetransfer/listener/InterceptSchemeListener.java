/*
 * Called only for links with a non-empty host, before any processor lookup.
 */
package com.renvozo.schemetransfer.listener;

import android.net.Uri;

/**
 * Sees every link first; returning true stops its routing.
 */
public interface InterceptSchemeListener {

    boolean onInterceptScheme(Uri scheme);
}
