/*
 * Deprecated observer for process start and app visibility; all three callbacks are empty, so
 * registering it changes nothing.
 */
package com.renvozo.library.analytics.gid;

import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;

@Deprecated
public class GidTrigger implements ProcessObserver, AppVisibilityObserver {

    @Override
    public void onProcessStart(ObserverAtom<String> call) {

    }


    @Override
    public void onAppVisible() {

    }

    @Override
    public void onAppInvisible() {

    }

}
