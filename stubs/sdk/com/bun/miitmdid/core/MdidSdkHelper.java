/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper), a vendor SDK that is not
 * served. The real SDK asks the phone maker's identifier service; this host has none, so the
 * answer is "device not supported": the listener hears OnSupport(false, null) and
 * INIT_ERROR_DEVICE_NOSUPPORT is returned.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public final class MdidSdkHelper {
    /** Returned when the device has no identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = -1;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
