/*
 * On process start, runs ParamsMigrator's one-time parameter migration, but only when the
 * TeemoInternalTrackUtils check for this tag passes, the process is the main one and TeemoContext
 * does not report GDPR mode.
 */
package com.renvozo.library.analytics.migrate;

import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoInternalTrackUtils;

public class AnalyticsMigrationParamsHelper implements ProcessObserver {
    private static final String TAG = "AnalyticsMigrationParamsHelper";

    @Override
    public void onProcessStart(ObserverAtom<String> processName) {
        if (!TeemoInternalTrackUtils.checkNotNullAndStatics(TAG, "onProcessStart")) {
            return;
        }
        TeemoContext teemoContext = TeemoContext.instance();

        if (!teemoContext.isMainProcess() || teemoContext.isInGDPR()) {
            return;
        }
        ParamsMigrator.migrate(teemoContext);
    }
}
