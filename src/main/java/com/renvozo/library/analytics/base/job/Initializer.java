/*
 * Contract for objects that report and start their own initialization.
 */
package com.renvozo.library.analytics.base.job;

/**
 * 
 * 具备初始化接口提供
 */

public interface Initializer {

    boolean isInitialized();

    void startInitialization();
}
