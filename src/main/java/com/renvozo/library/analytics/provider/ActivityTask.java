/*
 * visible and invisible each insert one row into the provider, on the paths pageStarted and
 * pageStopped. Each row carries the activity hash code as pageId, the event time and the intent
 * string. create and destroy do nothing.
 */
package com.renvozo.library.analytics.provider;

import android.content.ContentValues;
import android.net.Uri;

import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.param.ActivityParam;
import com.renvozo.library.analytics.core.provider.ProviderUris;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageLifecycle;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

/**
 * Hands page visibility to the activity task provider ({@code <package>.analytics.activityTaskProvider}),
 * which keeps the app's launches and sessions across its processes.
 */
public class ActivityTask implements PageLifecycle<ObserverAtom<ActivityParam>> {

    @Override
    public void create(ObserverAtom<ActivityParam> page) {
    }

    @Override
    public void visible(ObserverAtom<ActivityParam> page) {
        send("pageStarted", page);
    }

    @Override
    public void invisible(ObserverAtom<ActivityParam> page) {
        send("pageStopped", page);
    }

    @Override
    public void destroy(ObserverAtom<ActivityParam> page) {
    }

    private static void send(String path, ObserverAtom<ActivityParam> page) {
        TeemoContext context = TeemoContext.instance();
        if (context == null || context.getContext() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The same hash code is sent at the start and the stop of one activity, so the two rows
        // carry a matching pageId.
        values.put("pageId", page.mParam.mHashCode);
        values.put("time", page.mTime);
        values.put("intent", page.mParam.getIntentString());
        Uri result = null;
        // Any exception from the resolver is logged here and then reported again as a failure
        // below, because result stays null.
        try {
            result = context.getContext().getContentResolver()
                    .insert(Uri.parse(ProviderUris.buildContentUri(context.getContext(), path)), values);
        } catch (Exception e) {
            TeemoLog.e("ActivityTask", e.toString());
        }
        // A null Uri counts as a failed insert; it is logged and not retried.
        if (result == null) {
            TeemoLog.e("ActivityTask", path + " failed");
        }
    }
}
