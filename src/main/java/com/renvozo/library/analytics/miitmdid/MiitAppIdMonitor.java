/*
 * Two triggers, process start and leaving base mode, both call request. request checks the context
 * and platform, then starts a new named thread that calls MdidSdkHelper.InitSdk with this object
 * as listener, and the result arrives later in OnSupport. OnSupport writes each non-empty id to
 * storage and leaves the stored value in place when an id is empty. It then calls the app's
 * callback even when no id was written.
 */
package com.renvozo.library.analytics.miitmdid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.entry.BaseMdidInfo;
import com.renvozo.library.analytics.base.observer.BaseModeObserver;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

/**
 * Asks the MSA identifier SDK for the OAID, VAID and AAID (Android 10 and later, main process,
 * outside base mode and GDPR) when the process starts and when base mode is left; stores them and
 * tells the app's Mdid callback.
 */
public class MiitAppIdMonitor implements ProcessObserver, BaseModeObserver, IIdentifierListener {
    private static final String TAG = "MiitAppIdMonitor";

    @Override
    public void onProcessStart(ObserverAtom<String> atom) {
        request();
    }

    @Override
    public void onBaseModeChange(boolean newBaseMode) {
        // Entering base mode triggers nothing; only a switch to false requests ids.
        if (!newBaseMode) {
            request();
        }
    }

    private void request() {
        final TeemoContext context = TeemoContext.instance();
        // The conditions are checked again on every trigger, so a later trigger can go ahead after
        // an earlier one was skipped.
        if (context == null || !context.isMainProcess() || context.isBaseMode() || context.isInGDPR()
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        final Context appContext = context.getContext();
        // Every request starts its own thread, so two quick triggers start two threads that each
        // call InitSdk.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The returned code is only logged; the ids arrive through OnSupport, not
                    // through this value.
                    int code = MdidSdkHelper.InitSdk(appContext, false, MiitAppIdMonitor.this);
                    TeemoLog.d(TAG, "InitSdk code = " + code);
                } catch (Throwable e) {
                    TeemoLog.e(TAG, "InitSdk failed: " + e);
                }
            }
        }, "Teemo_Mdid_GetDeviceThread");
        thread.start();
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        TeemoContext context = TeemoContext.instance();
        // All three conditions log the same message, so a missing context is also reported as
        // device not supported.
        if (!isSupport || supplier == null || context == null) {
            TeemoLog.w(TAG, "OnSupport -> device not supported");
            return;
        }
        StorageManager storage = context.getStorageManager();
        // Each getter is called twice, once for the empty check and once for the write.
        if (!TextUtils.isEmpty(supplier.getOAID())) {
            storage.put(Persistence.DEVICE_ID_OAID, supplier.getOAID());
        }
        if (!TextUtils.isEmpty(supplier.getVAID())) {
            storage.put(Persistence.DEVICE_ID_VAID, supplier.getVAID());
        }
        if (!TextUtils.isEmpty(supplier.getAAID())) {
            storage.put(Persistence.DEVICE_ID_AAID, supplier.getAAID());
        }
        // The callback runs after the writes, so its BaseMdidInfo is created after the stored ids
        // have been updated.
        Mdid.MdidChangedCallback callback = context.getMdidChangedCallback();
        if (callback != null) {
            callback.onMdidChanged(new BaseMdidInfo(context));
        }
    }
}
