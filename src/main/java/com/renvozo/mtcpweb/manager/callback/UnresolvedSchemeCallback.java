/*
 * Host hook for URIs of unknown schemes; SDKCaller.callUnkownScheme returns its answer, or false
 * when no hook is registered.
 */
package com.renvozo.mtcpweb.manager.callback;

import android.content.Context;
import android.net.Uri;

/**
 * Lets the host open links of schemes the container does not know; true when handled.
 */
public interface UnresolvedSchemeCallback extends ISDKCallback {
    boolean onUnresolvedScheme(Context context, Uri uri);
}
