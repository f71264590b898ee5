/*
 * Obtains device identifiers through MdidSdkHelper on a background thread and passes them on
 * through TeemoContext. As a ProcessObserver, onProcessStart creates the shared MdidInfo and
 * starts GetDeviceThread, but only on Android 10 (API 29) and later and in the main process. The
 * thread calls InitSdk with this object as listener, so the library's answer arrives in OnSupport,
 * which fills MdidInfo and notifies the registered MdidChangedCallback; the InitSdk return code is
 * stored in the same MdidInfo.
 */
package com.renvozo.library.analytics.miitmdid;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.Mdid;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.observer.ObserverAtom;
import com.renvozo.library.analytics.sdk.observer.ProcessObserver;
import com.renvozo.library.analytics.sdk.utils.TeemoContextUtils;

public class MdIdTrigger implements IIdentifierListener, ProcessObserver {

    private static final String TAG = "MdIdTrigger";
    private static final String THREAD_NAME_MDID = "Teemo_Mdid_GetDeviceThread";
    /**
     * Set while a GetDeviceThread exists and reset to null when its run ends or start fails.
     */
    private GetDeviceThread mThread;
    private MdidInfo mdidInfo;
    private TeemoContext teemoContext;

    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // Identifiers are stored only when the library reports support and gives a non-null
        // supplier; otherwise MdidInfo is left unchanged.
        if (isSupport) {
            if (supplier == null) {
                return;
            }
            try {
                // mdidInfo is assigned in onProcessStart before the thread that calls InitSdk
                // starts, so it is set whenever this runs in answer to that call.
                mdidInfo.updateMdid(supplier);
                if (teemoContext != null) {
                    final Mdid.MdidChangedCallback mdidChangedCallback = teemoContext.getMdidChangedCallback();
                    if (mdidChangedCallback != null) {
                        mdidChangedCallback.onMdidChanged(mdidInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TeemoLog.e(TAG, "OnSupport ->MdidSdk 不支持设备");
        }
    }

    @Override
    public void onProcessStart(ObserverAtom<String> atom) {
        // teemoContext is stored in the field only after checkNotNullAndStatics passes; OnSupport
        // reads that field.
        if (TeemoContextUtils.checkNotNullAndStatics(TAG, "onProcessStart")) {
            teemoContext = TeemoContext.instance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (teemoContext != null && teemoContext.isMainProcess()) {
                    mdidInfo = new MdidInfo(teemoContext);
                    startGetDeviceThread(teemoContext.getContext());
                }
            }
        }
    }

    private void startGetDeviceThread(Context context) {
        final long current = System.currentTimeMillis();
        mThread = new GetDeviceThread(context, current);
        TeemoLog.e(TAG, "startGetDeviceThread -> start ");
        try {
            mThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            mThread = null;
        }
    }

    private class GetDeviceThread extends Thread {
        private long mTime;
        private Context context;

        GetDeviceThread(Context context, long time) {
            MdIdTrigger.this.mThread = this;
            mTime = time;
            this.context = context;
            setName(THREAD_NAME_MDID);
        }

        @Override
        public void run() {
            try {
                int code = CallFromReflect(this.context);
                // offset is the milliseconds from startGetDeviceThread to the return of InitSdk,
                // used only in the log line.
                long offset = System.currentTimeMillis() - mTime;
                mdidInfo.setErrorCode(code);
                TeemoLog.e(TAG, "OnDirectCallCode ->ErrorCode = " + code + "# offset = " + offset);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing mThread in finally happens whether InitSdk returned or threw.
                MdIdTrigger.this.mThread = null;
            }
        }
    }
}
