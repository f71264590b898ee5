/*
 * Lazily created singleton that fetches the OAID and the advertising id through OaIdManagerUtils
 * using the current TeemoContext. As a process observer it starts the OAID fetch on its own
 * background thread when a process starts; updateADID also saves a non-empty advertising id as a
 * global event parameter.
 */
package com.renvozo.library.analytics.sdk.utils;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

public class OaIdManager implements ProcessObserver {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile OaIdManager instance;

    public static OaIdManager getInstance() {
        if (instance == null) {
            synchronized (OaIdManager.class) {
                if (instance == null) {
                    instance = new OaIdManager();
                }
            }
        }
        return instance;
    }

    public String initAndGetOaidSync() {
        return OaIdManagerUtils.initAndGetOaidSync(TeemoContext.instance());
    }

    @Override
    public void onProcessStart(ObserverAtom<String> processAtom) {
        Thread oaidThread = new Thread(new Runnable() {
            @Override
            public void run() {
                initAndGetOaidSync();
            }
        }, "OaIdManager");
        // NORM_PRIORITY - 2 is 3, below normal, so the fetch yields to ordinary app threads.
        oaidThread.setPriority(Thread.NORM_PRIORITY - 2);
        oaidThread.start();
    }

    public String updateADID() {
        TeemoContext context = TeemoContext.instance();
        String adid = OaIdManagerUtils.updateADID(context);
        if (!TextUtils.isEmpty(adid)) {
            EventStoreManager.addTeemoGlobalParams(context.getContext(), "ads", adid);
        }
        return adid;
    }

    public void updateOaIDAndAdID(final OaIdManagerUtils.IOaIdSupportListener listener) {
        OaIdManagerUtils.updateOaIDAndAdID(listener, TeemoContext.instance());
    }
}
