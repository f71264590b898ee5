package com.renvozo.mtcpweb.manager.callback;

/**
 * Lifecycle observer of the web page screens a host may register.
 */
public interface WebActivityLifecycleCallback extends ISDKCallback {
}
