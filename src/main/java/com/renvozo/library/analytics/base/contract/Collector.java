/*
 * Generic contract that turns one input value into an output value.
 */
package com.renvozo.library.analytics.base.contract;

/**
 * 收集器
 */
public interface Collector<In, Out> {
    Out collector(In in);
}
