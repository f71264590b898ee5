/*
 * Callback contract for the lifecycle steps of a page; every method gets the page of type T it
 * concerns.
 */
package com.renvozo.library.analytics.sdk.contract;

/**
 * Receives the lifecycle steps of app pages: created, visible (started), invisible (stopped),
 * destroyed.
 */
public interface PageLifecycle<T> {
    void create(T page);

    void visible(T page);

    void invisible(T page);

    void destroy(T page);
}
