/*
 * Subclass of the base EventParam that adds flag constants and otherwise passes every argument
 * straight to the base constructors. FLAG_NONE (0) and FLAG_FORCE_UPLOAD (1) name two values for
 * the flag argument; Param offers a single-value and a multi-value form, both forwarded to the
 * base Param.
 */
package com.renvozo.library.analytics.sdk.observer.param;

public class EventParam extends com.renvozo.library.analytics.base.observer.param.EventParam {

    public static final int FLAG_NONE = 0;
    public static final int FLAG_FORCE_UPLOAD = 1;

    public EventParam(int eventType, int priority, String eventId, long duration, int flag,
            com.renvozo.library.analytics.base.observer.param.EventParam.Param... params) {
        super(eventType, priority, eventId, duration, flag, params);
    }

    public static class Param extends com.renvozo.library.analytics.base.observer.param.EventParam.Param {

        public Param(String key, String value) {
            super(key, value);
        }

        public Param(String key, String... values) {
            super(key, values);
        }
    }

}
