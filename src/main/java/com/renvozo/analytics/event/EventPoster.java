/*
 * Forwards analytics events to EventReporter, returning early when the context is null.
 */
package com.renvozo.analytics.event;

import android.content.Context;

import com.renvozo.analytics.event.adapter.EventReporter;

import java.util.HashMap;

public class EventPoster {

    /**
     * Goes through sendEventDefault, so the event goes out with type 3.
     */
    public static void postEvent(Context context,int eventSource, String eventId,
                                 HashMap<String, String> eventParams) {
        if (context == null) {
            return;
        }
        // 把事件数据通过广播的方式发送出去
        EventReporter.sendEventDefault(context, eventSource, eventId, eventParams);
    }

    /**
     * Calls sendEvent directly with type 1, the only difference from postEvent.
     */
    public static void postDefaultTypeEvent(Context context, int eventSource, String eventId,
                                            HashMap<String, String> eventParams) {
        if (context == null) {
            return;
        }
        // 把事件数据通过广播的方式发送出去
        EventReporter.sendEvent(context,eventSource, eventId, 1, eventParams);
    }

}
