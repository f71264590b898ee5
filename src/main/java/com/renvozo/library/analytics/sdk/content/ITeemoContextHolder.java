/*
 * A getter and setter pair for the TeemoContext of a process.
 */
package com.renvozo.library.analytics.sdk.content;

/**
 * Holds the SDK context of a process.
 */
public interface ITeemoContextHolder {
    TeemoContext getTeemoContext();

    void setTeemoContext(TeemoContext teemoContext);
}
