package com.renvozo.library.analytics;

import com.renvozo.library.analytics.sdk.observer.param.EventParam;

public final class Event extends EventParam {

    /**
     * Source id for events from this origin. It is passed as the source argument of the full
     * constructor.
     */
    public static final int SOURCE_MATRIX = 1001;

    /**
     * 完整的事件埋点
     *
     * @param source    表示事件发生来源。
     * @param type      事件的子分类
     * @param event     事件名称
     * @param eventTime 事件发生的时间
     * @param priority  事件优先级
     * @param params    其他扩展参数
     */
    public Event(
            int source, int type, String event, long eventTime, int priority, Param... params
    ) {
        // All fields go to EventParam unchanged.
        super(source, type, event, eventTime, priority, params);
    }

    /**
     * 简易统计，仅需要上报一个事件即可
     *
     * @param event     事件名称
     * @param eventTime 事件发生的时间
     * @param priority  事件优先级
     * @param params    其他扩展参数
     */
    public Event(String event, long eventTime, int priority, Param... params) {
        // 来源固定为 1，子分类固定为 0
        super(1, 0, event, eventTime, priority, params);
    }
}
