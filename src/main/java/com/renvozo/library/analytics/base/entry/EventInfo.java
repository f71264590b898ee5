/*
 * Holds one immutable event record and the builder that assembles it. Callers set fields on
 * EventInfo.Builder one at a time and may collect key/value parameters through the addParams
 * overloads. They then call build, which turns the collected pairs into a JSON string unless a
 * params string was already set directly. Every EventInfo field is final and reachable only
 * through getters, so a built instance never changes.
 */
package com.renvozo.library.analytics.base.entry;

import android.content.ContentValues;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.base.utils.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * event info
 */
public class EventInfo {

    private final String eventId;
    private final int eventType;
    private final int eventSource;
    private final long time;
    private final long duration;
    private final long usingTime;
    private final long usingDuration;
    /**
     * JSON text, taken either from setParams or from the pairs the builder collected.
     */
    private final String params;
    private final String deviceInfo;

    private EventInfo(String eventId,
                      int eventType,
                      int eventSource,
                      long time,
                      long duration,
                      long usingTime,
                      long usingDuration,
                      String params,
                      String deviceInfo) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.eventSource = eventSource;
        this.time = time;
        this.duration = duration;
        this.usingTime = usingTime;
        this.usingDuration = usingDuration;
        this.params = params;
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public long getDuration() {
        return duration;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventSource() {
        return eventSource;
    }

    public int getEventType() {
        return eventType;
    }

    public String getParams() {
        return params;
    }

    public long getTime() {
        return time;
    }

    public long getUsingDuration() {
        return usingDuration;
    }

    public long getUsingTime() {
        return usingTime;
    }

    @Override
    public String toString() {
        return "EventInfo [eventId=" + eventId
                + ", eventType=" + eventType
                + ", eventSource=" + eventSource
                + ", time=" + time
                + ", duration=" + duration
                + ", usingTime=" + usingTime
                + ", usingDuration=" + usingDuration
                + ", params=" + params
                + ", deviceInfo=" + deviceInfo
                + "]";
    }

    /**
     * Builder
     *
     */
    public static final class Builder {
        private String eventId;
        private int eventType;
        private int eventSource;
        private long time;
        private long duration;
        private long usingTime;
        private long usingDuration;
        private String params;
        private String deviceInfo;
        /**
         * Created on the first added pair and turned into the params string only inside build.
         */
        private JsonUtil.JsonIgnoreErrorWrapper paramsObject;

        /**
         * Add params
         *
         * @param values event parameters
         * @return builder
         */
        public Builder addParams(ContentValues values) {
            // A null or empty ContentValues leaves the builder untouched, so no empty JSON object
            // is created.
            if (values == null || values.size() == 0) {
                return this;
            }
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                final String key = entry.getKey();
                final String value;
                // Values of any type are turned into strings with toString, so an Integer 5 is
                // stored as "5". Null values stay null, and the emptiness check below drops them.
                if (entry.getValue() == null) {
                    value = null;
                } else {
                    value = entry.getValue().toString();
                }
                // Pairs with an empty key or an empty value are skipped rather than written as
                // empty JSON entries.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    addParams(key, value);
                }
            }
            return this;
        }

        /**
         * Add params
         *
         * @param key
         * @param val
         * @return builder
         */
        public Builder addParams(String key, String val) {
            // A builder that never receives a pair keeps this null, and build then leaves params
            // as it was set.
            if (paramsObject == null) {
                paramsObject = JsonUtil.with(new JSONObject());
            }
            // This overload does no emptiness check of its own, so the key and value are handed to
            // the wrapper exactly as given.
            paramsObject.put(key, val);
            return this;
        }

        /**
         * Add params
         *
         * @param params
         * @return builder
         */
        public Builder addParams(EventParam.Param[] params) {
            if (params == null || params.length == 0) {
                return this;
            }
            for (EventParam.Param param : params) {
                // Null array elements are skipped, so one missing entry does not stop the rest
                // from being added.
                if (param == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(param.mKey) && !TextUtils.isEmpty(param.mValue)) {
                    addParams(param.mKey, param.mValue);
                }
            }
            return this;
        }

        /**
         * build the EventInfo object
         *
         * @return EventInfo
         */
        public EventInfo build() {
            // A params string from setParams takes precedence, and the collected JSON is used only
            // when params is null or empty. For example, setParams("{\"a\":\"1\"}") followed by
            // addParams("b","2") builds with params {"a":"1"}, and the b pair is discarded.
            if (TextUtils.isEmpty(params)) {
                if (paramsObject != null) {
                    // The result is stored in the builder, so a second build call keeps this
                    // string and ignores any pairs added after the first build.
                    params = paramsObject.get().toString();
                }
            }
            // Unset numeric fields arrive as 0 and unset strings as null; nothing here checks the
            // event id, type or source.
            return new EventInfo(
                    eventId,
                    eventType,
                    eventSource,
                    time,
                    duration,
                    usingTime,
                    usingDuration,
                    params,
                    deviceInfo);
        }

        /**
         * set device info
         *
         * @param deviceInfo json string
         * @return builder
         */
        public Builder setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        /**
         * set event duration
         *
         * @param duration milliseconds
         * @return builder
         */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * set event id
         *
         * @param eventId event identifier
         * @return builder
         */
        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        /**
         * set event source
         *
         * @param eventSource {@link com.renvozo.library.analytics.base.db.EventsContract#SOURCE_AUTO},
         *                    {@link com.renvozo.library.analytics.base.db.EventsContract#SOURCE_SDK_TEEMO}
         * @return builder
         */
        public Builder setEventSource(int eventSource) {
            this.eventSource = eventSource;
            return this;
        }

        /**
         * set event type
         *
         * @param eventType {@link com.renvozo.library.analytics.base.db.EventsContract#TYPE_AUTO},
         *                  {@link com.renvozo.library.analytics.base.db.EventsContract#TYPE_ACTION},
         *                  {@link com.renvozo.library.analytics.base.db.EventsContract#TYPE_DEBUG},
         *                  {@link com.renvozo.library.analytics.base.db.EventsContract#TYPE_PV}
         * @return builder
         */
        public Builder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * set event parameters
         *
         * @param params json string
         * @return builder
         * @see #addParams(ContentValues values)
         * @see #addParams(String key, String val)
         * @see #addParams(EventParam.Param[] params)
         */
        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        /**
         * set event time
         *
         * @param time milliseconds
         * @return builder
         */
        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        /**
         * set event using duration
         *
         * @param usingDuration milliseconds
         * @return builder
         */
        public Builder setUsingDuration(long usingDuration) {
            this.usingDuration = usingDuration;
            return this;
        }

        /**
         * set event using time
         *
         * @param usingTime milliseconds
         * @return builder
         */
        public Builder setUsingTime(long usingTime) {
            this.usingTime = usingTime;
            return this;
        }
    }
}
