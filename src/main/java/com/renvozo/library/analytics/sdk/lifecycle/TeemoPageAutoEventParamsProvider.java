/*
 * Optional contract an Activity implements to supply extra params for its automatic page start and
 * stop events, with one array for each.
 */
package com.renvozo.library.analytics.sdk.lifecycle;

import com.renvozo.library.analytics.sdk.observer.param.EventParam;

/**
 * An Activity implements this to add its own params to its automatic page start and stop events.
 */
public interface TeemoPageAutoEventParamsProvider {
    EventParam.Param[] getTeemoPageStartParams();

    EventParam.Param[] getTeemoPageStopParams();
}
