/*
 * Host hook called with the context and URI of a link that leaves an advertised page.
 */
package com.renvozo.mtcpweb.manager.callback;

import android.content.Context;
import android.net.Uri;

/**
 * Opens a link of an advertised page that leaves the web view.
 */
public interface AdvertiseWebCallback {
    void jumpOtherAppIntercept(Context context, Uri uri);
}
